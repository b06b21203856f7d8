package com.common.common.managers;

/**
 * Failure answer of CancelAccountManager; the code is text, not a number.
 */
public interface ICancelAccountCallback {
    void onFail(String code, String msg);
}
