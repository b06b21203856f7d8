// Stand-in for the JsonRequest of the modified Volley the app was built with (it takes the place of
// the served Volley 1.2.1 class): a request that sends a JSON text as its body, plus the member the
// app's requests override, useFrameworkEncryption(). The gateway encryption it asks for is not done
// here (see VolleySingleton).
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public abstract class JsonRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";

    private final Object lock = new Object();
    private final String requestBody;
    private Response.Listener<T> listener;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    /** Whether the gateway should encrypt this request. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> l;
        synchronized (lock) {
            l = listener;
        }
        if (l != null) {
            l.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
