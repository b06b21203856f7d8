// Stand-in for the AppsFlyer SDK (not served by any registry): the listener of a request's outcome.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
