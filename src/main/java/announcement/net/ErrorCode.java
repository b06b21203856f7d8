package announcement.net;

/**
 * The failures the announcement client reports itself (the server's own codes come in its answer).
 */
public enum ErrorCode {
    /**
     * Codes are strings, like the code in the server's NetResultBean.
     */
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
