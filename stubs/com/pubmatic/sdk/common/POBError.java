// Stand-in for the PubMatic OpenWrap SDK (not served by any registry): an error with the code and message it was made with.
package com.pubmatic.sdk.common;

public class POBError {
    private final int code;
    private final String message;

    public POBError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "POBError{" + code + ", " + message + "}";
    }
}
