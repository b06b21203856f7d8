package com.common.common.login;

/**
 * Login success callback of {@link LoginManager}; the fallback manager never succeeds.
 */
public interface ywrX {
}
