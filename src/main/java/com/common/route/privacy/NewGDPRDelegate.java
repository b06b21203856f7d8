package com.common.route.privacy;

/**
 * Gets the end of a GDPR / UMP consent flow.
 */
public interface NewGDPRDelegate {
    /**
     * requestId, code and msg arrive together in one call.
     */
    void onComplete(int requestId, int code, String msg);
}
