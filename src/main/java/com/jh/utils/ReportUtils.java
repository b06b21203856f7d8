package com.jh.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/** Ad reports that go straight to a url. */
public class ReportUtils {

    /** Calls a bid's notice url (e.g. its billing url) and lets the answer go, within timeoutMs. */
    public static void reportUrl(String url, int timeoutMs) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            // Applies to each read of the answer, not to the whole call.
            connection.setReadTimeout(timeoutMs);
            // Reading the response code sends the request; the body is never read.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            LogUtil.LogDByDebug("report url failed " + e);
        }
    }
}
