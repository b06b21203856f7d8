package com.common.common.store;

import android.content.Context;

/**
 * What the app's store needs from the app: its context, the debug flag and a log.
 */
public interface StoreEnvironment {
    /**
     * When this is false, CMStore.log writes nothing.
     */
    boolean isDebugEnabled();

    Context getContext();

    void log(String tag, String log);
}
