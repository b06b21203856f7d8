package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Sends one report of the stats reporting to its server; the app supplies how.
 */
public interface RemoteService {

    /**
     * The server answered, but did not take the report.
     */
    class ServiceUnavailableException extends Exception {
        /**
         * The message is its only detail; UserInfoManager.send only logs it.
         */
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }

    /**
     * Sends param (a JSON object's text) and gives the server's answer; throws when the report was
     * not taken, so that it is sent again later.
     */
    String send(String url, String param, boolean isCompressed, SSLSocketFactory sslSocketFactory, String bizName)
            throws IOException, JSONException, ServiceUnavailableException;
}
