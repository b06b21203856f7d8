// Stand-in for the StringRequest of the modified Volley the app was built with (it takes the place
// of the served Volley 1.2.1 class): a request whose answer is the response body as text, plus the
// members the app's requests use: getBizName(), useFrameworkEncryption(), getRequestUUID(),
// setCallbackOnThread() and getRandomKey(). The gateway encryption that useFrameworkEncryption()
// asks for is not done here (see VolleySingleton).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.UUID;

public class StringRequest extends Request<String> {
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Object lock = new Object();
    private final String requestUUID = UUID.randomUUID().toString();
    private Response.Listener<String> listener;
    private volatile boolean callbackOnThread;
    private String randomKey;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /** The name of the server this request goes to; "" when the request names none. */
    public String getBizName() {
        return "";
    }

    /** Whether the gateway should encrypt this request. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    /** The id of this request, which the request hooks report it under. */
    public String getRequestUUID() {
        return requestUUID;
    }

    /** With true the answer is delivered on the network thread instead of the main thread. */
    public void setCallbackOnThread(boolean onThread) {
        callbackOnThread = onThread;
    }

    public boolean isCallbackOnThread() {
        return callbackOnThread;
    }

    /** A random 16-character AES key of this request, made on the first call. */
    protected synchronized String getRandomKey() {
        if (randomKey == null) {
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
            }
            randomKey = sb.toString();
        }
        return randomKey;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> l;
        synchronized (lock) {
            l = listener;
        }
        if (l != null) {
            l.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
