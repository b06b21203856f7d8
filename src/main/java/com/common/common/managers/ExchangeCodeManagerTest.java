package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class ExchangeCodeManagerTest implements ExchangeCodeManager {

    private void log(String s) {
        DYB.eekXX("COM-ExchangeCodeManager", "Test " + s);
    }
    @Override
    public void exchangeCodeVerify(String code, ExchangeCodeCallback callback) {
        log("exchangeCodeVerify---code:"+code);
    }

    @Override
    public void exchangeCodeConfirm(String code, ExchangeCodeCallback callback) {
        log("exchangeCodeConfirm---code:"+code);
    }
}
