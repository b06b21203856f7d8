/*
 * Contract for asynchronous GET and POST with string parameters, where each call reports back
 * through ResponseCallback as either a response string or an error message.
 */
package com.common.appconfig.listener;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncPost(@NonNull String url,@NonNull Map<String, String> params,@NonNull ResponseCallback callback);

    void asyncGet(@NonNull String url,@NonNull Map<String, String> params,@NonNull ResponseCallback callback);

    interface ResponseCallback {
        void onError(String error);

        void onResponse(String response);
    }
}
