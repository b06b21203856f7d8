/*
 * Opens a store page for an advertised package. On channels other than Amazon it opens Google Play
 * with a referrer string; on Amazon it opens the Amazon Appstore. goToMarket(Context, map) reads
 * its parameters from the map and builds an ACTION_VIEW intent pinned to the store package. On
 * Google Play it chooses between an embedded overlay, started from an Activity for a result, and a
 * plain startActivity launch. On Amazon it reports an install-referrer event and launches the
 * store, and when the package is not installed it schedules one delayed AmazonJumpTask. The
 * singleton owns that task and its main-thread handler, so a newer schedule replaces a pending
 * one.
 */
package com.renralin.advanta.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.AppVersionUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.jh.sdk.AdConfigManager;
import com.jh.utils.LogUtil;
import com.jh.utils.StatisticReporter;

import ads.tracking.InstallReferrerHelper;

import java.util.HashMap;

import app.analytics.BuglyDispatcher;

/**
 * 跳转 Google Play 或亚马逊商店
 */
public class AdvantaAdsHelper {

    private final String TAG = "AdvantaAdsHelper ";
    private static volatile AdvantaAdsHelper mInstance;
    /**
     * 60 * 1000 ms, so the second Amazon launch comes 60 seconds after the first.
     */
    private long delayGoToAmazonTime = 60 * 1000;
    /**
     * One reusable task; setJumpData refills it before each post.
     */
    private final AmazonJumpTask amazonSecondaryDropDonTask = new AmazonJumpTask();
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 单例模式
     */
    public static AdvantaAdsHelper getInstance() {
        // Double-checked locking on a volatile field, so concurrent callers get the same single
        // instance.
        if (mInstance == null) {
            synchronized (AdvantaAdsHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdvantaAdsHelper();
                }
            }
        }
        return mInstance;
    }


    private AdvantaAdsHelper() {

    }

    /**
     * 非亚马逊渠道上报跳转统计
     */
    private void adsOnNewEvent(String status, boolean flicker) {
        //非亚马逊渠道 上报
        if (!StatisticReporter.isAmazonChannel() && !TextUtils.isEmpty(status)) {
            // Reported only off Amazon and with a non-empty status; flicker is recorded as "1" or
            // "0".
            HashMap<String, Object> map = new HashMap<>();
            map.put("status", status);
            map.put("utm_source_inline_install", flicker ? "1" : "0");
            AnalyticsFacade.logParamsEventValues("ads_sdk_test", map, 1, 4);
            log(" adsOnNewEvent uri " + status + " canOnlineInstall " + flicker);
        }
    }

    /**
     * 跳转地址,拼接
     *
     * @param canOnlineInstall 为 true 时使用 https://play.google.com/d
     */
    private String getGoogleJumpUrl(boolean canOnlineInstall, String playStoreParams) {
        String url = canOnlineInstall ? "https://play.google.com/d" : "market://details";
        url += playStoreParams;
        return url;
    }

    public void goToMarket(Context context, HashMap<String, String> map) {
        String downPackageName = map.get("downPackageName");
        String advantaAdId = map.get("advantaAdId");
        String videoMaterialId = map.get("videoMaterialId");
        String url = map.get("url");
        String embeddedDownload = map.get("embeddedDownload");;
        // Embedded mode only when embeddedDownload is exactly "1"; null or any other value means
        // the default launch.
        boolean canOnlineInstall = TextUtils.equals(embeddedDownload, "1");
        // ens falls back to "1" when the key is missing or empty.
        String ens = "1";
        if (!TextUtils.isEmpty(map.get("ens"))) {
            ens = map.get("ens");
        }
        log(" embeddedDownload " + canOnlineInstall + " downPackageName " + downPackageName + " videoMaterialId " + videoMaterialId + " url：" + url);
        // An empty url stops before any intent is built, even on the Google Play path, where url
        // is then replaced by the built parameters.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Joins material id, app id and ad id with "|"; string concatenation turns a null part
            // into "null".
            String aid = videoMaterialId + "|" + AdConfigManager.getInstance().appId + "|" + advantaAdId;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            /**
             * 谷歌
             */
            if (!StatisticReporter.isAmazonChannel()) {
                intent.setPackage("com.android.vending");
                // %3D and %26 are the percent-encoded '=' and '&', so the whole key-value list
                // travels as a single referrer parameter; the string ends at
                // utm_source_inline_install%3D so "0" or "1" can be appended.
                String playStoreParams = "?id=" + downPackageName + "&referrer=utm_source" + "%3D" + aid +
                        "%26utm_source_package%3D" + CommonUtil.getAppPackageName(context) + "%26utm_source_package_version%3D" + AppVersionUtil.getInstance().getVersionCode(context)
                        + "%26utm_source_device_id%3D" + DevicesUtils.getDeviceId()
                        + "%26ens%3D" + ens + "%26utm_source_inline_install%3D";
                // Starts with inline flag "0"; it becomes "1" only after an overlay-capable
                // activity resolves.
                url = playStoreParams + "0";
                intent.setData(Uri.parse(getGoogleJumpUrl(canOnlineInstall, url)));
                if (canOnlineInstall) {//支持嵌入式跳转
                    intent.putExtra("overlay", true);
                    intent.putExtra("callerId", CommonUtil.getAppPackageName(context));
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        canOnlineInstall = false;
                        intent.setData(Uri.parse(getGoogleJumpUrl(canOnlineInstall, url)));
                        log(" 当前设备环境不支持嵌入式跳转，更改跳转方式为默认跳转方式 ");
                    } else {
                        url = playStoreParams + "1";
                        intent.setData(Uri.parse(getGoogleJumpUrl(canOnlineInstall, url)));
                    }
                }
                // canOnlineInstall may have been cleared just above, so this tests the outcome of
                // the resolve check.
                if (canOnlineInstall) {//嵌入式跳转
                    goToMarketEmbeddedDownload(context, intent, playStoreParams);
                } else {//默认跳转
                    goToMarket(context, intent);
                }
            } else {
                /**
                 * 亚马逊
                 */
                intent.setPackage("com.amazon.venezia");
                // Amazon uses the url from the map unchanged.
                intent.setData(Uri.parse(url));
                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("pid", "amazon_int");
                map2.put("aid", aid);
                map2.put("pkg", downPackageName);
                map2.put("ens", ens);
                map2.put("click_device_id", DevicesUtils.getDeviceId());
                // The referrer event is reported before the store is opened.
                InstallReferrerHelper.getInstance().reportEvent(context, 1, map2);
                goToMarket(context, intent);//amazon 直接跳转
                // Installation is checked right after the launch; only a package not yet installed
                // gets the delayed retry.
                if (!CommonUtil.isAppInstalled(downPackageName)) {
                    log("未下载应用：60s后再次尝试下拉");
                    //延时再次跳转亚马逊商店
                    handler.removeCallbacks(amazonSecondaryDropDonTask);
                    amazonSecondaryDropDonTask.setJumpData(context, intent, downPackageName);
                    handler.postDelayed(amazonSecondaryDropDonTask, delayGoToAmazonTime);
                } else {
                    log("应用程序已经安装");
                }
            }
            log("api ads go to market url：" + url + " embeddedDownload " + canOnlineInstall);
        } catch (Exception e) {
            BuglyDispatcher.postCaughtException(new Throwable("goToMarket error " + e));
            log(" goToMarket error " + e);
        }
    }

    /**
     * 延时后再次跳转亚马逊商店
     */
    public class AmazonJumpTask implements Runnable {
        private Context context;
        private String downPackageName;
        private Intent intent;

        @Override
        public void run() {
            // The store opens again only when the package now reports as installed; otherwise the
            // retry just logs.
            if (CommonUtil.isAppInstalled(downPackageName)) {
                goToMarket(context, intent);
            } else {
                log("未下载应用");
            }
            // Drops the context reference after the run; the intent and package stay until the
            // next setJumpData.
            context = null;
        }

        public void setJumpData(Context context, Intent intent, String downPackageName) {
            this.context = context;
            this.intent = intent;
            this.downPackageName = downPackageName;
        }
    }


    /**
     * 日志输出
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * 以嵌入方式跳转 Google Play，失败时走默认方式
     */
    private void goToMarketEmbeddedDownload(Context context, Intent intent, String url) {
        // A null context or intent does nothing.
        if (intent == null || context == null) {
            return;
        }
        //startActivityForResult 需要 Activity
        if (context instanceof Activity) {
            // Request code 0; any exception from the launch falls back to the default mode below.
            try {
                log("goToMarketEmbeddedDownload（内嵌入方式） ");
                ((Activity) context).startActivityForResult(intent, 0);
            } catch (Exception e) {
                log("goToMarketEmbeddedDownload 跳转失败 fail 更改至默认跳转方式 ");
                //跳转失败 更改至默认跳转方式
                intent.setData(Uri.parse(getGoogleJumpUrl(false, url + "0")));
                goToMarket(context, intent);
            }
        } else {
            log("goToMarketEmbeddedDownload 跳转失败 fail not activity 更改至默认跳转方式 ");
            intent.setData(Uri.parse(getGoogleJumpUrl(false, url + "0")));
            goToMarket(context, intent);
        }
    }

    /**
     * 默认跳转方式
     */
    private void goToMarket(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            // Clears the overlay extras so the embedded fallback can reuse the same intent as a
            // plain store view.
            intent.removeExtra("overlay");
            intent.removeExtra("callerId");
            // Errors such as ActivityNotFoundException, when the pinned store app is missing, are
            // only logged and there is no retry.
            context.startActivity(intent);
        } catch (Exception e) {
            log("goToMarket e 跳转失败 " + e.getMessage());
        }
    }
}
