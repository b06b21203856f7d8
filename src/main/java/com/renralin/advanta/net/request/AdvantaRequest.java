/*
 * Sends ad-config requests to the ads API server and loads ad images and videos. requestAd adds
 * common app and device fields to the caller's parameter map, encodes that map into a Base64 query
 * string, and queues a Volley string request. Its response is decrypted, parsed and checked by
 * status on a background worker. A fresh config is written to pid.json and cached in
 * AdvantaConfigManager, while a "noupdate" answer falls back to the config the caller passed in.
 * Config results reach the listener through a main-thread handler; images go through Volley and
 * videos through a single-thread executor.
 */
package com.renralin.advanta.net.request;

import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_ADAPTER_ID;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_API_VER;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_APPID;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_CFG_VER;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_COUNTRY;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_DEV_ID;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_LID;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_ZKEY;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.KEY_ZONE_TYPE;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.REQUEST_SUCCESS_NOUPDATE_STATUS;
import static com.renralin.advanta.net.config.AdvantaConfigConstant.REQUEST_SUCCESS_STATUS;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renralin.advanta.ad.videoact.LoadVideoTask;
import com.renralin.advanta.listener.AdVantaRequestAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.listener.AdVantaRequestVideoListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.AdvantaConfigResponse;
import com.renralin.advanta.net.config.AdvantaConfigConstant;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.google.gson.Gson;
import com.jh.sdk.AdConfigManager;
import com.jh.utils.StatisticReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class AdvantaRequest {
    /**
     * Posts config listener callbacks onto the main thread, because handleAdResponse runs on a
     * worker.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One thread, so video loads run one at a time in the order they were submitted.
     */
    private static final ExecutorService videoExecutor = WorkManagerExecutors.newSingleExecutor("ad-advanta-video");
    /**
     * Thread-safe set backed by a ConcurrentHashMap; it is public and mutable, so other classes
     * can add and remove entries from any thread.
     */
    public static Set<String> requestIngVideoMaterial = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * lid and cfgVer are added only when the config has a positive id and a positive cfgVer, e.g.
     * id=12 and cfgVer=3 give lid="12" and cfgVer="3". A null config, or a zero in either value,
     * leaves only zkey and zoneType.
     */
    public static HashMap<String, String> createRequestMap(String zid, int adzType, AdvantaConfig advantaConfig) {
        HashMap<String, String> param = new HashMap<>();
        param.put(KEY_ZKEY, zid);
        param.put(KEY_ZONE_TYPE, "" + adzType);
        if (advantaConfig != null && advantaConfig.getId() > 0 && advantaConfig.getCfgVer() > 0) {
            param.put(KEY_LID, "" + advantaConfig.getId());
            param.put(KEY_CFG_VER, "" + advantaConfig.getCfgVer());
        }
        return param;
    }

    /**
     * Joins each entry as key=URL-encoded value separated by '&', Base64-encodes the whole string,
     * and appends it after "ENCODE_DATA=". For example {zkey:z1} becomes base + "?ENCODE_DATA=" +
     * Base64("zkey=z1"). HashMap order is unspecified, so parameter order can vary between calls.
     */
    private static String getUrl(@NonNull HashMap<String, String> requestMap) {
        StringBuilder url = new StringBuilder();
        url.append(AdvantaConfigConstant.DOMAIN_NAME);
        url.append(AdvantaConfigConstant.ADS_API_SERVER_PATH);
        url.append("?");
        url.append(AdvantaConfigConstant.ENCODE_DATA);
        url.append("=");
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> items = requestMap.entrySet();
        String urlReturnReal = "";
        for (Iterator<Map.Entry<String, String>> i = items.iterator(); i.hasNext(); ) {
            Map.Entry<String, String> entry = i.next();
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(StatisticReporter.toURLEncoded(entry.getValue()));
            if (i.hasNext()) {
                sb.append('&');
            } else {
                // The encoded URL is built only when the last entry is reached, so an empty map
                // leaves the result as "".
                String requestPar = sb.toString();
                String encrypt = Base64Utils.encode(requestPar);
                // Concatenating the StringBuilder calls its toString, which yields the domain, the
                // path and "?ENCODE_DATA=".
                urlReturnReal = url + encrypt;
            }
        }
        LogUtils.logD(" AdvantaRequest getUrl " + urlReturnReal);
        return urlReturnReal;
    }

    /**
     * Runs on a worker thread. The raw response is what gets saved to disk, still encrypted, and
     * initLocalAdConfig decrypts it again when it reads the file back.
     */
    private static void handleAdResponse(String zid, int adzType, String
            response, AdvantaConfig localConfig, AdVantaRequestAdListener adVantaRequestListener) {
        String decryptConfig = AdvantaUtil.getDecryptConfig(response);
        LogUtils.logD(" 解密后数据 response " + decryptConfig);
        if (TextUtils.isEmpty(decryptConfig)) {
            notifyAdFailure(adVantaRequestListener, " response null ");
            return;
        }
        Gson gson = new Gson();
        AdvantaConfigResponse advantaConfigResponse = null;
        try {
            advantaConfigResponse = gson.fromJson(decryptConfig, AdvantaConfigResponse.class);
        } catch (Exception e) {
            LogUtils.logE(" advantaConfigResponse error " + e.getMessage());
        }
        if (advantaConfigResponse == null) {
            notifyAdFailure(adVantaRequestListener, " advantaConfigResponse null ");
            return;
        }
        // On "success" the new config must pass validation for this zone type before it is saved,
        // cached and reported.
        if (TextUtils.equals(advantaConfigResponse.getStatus(), REQUEST_SUCCESS_STATUS)) {
            if (!AdvantaUtil.checkSourceEffective(adzType, advantaConfigResponse.getAdvantaConfig())) {
                notifyAdFailure(adVantaRequestListener, " localConfig checkSourceEffective false ");
                return;
            }
            savaConfigToLocal(zid, response);
            AdvantaConfigManager.putAdvantaConfig(zid, advantaConfigResponse.getAdvantaConfig());
            notifyAdSuccess(adVantaRequestListener, advantaConfigResponse.getAdvantaConfig());
        } else if (TextUtils.equals(advantaConfigResponse.getStatus(), REQUEST_SUCCESS_NOUPDATE_STATUS)) {
            if (!AdvantaUtil.checkSourceEffective(adzType, localConfig)) {
                notifyAdFailure(adVantaRequestListener, " localConfig checkSourceEffective false ");
                return;
            }
            notifyAdSuccess(adVantaRequestListener, localConfig);
        } else {
            // Any other status forwards the server's message as the failure reason.
            notifyAdFailure(adVantaRequestListener, advantaConfigResponse.getMsg());
        }
    }

    /**
     * The early failure is reported synchronously on the caller's thread, while later results come
     * from Volley's listeners.
     */
    public static void imageRequest(String url, AdVantaRequestImageListener adVantaRequestImageListener) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(UserAppHelper.getApplication());
        if (volleySingleton == null || TextUtils.isEmpty(url)) {
            adVantaRequestImageListener.onRequestFailure(" volleySingleton or url null ");
            return;
        }
        // With maxWidth and maxHeight of 0, Volley decodes the image at full size; RGB_565 uses 2
        // bytes per pixel and has no alpha channel.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap == null) {
                    adVantaRequestImageListener.onRequestFailure(" bitmap null ");
                    return;
                }
                adVantaRequestImageListener.onRequestSuccess(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is logged and reported to the listener.
                LogUtils.logE(" onErrorResponse " + error.getMessage() + " url " + url);
                adVantaRequestImageListener.onRequestFailure(" onErrorResponse " + error.getMessage());
            }
        }) {
            // Returns an empty business name, whereas requestAd returns the ADSAPI host's name.
            public String getBizName() {
                return "";
            }
        };
        volleySingleton.addToRequestQueue(imageRequest);
    }

    /**
     * Posting here makes config failures arrive on the main thread even when they are raised from
     * the worker or from Volley.
     */
    private static void notifyAdFailure(AdVantaRequestAdListener adVantaRequestListener, String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                adVantaRequestListener.onAdFailure(msg);
            }
        });
    }

    private static void notifyAdSuccess(AdVantaRequestAdListener adVantaRequestListener,
                                        AdvantaConfig advantaConfig) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                adVantaRequestListener.onAdSuccess(advantaConfig);
            }
        });
    }

    /**
     * Mutates and returns the same map. It adds the appid, adapter id "208", the stored country
     * (empty if none is saved), apiVer "6.0" and the device id, and overwrites any caller values
     * under those keys.
     */
    private static HashMap<String, String> putRequestParam(HashMap<String, String> RequestParam) {
        RequestParam.put(KEY_APPID, AdConfigManager.getInstance().appId);
        RequestParam.put(KEY_ADAPTER_ID, "208");
        RequestParam.put(KEY_COUNTRY, SharedPreferencesUtil.getInstance().getString("key_country", ""));
        RequestParam.put(KEY_API_VER, "6.0");
        RequestParam.put(KEY_DEV_ID, DevicesUtils.getDeviceId());
        return RequestParam;
    }

    /**
     * The null-Volley failure is reported directly on the caller's thread, not through
     * MAIN_HANDLER.
     */
    public static void requestAd(@NonNull String pid, int adzType, @NonNull HashMap<String,
            String> RequestParam, @NonNull AdVantaRequestAdListener adVantaRequestListener, AdvantaConfig advantaConfig) {
        VolleySingleton volleySingleton = VolleySingleton.getInstance(UserAppHelper.getApplication());
        if (volleySingleton == null) {
            adVantaRequestListener.onAdFailure(" volleySingleton null ");
            return;
        }
        RequestParam = putRequestParam(RequestParam);
        StringRequest stringRequest = new StringRequest(getUrl(RequestParam), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Moves decryption, parsing and the file write off Volley's response thread.
                WorkManagerExecutors.executeBounded(new NamedRunnable("ad-advanta-config") {
                    @Override
                    protected void execute() {
                        handleAdResponse(pid, adzType, response, advantaConfig, adVantaRequestListener);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and reported to the listener on the main thread.
                LogUtils.logE(error.toString());
                notifyAdFailure(adVantaRequestListener, error.toString());
            }
        }) {
            public String getBizName() {
                return HostConstants.ADSAPI.getBizName();
            }
        };
        // 5000 ms initial timeout with up to 5 retries; Volley grows each retry's timeout by
        // timeout × multiplier, so 1.0 doubles it: 5, 10, 20, 40, 80 and 160 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1.0f));
        volleySingleton.addToRequestQueue(stringRequest);
    }

    /**
     * Writes the still-encrypted response to pid + ".json" and only logs whether the write
     * succeeded; an empty pid or response writes nothing.
     */
    private static void savaConfigToLocal(String pid, String responseFinal) {
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(responseFinal)) {
            return;
        }
        boolean isSuccess = AdvantaUtil.writeStringToJsonFile(UserAppHelper.getApplication(),
                pid + ".json", responseFinal);
        LogUtils.logD(" savaConfigToLocal pid" + pid + " isWriteSuccess " + isSuccess);
    }

    public static void videoRequest(String url, AdVantaRequestVideoListener adVantaRequestVideoListener, String
            videoId) {
        // An empty videoId is also reported with the " url null " message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(videoId)) {
            adVantaRequestVideoListener.onRequestFailure(" url null ");
            return;
        }
        LoadVideoTask loadVideoTask = new LoadVideoTask(adVantaRequestVideoListener, url, videoId);
        // LoadVideoTask receives the listener, so it reports the result itself.
        videoExecutor.execute(loadVideoTask);
    }

}
