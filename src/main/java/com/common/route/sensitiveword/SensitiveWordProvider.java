package com.common.route.sensitiveword;

import app.network.ResultCallback;

/**
 * Sensitive-word check: looked up by ads.tracking.SensitiveWordHelper.
 */
public interface SensitiveWordProvider {
    /**
     * The result of the check reaches callback as a String.
     */
    void checkThirdSensitiveInfo(int type, String content, String extra, ResultCallback<String> callback);
}
