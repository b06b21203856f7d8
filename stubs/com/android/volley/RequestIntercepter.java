// Stand-in for a part of the modified Volley the app was built with (the served Volley 1.2.1 has no
// request hooks). Requests sent through a queue of VolleySingleton are reported here.
package com.android.volley;

/**
 * Hooks on every request sent through a queue of {@link VolleySingleton}. For each request:
 * url = the request's URL, uuid = an id of this sending, bizName = the request's getBizName()
 * ("" when it has none), time = milliseconds taken.
 */
public interface RequestIntercepter {
    /** (url, uuid, bizName) */
    void networkOnStart(String apiName, String apiType, String method);

    /** (url, uuid, time, bizName) */
    void networkOnSuccess(String apiName, String apiType, int timeConsume, String method);

    /** A failure with no HTTP status: (error, url, uuid, time, bizName) */
    void networkOnFail(String errMsg, String host, String apiType, int timeConsume, String method);

    /** A timeout: (error, url, uuid, time, bizName) */
    void networkOnTimeoutFail(String errMsg, String host, String apiType, int timeConsume, String method);

    /** An HTTP error status: (status, uuid, response text, url, time, bizName) */
    void networkOnCodeFail(String resCode, String apiType, String resString, String apiName, int timeConsume, String method);

    /** False makes a request fail at once with a NoConnectionError. */
    boolean isNetworkReachable();

    /** Whether the hooks above are called for a request (url, bizName). */
    boolean isRequestOnIntercept(String url, String faultyType);
}
