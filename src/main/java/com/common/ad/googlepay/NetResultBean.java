package com.common.ad.googlepay;

import androidx.annotation.Keep;

/**
 * The envelope of every pay-server answer: code "0" or "0000" is success, anything else a failure
 * described by msg.
 */
@Keep
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
