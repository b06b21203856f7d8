// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGBidError {
    private final String message;

    public PAGBidError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
