/*
 * Callback pair invoked when the application moves between background and foreground.
 */
package com.common.common;

public interface AppStateListener {
    /**
     * 应用切到后台<br/>
     */
    void onAppEnterBackground();

    /**
     * 应用切到前台<br/>
     */
    void onAppEnterForeground();
}
