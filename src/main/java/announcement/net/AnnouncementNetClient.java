/*
 * Sends JSON requests as POST form data through the shared Volley queue and turns encrypted
 * replies into typed beans. sendRequest serializes the params object with Gson, Base64-encodes the
 * JSON into the ENCODE_DATA field, and builds an EncryptedStringRequest aimed at host plus uri. On
 * a reply, the success listener decrypts the body with encryptionKey and parses it into the
 * caller's type. It then calls onSuccess or onFailed by the bean's code, while any Volley error
 * goes to onFailed with NET_ERR.
 */
package announcement.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementNetClient {


    /**
     * 响应解密密钥
     */
    private static final String encryptionKey = codec.ByteArrayDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Tag that logMessage puts before each message it writes under the COM-AnnouncementProvider
     * tag.
     */
    private static String logTag = "NetUtil";
    /**
     * @param msg 日志内容
     */
    static void log(String msg){
        logMessage(msg);
    }

    /**
     * 这里使用volley,最好使用统一的RequestQueue
     *
     * @return VolleySingleton RequestQueue
     */
    private static RequestQueue getRequestQueue2() {
        // Every request shares the app-wide VolleySingleton queue, built from the Application
        // context.
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }


    //使用json字符串作为参数进行请求,此处没有附带其他参数
    public static <T extends NetResultBean> void sendRequest(Object params, String host, String uri, Type type, String jsonParamName, String jsonParamData, ResultCallback<T> callback) {
        int reqMethod = Request.Method.POST;
        // Building the request only wires up listeners and params; nothing is sent until enqueue
        // adds it to the queue.
        EncryptedStringRequest stringRequest = buildRequest(params, host, uri, reqMethod, type, jsonParamName, jsonParamData, callback);
        enqueue(stringRequest);
    }


    /**
     * 错误回调
     *
     * @param callback 结果回调
     * @param uri      请求地址，用于日志
     * @param <T>      T extends NetResultBean
     * @return ErrorListener
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final ResultCallback<T> callback, String uri) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every Volley error, whether a timeout, a connection failure or an HTTP error
                    // status, reaches the caller as NET_ERR. The URL and error text are logged
                    // only when error is non-null.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log(""+uri);
                    log(""+error.toString());
                }
            }
        };
    }

    /**
     * 成功回调
     *
     * @param type     Type  返回结果的类型
     * @param callback 结果回调
     * @param uri      请求地址，用于日志
     * @param <T>      extends NetResultBean
     * @return Listener
     */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type type, final ResultCallback<T> callback, String uri) {


        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log(" 出参response:" + s);
                // The reply body is decrypted with encryptionKey and the fixed IV string; the
                // plaintext is the response JSON that Gson parses below.
                String base64Data = CryptoUtils.decrypt(s, encryptionKey, "0000000000000000");
                log(""+uri);
                log(""+base64Data);
                if (callback != null) {
                    // An empty decryption result is reported as SERVER_ERR instead of being
                    // parsed.
                    if (!TextUtils.isEmpty(base64Data)) {
                        Gson gson = new Gson();
                        T bean = gson.fromJson(base64Data, type);
                        // Codes 200, 0 and 0000 count as success. A decrypted {"code":"0000"}
                        // reaches onSuccess, {"code":"500","msg":"busy"} reaches
                        // onFailed("500","busy"), and JSON that parses to null gives SERVER_ERR.
                        if (bean != null && ("200".equals(bean.getCode()) || "0".equals(bean.getCode()) || "0000".equals(bean.getCode()))) {
                            callback.onSuccess(bean);
                        } else if (bean != null) {
                            callback.onFailed(bean.getCode(), bean.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }

                }


            }
        };
    }


    /**
     * 请求结构
     *
     * @param params        实际入参对象（具体参数）
     * @param host          服务域名地址
     * @param uri           服务uri
     * @param reqMethod     请求方式
     * @param type          实际返回数据对应具体业务bean的类型
     * @param jsonParamName json参数名
     * @param jsonParamData json参数值
     * @param callback      结果回调
     * @param <T>           T extends NetResultBean
     * @return EncryptedStringRequest
     */
    private static <T extends NetResultBean> EncryptedStringRequest buildRequest(Object params, String host, String uri, int reqMethod, Type type, String jsonParamName, String jsonParamData, ResultCallback<T> callback) {


        // The joined URL is the request target and is also passed to both listeners for their log
        // lines. Params are built in JSON mode, not form mode.
        return new EncryptedStringRequest(reqMethod, joinPath(host, uri), buildParams(false, params, jsonParamName, jsonParamData), createSuccessListener(type, callback, joinPath(host, uri)), createErrorListener(callback, joinPath(host, uri)));
    }

    private static String joinPath(String host, String uri) {
        // Plain concatenation with no separator added, so the host must have no trailing slash and
        // the uri must start with one.
        return host + uri;
    }


    /**
     * 将请求加入队列
     *
     * @param params 请求
     */
    private static void enqueue(EncryptedStringRequest params) {
        getRequestQueue2().add(params);
    }


    /**
     * 编码后的请求参数
     */
    private static HashMap<String, String> buildEncodedParams(String base64Data, String jsonParamName, String jsonParamData) {

        // The extra field is added only when both its name and value are non-empty. ENCODE_DATA is
        // always set to the Base64 of the given string, so with empty extras the map has exactly
        // one entry.
        HashMap<String, String> encryptMap = new HashMap<>();//map 请求参数
        if (!TextUtils.isEmpty(jsonParamName) && !TextUtils.isEmpty(jsonParamData)) {
            encryptMap.put(jsonParamName, jsonParamData);
        }
        encryptMap.put("ENCODE_DATA", Base64Utils.encode(base64Data));

        logMessage("" + encryptMap.toString());
        return encryptMap;
    }

    /**
     * 构造参数列表
     *
     * @param isFormEncoded 是否form格式数据
     * @param params        请求参数
     * @param jsonParamName json参数名
     * @param jsonParamData json参数值
     * @return Map<String, String > :请求参数
     */
    private static HashMap<String, String> buildParams(boolean isFormEncoded, Object params, String jsonParamName, String jsonParamData) {

        Gson gson = new Gson();
        // Gson turns the request bean into JSON; in the JSON path this string is what gets
        // Base64-encoded into ENCODE_DATA.
        String baseStr = gson.toJson(params);
        logMessage("getParams---str:" + baseStr);
        String data;
        if (isFormEncoded) {

            // form 格式以 "&" 分隔参数，参数内容不能包含 "&"
            if (baseStr.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }

            StringBuffer stringBuffer = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> myMap = gson.fromJson(baseStr, type);
            for (Object o : myMap.keySet()) {
                stringBuffer.append(o).append("=").append(myMap.get(o)).append("&");
            }
            data = stringBuffer.toString();
            if (!data.isEmpty() && data.endsWith("&")) {
                data = data.substring(0, data.length() - 1);
            }
        } else {
            data = baseStr;
        }

        logMessage("" + data);
        //对数据进行编码
        return AnnouncementNetClient.buildEncodedParams(data, jsonParamName, jsonParamData);
    }



    /**
     * 测试log
     */
    private static void logMessage(String msg) {
        LogUtil.log("COM-AnnouncementProvider", logTag + "-" + msg);
    }
    /**
     * StringRequest that hands Volley a prepared parameter map for its POST body and fixes its own
     * retry policy.
     */
    public static class EncryptedStringRequest extends StringRequest {

        private HashMap<String, String> params;

        public EncryptedStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // The retry policy set below uses a 10 second timeout, zero retries and backoff 1, so
            // a slow server fails once, after about ten seconds, through the error listener.
            super(method, url, listener, errorListener);
            this.params = params;
            //设置上超时时间
            this.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));

        }

        public String getBizName() {
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley encodes the returned map as the form-encoded POST body; a null map falls back
            // to StringRequest's default.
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
}
