// Stand-in for the BidMachine SDK (not served by any registry): an error with the code and message it was made with.
package io.bidmachine.utils;

public final class BMError {
    private final int code;
    private final String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BMError{" + code + ", " + message + "}";
    }
}
