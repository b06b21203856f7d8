// Stand-in for the Vungle SDK (not served by any registry): an error with the code and message it was made with.
package com.vungle.ads;

public class VungleError {
    static final int NO_FILL = 10001;
    static final int NOT_LOADED = 10002;

    private final int code;
    private final String errorMessage;

    VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
