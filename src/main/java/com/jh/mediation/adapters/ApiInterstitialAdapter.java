/*
 * Drives one self-served API interstitial through request, load, show and teardown. startRequestAd
 * turns the plat id and comma-separated adIdVals into an app id, a placement id and an api type,
 * then reaches loadAd on the UI thread. For api type 21 it goes through ApiSdkManager init and
 * ApiInitCallback first; for other types it posts a Runnable directly. loadAd builds an
 * InterstitialView wired to adListener, and adListener reports load, show, click and close back
 * through the base notify methods. startShowAd attaches that view to the Activity content, and
 * onFinishClearCache destroys it; the isloaded flag is shared between these steps.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;

import com.jh.utils.LogUtil;
import com.self.api.view.InterstitialView;

import java.util.HashMap;

import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

public class ApiInterstitialAdapter extends BaseInterstitialAdapter {

    public final static int ADPLAT_ID = 0;// Api 定义ID
    private String TAG = "AdvApi Inters ";
    /**
     * Created by loadAd and set to null by onFinishClearCache, so isLoaded and startShowAd must
     * handle null.
     */
    private InterstitialView instertitial;
    private long time;
    /**
     * Set only by a successful receive and cleared on each new request or cache clear; it gates
     * whether onClosedAd reports a close.
     */
    private boolean isloaded = false;

    public ApiInterstitialAdapter(Context context, AdConfig4 AdConfig4,
                                  AdPlatConfig adPlatConfig, BiddingFullListener listener) {
        super(context, AdConfig4, adPlatConfig, listener);
    }

    /**
     * Runs on the UI thread, either from the Runnable in startRequestAd or from ApiLoadAdRunnable
     * after SDK init.
     */
    final void loadAd(int apiId, String placementId, String appId) {

        this.instertitial = new InterstitialView(ctx, apiId, appId,
                placementId, adListener);

        this.instertitial.setRotate(false);

        // Screen density turns the configured close-button size from dp into pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int closeBtWidth = 0;
        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // A close button is configured only when a position is set and a size string exists; only
        // the first comma-separated value is used as the width.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] size = clsbtnSize.split(",");
            try {
                double parseDouble = Double.parseDouble(size[0]);
                if (parseDouble != 0) {
                    // Rounded dp-to-px conversion, e.g. clsbtnSize "20,20" at density 3.0 gives
                    // (int)(60 + 0.5) = 60 px; a zero or unparsable width leaves 0.
                    closeBtWidth = (int) (parseDouble * density + 0.5);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                log(" parseDouble failed" + e);
            }
            log(" width : " + closeBtWidth + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
            if (instertitial != null)
                this.instertitial.setClsBtn(adPlatConfig.clsbtnPosition, closeBtWidth);
        }
        if (instertitial != null)
            this.instertitial.load();
    }

    /**
     * Every callback funnels into the base notify methods; receive callbacks are dropped once the
     * inherited isTimeOut flag is set or the Activity is finishing.
     */
    com.self.api.utils.ApiAdListener adListener = new com.self.api.utils.ApiAdListener() {

        @Override
        public void onRecieveSuccess(View adUnit, String id, boolean canOnlineInstall) {// 请求成功

            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            setCanOnlineInstall(canOnlineInstall);
            setCreativeId(id);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View adUnit, final String errStr) {// 请求失败

            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + errStr);
            // The failure is reported 1000 ms later on a Handler tied to the current thread's
            // Looper, always with code -999.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyRequestAdFail(-999, errStr);
                }

            }, 1000);
        }

        @Override
        public void onDisplayed(View adUnit) {// 展示成功
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onCompleted(View adUnit) {// 展示完毕

        }

        @Override
        public void onClicked(View adUnit) {// 点击
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View adUnit) {
            log("onClosedAd isloaded : " + isloaded);
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A close is reported only when this request had loaded, so a close from an ad that
            // never loaded stays silent.
            if (isloaded) {
                log("关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onAdPlay() {// 用户进入试玩页面回调
            log(" onAdPlay ");
            // Entering the playable page counts as a click, tagged with is_playable = 1.
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put("is_playable", 1);
            notifyClickAd(extras);
        }

        @Override
        public void onPlayChallengeStarted() {// 用户开始游玩试玩广告回调
            log(" onPlayChallengeStarted ");
            adsOnNewPlayableFirstTouchEvent();
        }

        @Override
        public void onPlayEndCardShown(boolean reward) {// 用户试玩完成页面回调 ，参数代表winStatus,是否达到试玩任务成功标准
            log(" onPlayEndCardShown ");
            HashMap<String, Object> extras = new HashMap<String, Object>();
            // The end-card win status is reported as a click extra, e.g. reward true gives
            // playable_level_complete "win".
            extras.put("playable_level_complete", reward ? "win" : "lose");
            extras.put("is_playable", 1);
            notifyClickAd(extras);
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

    };

    final void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        // Per-request state is reset before anything can fail, and the log tag now carries the
        // current plat id.
        setCreativeId("");
        this.TAG = adPlatConfig.platId + "---Api Inters---";
        log("广告开始");
        this.time = System.currentTimeMillis();
        isloaded = false;
        final String pid;
        final String appid;
        int platId = adPlatConfig.platId;
        final int apiType;
        // Long plat ids are divided by 100 to get the base id, e.g. 52101 becomes 521.
        if (platId > 10000) {
            platId = platId / 100;
        }
        String adIdVals=adPlatConfig.adIdVals;
        String[] adList = adIdVals.split(",");
        // Plat 521 ignores adIdVals and uses fixed ids "1" and "1".
        if (521 == platId) {
            adList = new String[]{"1", "1"};
        }

        if (523 == platId) {
            return false;
        }

        // Plats 528 and 532 carry only the placement id, so appid is forced to "1", e.g. "abc"
        // gives appid "1" and pid "abc".
        if (528 == platId || 532 == platId) {
            adList = new String[]{"1", adList[0]};
        }


        if (adList.length >= 2) {
            appid = adList[0];
            pid = adList[1];
            log("appid : " + appid);
            log("pid : " + pid);
        } else {
            return false;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // The api type is the second element returned by ApiIdMapper for the base plat id.
            apiType = ApiIdMapper.getApiIds(platId)[1];
            log("apiId : " + apiType);

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // Type 21 loads only after ApiSdkManager allows requests and its init succeeds; if
                // requests are refused, the method returns false.
                if (apiType == 21) {
                    boolean canRequestAds = ApiSdkManager.getInstance().canRequestAds();
                    if (!canRequestAds) {
                        return false;
                    }
                    ApiSdkManager.getInstance().initSDK(ctx, null, new ApiInitCallback(this, apiType, pid, appid));
                } else {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(apiType, pid, appid);
                        }
                    });
                }
                // True means a load was started; the actual outcome arrives later through
                // adListener.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (instertitial != null)
            return this.instertitial.isLoadAds();
        return false;
    }

    @Override
    public void startShowAd() {
        if (instertitial == null) {
            return;
        }

        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                {
                    // A view that already has a parent is not added again, because adding a child
                    // that still has a parent makes ViewGroup throw.
                    ViewParent parent = instertitial.getParent();
                    ViewGroup group = (ViewGroup) parent;
                    if (group != null) {
                        return;
                    }
                }
                ((Activity) ctx).addContentView(instertitial,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                instertitial.show();
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        // Clears the loaded flag first, so a later close callback does not report.
        isloaded = false;
        if (instertitial != null) {
            this.instertitial.onDestroy();
            this.instertitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

}
