package model;

/**
 * The kinds of error the APM reports: the event name each goes out under and its type code.
 */
public enum ErrorType {
    /**
     * The codes skip 3, so don't derive them from ordinal().
     */
    CRASH_JAVA(1, "apm_java_crash"),
    OOM(2, "apm_oom"),
    ERROR_JAVA(4, "apm_java_error"),
    ERROR_U3D(5, "apm_u3d_error");

    public final int code;
    public final String eventName;

    ErrorType(int code, String eventName) {
        this.code = code;
        this.eventName = eventName;
    }
}
