/*
 * startMonitor stores a label of platform id, slot and network with the elapsed-realtime clock;
 * stopMonitor logs that label with the milliseconds since and clears it. A start before a stop
 * replaces the pending label and time.
 */
package com.jh.utils;

import android.app.Application;
import android.os.SystemClock;

/** Watches one full-screen ad show at a time: what is shown, and for how long. */
public class MonitorManager {
    private static final MonitorManager instance = new MonitorManager();
    private String showing;
    private long startTime;

    public static MonitorManager getInstance() {
        return instance;
    }

    public void startMonitor(Application application, int platId, String adzCode, String networkName) {
        showing = platId + " " + adzCode + " " + networkName;
        startTime = SystemClock.elapsedRealtime();
        LogUtil.LogDByDebug("monitor start " + showing);
    }

    public void stopMonitor() {
        // A stop with nothing pending logs nothing.
        if (showing != null) {
            LogUtil.LogDByDebug("monitor stop " + showing + " after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            showing = null;
        }
    }
}
