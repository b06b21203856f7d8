// Stand-in for the Maticoo (zMaticoo) ads SDK (not served by any registry): an error with the code and message it was made with.
package com.zmaticoo.sdk.flow.model;

public final class ComponentError {
    private final int code;
    private final String message;

    public ComponentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
