/*
 * Holds two config documents: a request config, flattened into abMap and passed to
 * OssConfigLoader, and an AB document, flattened into configMap and keyList. Both are written
 * through OssFileUtils.encryptWithPrefix under the "onlineSp2" preference tag, as "onlineJson2"
 * and "onlineJsonAb". saveUnusedConfig and mergeRequestConfig save both documents before
 * rebuilding the maps through applyConfig, and getAbParams and getAbValue rebuild them from
 * storage while abMap is null. The class also keeps a fetch timestamp with an elapsed-realtime
 * snapshot, a request hash, a cached tag value and per-key retry counters.
 */
package app.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics.EventFilterManager;
import com.common.common.UserAppHelper;
import com.common.common.utils.RequestVersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import codec.ByteArrayDecoder;

/**
 * In-memory + shared-pref backed holder for the raw online config payload.
 * Caches both the default config document and the AB-test document, and
 * exposes helpers for writes, retry accounting, and query lookups.
 */
class OnlineConfig {
    private static final String FETCH_TIME_KEY;
    private static final String ELAPSED_TIME_KEY;
    private static final String CACHED_VALUE_KEY;

    private List<String> keyList = new ArrayList<>(4);
    /**
     * Holds the AB entries plus any key_RETRY_COUNT counters, and stays null until parseAbConfig
     * first succeeds.
     */
    private ConcurrentHashMap<String, String> configMap;
    private String requestHash;

    /**
     * A null value means the maps have not been loaded yet, which triggers a lazy rebuild from the
     * stored documents.
     */
    private ConcurrentHashMap<String, String> abMap;
    private Long fetchTime;
    private Long fetchElapsed;
    private String cachedValue;
    /**
     * Volatile so that a flag set by markParamsReady on one thread is seen by readers on other
     * threads.
     */
    private volatile boolean paramsReady = false;

    /**
     * Replaces configMap with a fresh map on each successful parse and refills keyList in document
     * order. Empty input, a non-object root, or an entry that getAsString rejects all end in the
     * reset below. That reset empties the existing map and list but leaves a never-created
     * configMap null.
     */
    private void parseAbConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonElement je = new JsonParser().parse(json);
                JsonObject jsonObject = je.getAsJsonObject();
                if (jsonObject != null) {
                    configMap = new ConcurrentHashMap<>(4);
                    keyList.clear();
                    for (String key : jsonObject.keySet()) {
                        keyList.add(key);
                        JsonElement jsonElement = jsonObject.get(key);
                        configMap.put(key, jsonElement.getAsString());
                    }
                    OssFileUtils.logOss(configMap.toString());
                    return;
                }
            }
        } catch (Exception e) {
            OssFileUtils.logOss("解析AB配置出现异常");
        }
        // Reset on failure or empty input
        if (configMap != null) {
            configMap.clear();
        }
        if (keyList != null) {
            keyList.clear();
        }
    }

    private long loadFetchElapsed() {
        if (fetchElapsed == null) {
            fetchElapsed = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), ELAPSED_TIME_KEY, 0);
        }
        return fetchElapsed;
    }

    private static String readCachedJson(String fileName) {
        return OssFileUtils.decryptWithPrefix(SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", fileName, ""));
    }

    private void saveCachedJson(String fileName, String content) {
        String enValue = OssFileUtils.encryptWithPrefix(content);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", fileName, enValue);
    }

    /**
     * Rebuilds abMap only when the request JSON is non-empty and not "{}", so such input keeps the
     * previous entries. Primitive values are stored as strings, and objects and arrays as JSON
     * text. A parse failure or a non-object root empties abMap. The AB document is parsed in every
     * case, and the resulting abMap is then passed to OssConfigLoader.
     */
    private void applyConfig(String requestContent, String abContent) {
        if (abMap == null) {
            abMap = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(requestContent) && !"{}".equals(requestContent)) {
            try {
                JsonElement je = new JsonParser().parse(requestContent);
                JsonObject jsonObject = (JsonObject) je;
                abMap.clear();
                for (String key : jsonObject.keySet()) {
                    JsonElement jsonElement = jsonObject.get(key);
                    String value = "";
                    if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                        value = jsonElement.getAsString();
                    } else if (jsonElement != null) {
                        value = jsonElement.toString();
                    }
                    if (value != null && key != null) {
                        abMap.put(key, value);
                    }
                }
                // The nds_event_filter entry, or null when it is absent, is passed on only after
                // the loop completes, so a failure earlier in the try skips this step.
                EventFilterManager.getInstance().setFilter(jsonObject.get("nds_event_filter"));
            } catch (Exception e) {
                abMap.clear();
            }
        }
        parseAbConfig(abContent);
        OssConfigLoader.loadConfigMap(abMap);
    }

    public void saveAbJson(JsonObject jsonObject) {
        if (jsonObject != null) {
            OssFileUtils.logOss("" + jsonObject);
            String content = jsonObject.toString();
            saveCachedJson("onlineJsonAb", content);
        } else {
            saveCachedJson("onlineJsonAb", "");
        }
    }

    /**
     * Records the server-supplied time together with the current elapsedRealtime and persists
     * both, so getConfigAge can extrapolate after a process restart.
     */
    public void updateFetchTime(JsonElement jsonElement2) {
        if (jsonElement2 != null) {
            fetchTime = jsonElement2.getAsLong();
            fetchElapsed = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), FETCH_TIME_KEY, fetchTime);
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), ELAPSED_TIME_KEY, fetchElapsed);
        }
    }

    public void clearFetchTime() {
        fetchElapsed = fetchTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), FETCH_TIME_KEY, 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), ELAPSED_TIME_KEY, 0L);
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void markParamsReady() {
        this.paramsReady = true;
        OssFileUtils.logOss("通知在线参数已经拿到, 结果:true");
    }

    public void setRequestHash(String value) {
        this.requestHash = value;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", value);
    }

    /**
     * Adds the current _cur_req_ver to the cached request config, saves it with the new AB
     * document, then applies both. Saving comes before applyConfig so that a later lazy rebuild
     * from storage sees the same content. Empty or non-object cached content throws at the parse
     * or cast and is only logged, leaving storage and the maps untouched.
     */
    public void mergeRequestConfig(Context context, JsonObject jsonAb) {
        String requestContent = readCachedJson("onlineJson2");
        try {
            JsonElement je = new JsonParser().parse(requestContent);
            JsonObject fullReq = (JsonObject) je;
            fullReq.addProperty("_cur_req_ver", RequestVersionHelper.getInstance().getRequestVersion(context));
            String content = fullReq.toString();
            saveAbJson(jsonAb);
            saveCachedJson("onlineJson2", content);
            applyConfig(content, jsonAb == null ? "" : jsonAb.toString());
            OssFileUtils.logOss("请求缓存生效中，缓存参数配置 = " + content);
        } catch (Exception e) {
            OssFileUtils.logOss("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
        }
    }

    public void loadRequestHash() {
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");
        if (!TextUtils.isEmpty(hashValue)) {
            requestHash = hashValue;
            OssFileUtils.logOss("getCachedRequestHash hashValue:" + hashValue);
        }
    }

    /**
     * Returns a copy, so callers cannot change abMap; the first call loads it from the two stored
     * documents.
     */
    public HashMap<String, String> getAbParams() {
        if (abMap == null) {
            applyConfig(readCachedJson("onlineJson2"), readCachedJson("onlineJsonAb"));
        }
        return new HashMap<>(abMap);
    }

    public void setCachedValue(JsonElement jsonElement) {
        if (jsonElement != null) {
            String configTag = jsonElement.getAsString();
            if (configTag != null) {
                cachedValue = configTag;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), CACHED_VALUE_KEY, configTag);
            }
        }
    }

    /**
     * Counters live in configMap under the key plus "_RETRY_COUNT", for example "foo_RETRY_COUNT"
     * for key "foo", so they are written out with the AB document when removeKey persists.
     */
    public void setRetryCount(String key, String retryCount) {
        String retryKey = key + "_RETRY_COUNT";
        configMap.put(retryKey, retryCount);
    }

    /**
     * Removes the entry, its keyList position and its counter. With persist set, the remaining
     * configMap, counters included, is serialized through Gson and replaces the stored AB
     * document.
     */
    public void removeKey(String key, boolean persist) {
        configMap.remove(key);
        keyList.remove(key);
        String retryKey = key + "_RETRY_COUNT";
        configMap.remove(retryKey);
        if (persist) {
            String content = new Gson().toJsonTree(configMap).getAsJsonObject().toString();
            saveCachedJson("onlineJsonAb", content);
        }
    }

    public String getCachedValue() {
        if (cachedValue == null) {
            cachedValue = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), CACHED_VALUE_KEY, "");
        }
        return TextUtils.isEmpty(cachedValue) ? null : cachedValue;
    }

    /**
     * Returns "" when the key is absent or loading throws; the first call rebuilds abMap from
     * storage.
     */
    public String getAbValue(String key) {
        String value = "";
        try {
            if (abMap == null) {
                applyConfig(readCachedJson("onlineJson2"), readCachedJson("onlineJsonAb"));
            }
            if (abMap.containsKey(key)) {
                value = abMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public long getFetchTime() {
        if (fetchTime == null) {
            fetchTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), FETCH_TIME_KEY, 0);
        }
        return fetchTime;
    }

    /**
     * Stamps the caller's requestJson object itself with _cur_req_ver, then saves it with the AB
     * document before applying both.
     */
    public void saveUnusedConfig(Context context, JsonObject requestJson, JsonObject jsonAb) {
        requestJson.addProperty("_cur_req_ver", RequestVersionHelper.getInstance().getRequestVersion(context));
        String content = requestJson.toString();
        saveAbJson(jsonAb);
        saveCachedJson("onlineJson2", content);
        applyConfig(content, jsonAb == null ? "" : jsonAb.toString());
        OssFileUtils.logOss("请求缓存不生效，保存下发的参数配置");
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    /**
     * A missing counter reads as 0, and a stored count that is not an integer makes
     * Integer.parseInt throw.
     */
    public int getRetryCount(String key) {
        String retryKey = key + "_RETRY_COUNT";
        String retryCount = configMap.get(retryKey);
        if (retryCount != null) {
            return Integer.parseInt(retryCount);
        }
        return 0;
    }

    /**
     * Advances the fetch time by the realtime elapsed since it was recorded. For example, with
     * fetchTime 1000, a snapshot of 5000 and a current value of 8000, it returns 1000 + 3000 =
     * 4000. A zero snapshot, or one later than now (as after a reboot resets elapsedRealtime),
     * clears both values and returns 0.
     */
    public long getConfigAge() {
        long _fetchTime = getFetchTime();
        if (_fetchTime == 0) {
            return 0;
        }
        long curElapsed = SystemClock.elapsedRealtime();
        long _elapsed = loadFetchElapsed();
        if (_elapsed != 0 && _elapsed <= curElapsed) {
            long elapsedDiff = curElapsed - _elapsed;
            return _fetchTime + elapsedDiff;
        } else {
            clearFetchTime();
            return 0;
        }
    }

    public boolean isParamsReady() {
        return paramsReady;
    }

    public String getRequestHash() {
        return this.requestHash;
    }

    static {
        // These key names are computed once at class load, before any instance method reads them.
        FETCH_TIME_KEY = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
        ELAPSED_TIME_KEY = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
        CACHED_VALUE_KEY = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
    }
}
