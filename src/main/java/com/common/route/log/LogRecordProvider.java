package com.common.route.log;

import android.content.Context;

/**
 * Log recording: looked up by ads.tracking.LogRecordHelper.
 */
public interface LogRecordProvider {
    /**
     * Takes a Context and passes no result back.
     */
    void startRecord(Context context);
}
