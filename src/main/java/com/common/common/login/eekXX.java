package com.common.common.login;

/**
 * Login error callback of {@link LoginManager}: an error code and its message.
 */
public interface eekXX {
    /**
     * Called with the error code first, then the message that goes with it.
     */
    void ywrX(int code, String msg);
}
