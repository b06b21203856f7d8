// Stand-in for the Amazon Publisher Services SDK (not served by any registry): an error with the message it was made with.
package com.amazon.device.ads;

public final class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
