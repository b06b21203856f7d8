/*
 * Sends POST requests through the application-wide Volley queue with an encrypted form body, and
 * decodes encrypted replies into result beans. sendRequest joins the URL and serializes the
 * request object with Gson. A native call then turns the JSON into a single ENCODE_DATA form
 * field, and success and error listeners are attached. The success listener decrypts and parses
 * the reply and maps the codes "0" and "0000" to onSuccess. Any other code goes to onFailed.
 */
package app.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.ad.googlepay.ErrorCode;
import com.common.ad.googlepay.NetResultBean;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.NumberFormatUtils;
import com.common.pay.PayHeaderHelper;
import com.common.pay.PayLogger;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import codec.ByteArrayDecoder;

public class NetRequestHelper {
    /**
     * Debug output goes through the same logger as info output; there is no separate level.
     */
    static void logDebug(String content) {
        logInfo(content);
    }

    private static final String TAG = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Turns the object into JSON, or into a flat key=value string joined by '&' when
     * needCheckParams is set. In that case Gson reads the JSON back as a generic map, so numbers
     * become doubles: {"a":1,"b":"x"} yields a=1.0&b=x. The result is then encrypted into form
     * params.
     */
    private static HashMap<String, String> buildRequestParams(boolean needCheckParams, Object object) {
        String json = new Gson().toJson(object);
        if (needCheckParams) {
            // An '&' inside a value would split it into a false extra pair, so such input is
            // rejected before any splitting.
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer sb = new StringBuffer();
            Map map = new Gson().fromJson(json, Map.class);
            for (Object key : map.keySet()) {
                sb.append(key).append("=").append(map.get(key)).append("&");
            }
            json = sb.toString();
            if (!json.isEmpty()) {
                if (json.endsWith("&")) {
                    json = json.substring(0, json.length() - 1);
                }
            }
        }
        logInfo("" + json);
        return buildEncryptedParams(json, "2.2", "");
    }

    private static void logInfo(String content) {
        PayLogger.d("", content);
    }

    public static class EncryptedStringRequest extends StringRequest {

        /**
         * Form params returned by getParams; when this is null, getParams falls back to
         * StringRequest.
         */
        private HashMap<String, String> params;

        public EncryptedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 10 second timeout, zero retries, backoff multiplier 1.0: a slow or failed request
            // fails once and is never resent.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }

        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        /**
         * Any empty header map from the superclass, which may be an immutable
         * Collections.emptyMap, is replaced with a fresh mutable HashMap so that addPayHeaders can
         * insert into it. A non-empty map is passed on as is.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = super.getHeaders();
            if (Collections.emptyMap().equals(params)) {
                if (params.isEmpty()) {
                    Map<String, String> p = new HashMap<String, String>(8);
                    params = p;
                }
            }
            PayHeaderHelper.addPayHeaders(params);
            return params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            }
            return super.getParams();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }
    }

    /**
     * If a callback is present it always receives NET_ERR, whatever kind of VolleyError occurred.
     * The error's message is only logged, and a null callback or a null error is tolerated.
     */
    private static <T extends NetResultBean> Response.ErrorListener errorListener(final ResultCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    logDebug("" + error.getMessage());
                }
            }
        };
    }

    private static String buildUrl(String api, String paramsUrl) {
        String url = api + paramsUrl;
        logInfo("fullUrl:" + url);
        return url;
    }

    /**
     * Params go through toParams, so this path never applies the '&' check.
     */
    private static <T extends NetResultBean> EncryptedStringRequest newRequest(Object object, String api, String paramsUrl, int method, Type resultBean, ResultCallback<T> callback) {
        return new EncryptedStringRequest(method, buildUrl(api, paramsUrl), toParams(object), successListener(resultBean, callback), errorListener(callback));
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    private static HashMap<String, String> toParams(Object object) {
        return buildRequestParams(false, object);
    }

    private static void enqueue(EncryptedStringRequest request) {
        RequestQueue requestQueue = requestQueue();
        requestQueue.add(request);
    }

    /**
     * When callback is null, nothing happens, not even logging. A reply that decrypts to empty
     * text or parses to null reports SERVER_ERR. A parsed bean with any code other than "0" or
     * "0000" reports its own code and message.
     */
    private static <T extends NetResultBean> Response.Listener<String> successListener(final Type resultBean, final ResultCallback<T> callback) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    logDebug("" + response);
                    final String decrypt = CryptoUtils.decrypt(response, ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    logDebug("" + decrypt);
                    if (!TextUtils.isEmpty(decrypt)) {
                        T result = new Gson().fromJson(decrypt, resultBean);
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            callback.onSuccess(result);
                        } else {
                            if (result != null) {
                                callback.onFailed(result.getCode(), result.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }

            }
        };
    }

    /**
     * The version string is stored under spKey. The body is encrypted by the app environment's
     * native call and formatted into ENCODE_DATA.
     */
    private static HashMap<String, String> buildEncryptedParams(String body, String version, String spKey) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(spKey, version);
        params.put("ENCODE_DATA", NumberFormatUtils.formatValue(UserAppEnv.getAppEnv().jniCall("3", body)));
        logInfo("" + params.toString());
        return params;
    }

    /**
     * Always uses POST; the call only enqueues the request, and results arrive later through the
     * callback.
     */
    public static <T extends NetResultBean> void sendRequest(Object object, String api, String paramsUrl, Type resultBean, ResultCallback<T> callback) {
        EncryptedStringRequest request = newRequest(object, api, paramsUrl, Request.Method.POST, resultBean, callback);
        enqueue(request);
    }

}
