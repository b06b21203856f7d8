/*
 * Stores, fetches and deletes per-key cloud archive data through a save service, using Volley
 * requests queued on a shared queue. getData, reportData and deleteData each copy their inputs
 * into a map, and Volley later calls getParams to turn that map into the ENCODE_DATA form body.
 * Each reply is read as UTF-8, decrypted, parsed as JSON and turned into one callback, with an
 * integer code of 1 for success and 0 for failure. When getData's reply names a downloadUrl, it
 * chains into downloadFile, which fetches the stored value from a file host and URL-decodes it.
 */
package cloud.zenvador;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import codec.ByteArrayDecoder;

public class CloudArchiveApi {

    private final static String KEY = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Receives the outcome of getData. dataValue is the downloaded, URL-decoded text on success,
     * and an empty string when the archive is empty or the call failed.
     */
    public interface GetCallback {
        void onResult(int code, String message, String dataKey, String dataValue);
    }

    /**
     * Receives the outcome of reportData and deleteData. The code is 1 only when the decrypted
     * reply carries the code "0000".
     */
    public interface ResultCallback {
        void onResult(int code, String message, String dataKey);
    }

    /**
     * Every message goes through writeLog, so all of this class's output shares the
     * "CloudArchiveHelper" tag.
     */
    static void log(String msg) {
        writeLog(msg);
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so in both cases the request is sent without a
     * dataKeys entry.
     */
    public static void deleteData(final String dataKey, final ResultCallback callback) {
        final Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(dataKey)) {
            map.put("dataKeys", dataKey);
        }
        map.put("", UserAppHelper.getConfigValue());
        map.put("deviceId", DevicesUtils.getDeviceId());
        // The anonymous StringRequest subclass captures map and only reads it when Volley calls
        // getParams, which happens when the request is sent.
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://save.service.example:8637/CloudArchiveServ/device/delData", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null or empty reply skips parsing and reaches the failure callback at the end
                // of onResponse.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // An exception from decryption or from JSON parsing is caught below, and
                        // control then also reaches the failure callback after the if block.
                        String result = CryptoUtils.decrypt(s, ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("delete cloud archive result ：" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a "code" field falls through to the final failure call.
                        // The return inside this branch keeps the callback from firing twice.
                        if (jsonObject.has("code")) {
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                callback.onResult(1, "delete cloud archive success", dataKey);
                            } else {
                                callback.onResult(0, "delete cloud archive fail", dataKey);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(0, "delete cloud archive fail", dataKey);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log("delete cloud archive fail...>" + volleyError.getMessage());
                callback.onResult(0, "delete cloud archive fail", dataKey);

            }
        }) {

            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The captured map is serialised with Gson, passed to jniCall("3"), run through
                // NumberFormatUtils.encodeData, and sent as the single ENCODE_DATA field.
                Map<String, String> data = new HashMap<String, String>();
                String json_data = new Gson().toJson(map);
                data.put("", "1.1");
                // the JSON body is encrypted natively before being encoded
                String jniStr = (String) UserAppEnv.getAppEnv().jniCall("3", json_data);
                String encodeData = NumberFormatUtils.encodeData(jniStr);
                data.put("ENCODE_DATA", encodeData);
                log("delete cloud archive params = ：" + json_data);
                return data;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // If UTF-8 were unsupported, str would stay null. onResponse would then see an
                // empty reply and report failure.
                String str = null;
                try {
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    private static void writeLog(String msg) {
        LogUtil.logWithTag("CloudArchiveHelper", msg);
    }

    /**
     * Issues a GET to the file host base with url appended. Request has no success listener, so
     * deliverResponse is overridden to call back.
     */
    private static void downloadFile(final String dataKey, String url, final GetCallback callback) {
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new Request<byte[]>
                (Request.Method.GET, "https://files.service.example/" + url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // errorCode stays 0 when there is no network response, as with a timeout. It is
                // only logged, and the callback reports code 0 either way.
                int errorCode = 0;
                if (volleyError != null && volleyError.networkResponse != null) {
                    errorCode = volleyError.networkResponse.statusCode;
                }
                callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                log("download file fail ：status code ：" + errorCode);
            }
        }) {

            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
                // The raw body bytes are passed through unchanged, and decoding is left to
                // deliverResponse.
                return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                String s = null;
                try {
                    // The text is URL-decoded to reverse the encoding applied in reportData, so
                    // "a+b%26c" becomes "a b&c". If URL-decoding throws, the undecoded text is
                    // still reported as a success.
                    s = new String(data, "utf-8");
                    try {
                        s = URLDecoder.decode(s, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    log("download file content：" + s);
                    callback.onResult(1, "get cloud archive success", dataKey, s);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                }
            }
        });
    }

    /**
     * Whatever the result, the callback runs once: either directly from onResponse or
     * onErrorResponse, or later through downloadFile when a download URL is present.
     */
    public static void getData(final String dataKey, final CloudArchiveApi.GetCallback callback) {

        final Map<String, String> map = new HashMap<>();
        map.put("dataKey", dataKey);
        map.put("", UserAppHelper.getConfigValue());
        map.put("deviceId", DevicesUtils.getDeviceId());

        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://save.service.example:8637/CloudArchiveServ/device/getData", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        String result = CryptoUtils.decrypt(s, ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("get cloud archive：" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                // If "data" is missing, dataObj is null and optString throws. The
                                // catch below then reports code 0 with the "unknow" reason.
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                String downloadUrl = dataObj.optString("downloadUrl");
                                // An empty downloadUrl means the key holds nothing, which is
                                // reported as success with an empty value. Otherwise a second
                                // request fetches the content.
                                if (TextUtils.isEmpty(downloadUrl)) {
                                    callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                                } else {
                                    downloadFile(dataKey, downloadUrl, callback);
                                }
                            } else if (TextUtils.equals("-10", jsonObject.optString("code"))) {
                                callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                            } else {
                                callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                            }
                        } else {
                            callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                        }
                        // Every parsed branch has already called back, so this return keeps the
                        // "server interface fail" call below for null or empty replies only.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                        return;
                    }
                }
                callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This path covers HTTP and transport errors. The same failure text is used as for
                // an empty reply.
                callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                log("get cloud archive fail ：" + volleyError.getMessage());
            }
        }) {

            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<String, String>();
                // The map is the one built in getData, holding dataKey and deviceId among other
                // entries, and it is encoded the same way as in deleteData.
                String json_data = new Gson().toJson(map);
                data.put("", "1.1");
                String jniStr = (String) UserAppEnv.getAppEnv().jniCall("3", json_data);
                String encodeData = NumberFormatUtils.encodeData(jniStr);
                data.put("ENCODE_DATA", encodeData);
                log("get cloud archive params = ：" + json_data);
                return data;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    /**
     * The value is URL-encoded before upload, so "a b&c" is sent as "a+b%26c", and downloadFile
     * decodes it back. If encoding throws, for example on a null value, the exception is caught
     * and the raw value is kept.
     */
    public static void reportData(final String dataKey, String dataValue, final ResultCallback callback) {
        final Map<String, String> map = new HashMap<>();
        try {
            dataValue = URLEncoder.encode(dataValue, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("dataKey", dataKey);
        map.put("", dataValue);
        map.put("", UserAppHelper.getConfigValue());
        map.put("deviceId", DevicesUtils.getDeviceId());

        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://save.service.example:8637/CloudArchiveServ/device/reportData", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // As in deleteData, an empty reply, a decrypt or parse exception, or a missing
                // "code" field all end in the failure callback at the bottom.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        String result = CryptoUtils.decrypt(s, ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("upload cloud archive result ：" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                callback.onResult(1, "upload cloud archive success", dataKey);
                            } else {
                                callback.onResult(0, "upload cloud archive fail", dataKey);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log("upload cloud archive fail...>" + volleyError.getMessage());
                callback.onResult(0, "upload cloud archive fail", dataKey);

            }
        }) {

            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<String, String>();
                // The JSON placed in ENCODE_DATA is built from this call's map, which holds the
                // encoded value.
                String json_data = new Gson().toJson(map);
                data.put("", "1.1");
                String jniStr = (String) UserAppEnv.getAppEnv().jniCall("3", json_data);
                String encodeData = NumberFormatUtils.encodeData(jniStr);
                data.put("ENCODE_DATA", encodeData);
                log("upload cloud archive params = ：" + json_data);
                return data;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }
}
