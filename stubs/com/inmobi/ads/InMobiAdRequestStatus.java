// Stand-in for the InMobi SDK (not served by any registry): why a load failed: a status code and its message.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL
    }

    private final StatusCode code;
    private final String message;

    InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
