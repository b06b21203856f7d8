/*
 * Fetches a UATT configuration from a remote service, caches it in shared preferences, and hands
 * it to registered callbacks. init checks the cache and the request version, and 15 seconds later
 * on the main looper startRequesting starts a scheduled executor that runs requestConfig at a
 * fixed delay. Each request posts an encoded, signed body through Volley. parseConfigResponse
 * decrypts the reply on a worker thread and either stores it through saveConfig or calls
 * retryRequest. retryRequest counts failures against a limit read from online config and then
 * stops or rebuilds the executor.
 */
package attribution;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.InstallTimeUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.RequestVersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import codec.ByteArrayDecoder;
import config.OnlineConfigManager;

class UattConfigManager {
    /**
     * Fallback used by refreshIntervals when the online "uatt_interval" value is missing or not a
     * number.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 10;
    /**
     * Fallback cap on failed attempts when the online "uatt_count" value cannot be parsed.
     */
    private static final int DEFAULT_MAX_REQUEST_COUNT = 15;
    /**
     * attemptCount starts at 1, so the first request is attempt one. retryRequest increments it
     * before comparing, so with a cap of 15 the fifteenth failure raises it to 16 and stops the
     * executor.
     */
    private static final int INITIAL_REQUEST_COUNT = 1;
    private static final int INITIAL_TOTAL_COUNT = 0;
    private static final String TAG = "UattConfigAgent";
    private static final String KEY_UATT_CONFIG = "UATT_CONFIG";
    private static final String KEY_REQ_VERSION = "uatt_req_version";
    /**
     * Computed once at class load. It is used only as the decryption key in parseConfigResponse.
     */
    private static final String key = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Starting delay between scheduled runs. refreshIntervals replaces it only when online config
     * gives a different value.
     */
    private static final int INTERVAL_SECONDS = 10;
    /**
     * The one live executor. stopScheduler shuts it down and clears it, and scheduleRequests
     * creates a new one, so it must be stopped before being rebuilt.
     */
    private ScheduledExecutorService scheduler;
    private boolean supportUatt;
    /**
     * Set by init. When true, saveConfig skips the UserGameHelperRoute callback, so that route is
     * notified only when there was no stored config before.
     */
    private boolean hasCachedConfig;
    /**
     * Vector gives synchronized access from the registering thread and the worker that runs
     * saveConfig. Entries are cleared after one delivery.
     */
    private final Vector<ResultCallback> callbacks = new Vector<>(2);
    private static final String KEY_TOTAL_COUNT = "uatt_total_count";
    private int intervalSeconds = INTERVAL_SECONDS;
    private int maxRequestCount = DEFAULT_MAX_REQUEST_COUNT;
    private int attemptCount = INITIAL_REQUEST_COUNT;
    /**
     * Loaded per version in startRequesting and added to attemptCount. This makes the count sent
     * to the server keep growing across launches for the same version.
     */
    private int totalRequestCount = INITIAL_TOTAL_COUNT;


    /**
     * Volatile because saveConfig's worker thread sets it, while later responses read it in
     * parseConfigResponse.
     */
    private volatile boolean configReceived = false;
    /**
     * Either this flag or supportUatt being true lets startRequesting proceed.
     */
    private final boolean uattEnabled = com.common.common.ConstantReflector.getAdsBoolean("GAME_UATT_ENABLE", false);

    /**
     * Appended to KEY_TOTAL_COUNT so request counts are kept separately for each version.
     */
    private final String currentVersion = RequestVersionHelper.getInstance().getRequestVersion(com.common.common.UserAppHelper.getApplication());
    private RequestTask requestTask;

    /**
     * Both values are fixed when the singleton is built. A version written later by saveConfig
     * does not change versionChanged for the rest of the process.
     */
    private final String savedVersion = SharedPreferencesUtil.getInstance().getString(KEY_REQ_VERSION, "");
    private final boolean versionChanged = !savedVersion.equals(currentVersion);

    /**
     * The scheduler runs this task; each run issues one network request.
     */
    private class RequestTask implements Runnable {
        @Override
        public void run() {
            requestConfig();
        }

    }

    /**
     * Requests only when no config is cached or the version changed; otherwise getConfig serves
     * the stored value. Because of the 15-second delay, a setSupported call made within that
     * window is still seen by startRequesting.
     */
    public void init() {
        // 读取配置
        String config = SharedPreferencesUtil.getInstance().getString(KEY_UATT_CONFIG, "");
        // 判断是否有缓存配置、是否版本发生变化
        hasCachedConfig = !TextUtils.isEmpty(config);
        if (!hasCachedConfig || versionChanged) {
            // 15s 后再开始请求uatt
            new Handler(Looper.getMainLooper()).postDelayed(this::startRequesting, 15000L);
        } else {
            LogUtil.debug(TAG, "is same version ,has uatt config:" + config);
        }
    }

    private void startRequesting() {
        // When both flags are false, nothing is scheduled and no request is made in this process.
        if (uattEnabled || supportUatt) {
            totalRequestCount = SharedPreferencesUtil.getInstance().getInt(KEY_TOTAL_COUNT + currentVersion, INITIAL_TOTAL_COUNT);
            scheduleRequests(false);
        } else {
            LogUtil.debug(TAG, "not support uatt, stop!");
        }
    }

    /**
     * A first schedule fires immediately. A retry waits one full interval before its first run, so
     * a rebuilt executor does not fire right after the failure that caused it.
     */
    private void scheduleRequests(boolean isRetry) {
        int initialDelay = (isRetry) ? intervalSeconds : 0;
        requestTask = new RequestTask();
        scheduler = WorkManagerExecutors.newScheduledExecutor("");
        scheduler.scheduleWithFixedDelay(requestTask, initialDelay, intervalSeconds, TimeUnit.SECONDS);
    }

    private void requestConfig() {
        try {
            // For example, a stored count of 20 from earlier launches plus attemptCount 3 gives
            // 23, which is both sent and persisted.
            int totalCount = totalRequestCount + attemptCount;
            LogUtil.debug(TAG, "" + attemptCount + " ,请求总次数为：" + totalCount);
            VolleySingleton.getInstance(com.common.common.UserAppHelper.getApplication()).addToRequestQueue(new JsonRequest<String>(Request.Method.POST, "https://attribution.example:8638/UattServ/getUatt",
                    buildRequestBody(totalCount),
                    this::onConfigResponse,
                    this::onRequestError) {
                // Returns the raw body decoded with the charset from the response headers, falling
                // back to utf-8. A decoding failure becomes a ParseError, which Volley routes to
                // onRequestError.
                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    String encodedString;
                    try {
                        encodedString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                    return Response.success(encodedString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }

                public String getBizName() {
                    return HostConstants.ATTRIBUTION.getBizName();
                }
            });
            // Persisted right after enqueueing, not on reply, so the count includes requests whose
            // response never arrived.
            SharedPreferencesUtil.getInstance().setInt(KEY_TOTAL_COUNT + currentVersion, totalCount);
        } catch (Exception e) {
            LogUtil.debug(TAG, "requestService error: " + e.getMessage());
            retryRequest();
        }
    }

    private void onRequestError(VolleyError e) {
        LogUtil.debug(TAG, "" + e);
        retryRequest();
    }

    /**
     * While under the cap, the executor is rebuilt only if refreshIntervals reports a new
     * interval. Otherwise the existing executor keeps firing at its current delay, and only
     * maxRequestCount is updated. Past the cap, scheduling stops.
     */
    private void retryRequest() {
        attemptCount++;
        if (attemptCount <= maxRequestCount) {
            if (refreshIntervals()) {
                stopScheduler();
                scheduleRequests(true);
            }
        } else {
            stopScheduler();
        }
    }

    /**
     * Serializes app config, device id, first-open time and request count to JSON. That string is
     * Base64-encoded and signed, then wrapped as encodeData and sign. Any exception propagates to
     * requestConfig's catch.
     */
    private String buildRequestBody(int requestCount) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("", UserAppHelper.getConfigValue());
        paramsObj.put("_dev_id", DevicesUtils.getDeviceId());
        paramsObj.put("_fst_open_time", InstallTimeUtils.getInstance().getInstallTime(UserAppHelper.getApplication()));
        paramsObj.put("total_request_num", requestCount);
        String params = paramsObj.toString();
        LogUtil.debug(TAG, "request params: " + params);

        String encodeData = Base64Utils.encode(params);
        String sign = Base64Utils.sign(params);
        JSONObject requestParams = new JSONObject();
        requestParams.put("encodeData", encodeData);
        requestParams.put("sign", sign);
        return requestParams.toString();
    }

    private void onConfigResponse(String response) {
        LogUtil.debug(TAG, "配置请求成功");
        parseConfigResponse(response);
    }

    /**
     * Drops the reply and stops scheduling if a config was already accepted. Otherwise it decrypts
     * on a cached worker thread. Success needs code "0000" and a non-empty data object; any other
     * reply, or a decrypt or JSON failure, counts as a failed attempt.
     */
    private void parseConfigResponse(String configResponse) {
        if (configReceived) {
            stopScheduler();
            return;
        }
        WorkManagerExecutors.executeCached(new NamedRunnable("uatt_config_result") {

            @Override
            protected void execute() {
                try {
                    String decrypted = CryptoUtils.decrypt(configResponse, key, "0000000000000000");
                    LogUtil.debug(TAG, "解析前数据： " + decrypted);
                    JSONObject jsonObject = new JSONObject(decrypted);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null && dataObj.length() > 0) {
                            // Set before saveConfig so that responses processed after this point
                            // stop at the early check instead of saving again.
                            configReceived = true;
                            saveConfig(dataObj);
                            stopScheduler();
                            return;
                        }
                    }
                    retryRequest();
                } catch (Exception e) {
                    LogUtil.debug(TAG, "");
                    retryRequest();
                }
            }
        });
    }

    /**
     * Repeated calls only log, because the scheduler is null-checked before shutdown.
     */
    private void stopScheduler() {
        LogUtil.debug(TAG, "");
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        requestTask = null;
    }

    /**
     * Stores the config and current version, then removes the counter keyed by the version read at
     * startup. Callbacks are copied before iterating so concurrent addCallback calls do not
     * disturb the loop; clearing afterwards means each registration receives at most one result.
     */
    private void saveConfig(JSONObject uattObj) {
        String uattObjString = uattObj.toString();
        SharedPreferencesUtil.getInstance().setString(KEY_UATT_CONFIG, uattObjString);
        SharedPreferencesUtil.getInstance().setString(KEY_REQ_VERSION, currentVersion);
        SharedPreferencesUtil.getInstance().removeSharePrefParam(KEY_TOTAL_COUNT + savedVersion);
        if (!hasCachedConfig) {
            UserGameHelperRoute.getInstance().uattCallback(uattObjString);
        }
        ArrayList<ResultCallback> safeCopy = new ArrayList<>(callbacks);
        LogUtil.debug(TAG, "");
        for (ResultCallback callback : safeCopy) {
            callback.result(uattObjString);
        }
        callbacks.clear();
        OnlineConfigManager.finish();
    }

    /**
     * Re-reads both online values on every call. For example, "20" against a current 10 sets the
     * interval to 20 and returns true, while a missing value yields 10 and returns false.
     */
    private boolean refreshIntervals() {
        String uattInterval = OnlineConfigManager.getValue("uatt_interval");
        int newInterval = NumberFormatUtils.parseIntOrDefault(uattInterval, DEFAULT_INTERVAL_SECONDS);
        String uattCount = OnlineConfigManager.getValue("uatt_count");
        maxRequestCount = NumberFormatUtils.parseIntOrDefault(uattCount, DEFAULT_MAX_REQUEST_COUNT);
        LogUtil.debug(TAG, "" + newInterval + ", 请求最大次数：" + maxRequestCount);
        boolean changed = newInterval != intervalSeconds;
        if (changed) {
            intervalSeconds = newInterval;
            return true;
        }
        return false;
    }

    /**
     * Holder idiom: the instance, and with it the preference and version reads in the field
     * initializers, is created on the first getInstance call. JVM class initialization runs that
     * construction once.
     */
    private static class InstanceHolder {
        private static final UattConfigManager INSTANCE = new UattConfigManager();
    }

    private UattConfigManager() {
    }

    public static UattConfigManager getInstance() {
        return UattConfigManager.InstanceHolder.INSTANCE;
    }

    /**
     * 注册 UATT 结果回调
     */
    public void addCallback(ResultCallback callback) {
        // Null is ignored and equal callbacks are added once. A callback registered after
        // saveConfig ran, or when init found a current cached config, is not called by this class.
        LogUtil.debug(TAG, "registerCallback :" + callback);
        if (callback == null) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Returns the stored JSON string, or the default from the preference lookup when nothing has
     * been saved.
     */
    public String getConfig() {
        String uattObjString = SharedPreferencesUtil.getInstance().getString(KEY_UATT_CONFIG, "");
        LogUtil.debug(TAG, "getUattConfig :" + uattObjString);
        return uattObjString;
    }

    public void setSupported(boolean supportUatt) {
        LogUtil.debug(TAG, "setSupportUatt :" + supportUatt);
        this.supportUatt = supportUatt;
    }
}
