package com.common.common.managers;

/**
 * Both steps take the same code and answer through an ExchangeCodeCallback.
 */
public interface ExchangeCodeManager {
    void exchangeCodeVerify(String code, ExchangeCodeCallback callback);

    void exchangeCodeConfirm(String code, ExchangeCodeCallback callback);
}
