/*
 * Implements ExchangeCodeManager with logging only: both methods log the code and return without
 * calling callback, so a caller waiting on either result never gets an answer.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class ExchangeCodeManagerTest implements ExchangeCodeManager {

    private void log(String s) {
        QuickLog.debug("COM-ExchangeCodeManager", "Test " + s);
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
