package com.common.common.managers;

/**
 * Answer of {@link LogcatManager#gameCheckTestMode}: "1" in test mode, else "0".
 */
public interface LogcatManagerCallback {
    /**
     * The result is text, even though it only ever holds "1" or "0".
     */
    void onResult(String result);
}
