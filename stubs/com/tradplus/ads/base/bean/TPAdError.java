// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.base.bean;

public class TPAdError {
    private final int code;
    private final String msg;

    public TPAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
