package com.common.ad.googlepay;

/**
 * The failures of a pay-server request that come from this side: no answer, or an answer that
 * can't be read. The server's own failures carry the server's code and message.
 */
public enum ErrorCode {
    NET_ERR("-1", "net error"),
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
