package com.common.common;

/**
 * The business names ("bizName") of the app's servers, by which the request hooks and the request
 * statistics tell requests apart.
 */
public enum HostConstants {
    REMOTECFG("remotecfg"),
    ATTRIBUTION("attribution"),
    EVENT("event"),
    CLOUDARCHIVE("cloudarchive"),
    CDN_ARCHIVE("cdn_archive"),
    CDN("cdn"),
    PAY("pay"),
    ANNOUNCEMENT("announcement"),
    ADSAPI("adsapi");

    /**
     * Matching and reports use this string, not the constant's name, so the string must stay as it
     * is.
     */
    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
