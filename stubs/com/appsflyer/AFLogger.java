// Stand-in for the AppsFlyer SDK (not served by any registry): its log levels.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        VERBOSE
    }
}
