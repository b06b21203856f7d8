package com.common.common.managers;

/**
 * Failure callback of FacebookLoginManager, given in init.
 */
public interface FacebookLoginCallback {
    void onError(Exception e);
}
