/*
 * Banner adapter that loads one Mintegral native ad and renders it as a banner view.
 * startRequestAd splits adIdVals into app id, key and unit id. If the SDK is not initialized it
 * starts initialization and reports false; otherwise it loads on the UI thread and reports true.
 * The listener checks the first campaign, builds and renders a NativeAdView2, and only a
 * successful render marks the adapter loaded. startShowAd binds the campaign and adds the view. An
 * impression sets isShowed, which onFinishClearCache needs before it releases the handler and
 * reports the close.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingBannerListener;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter2 extends MediationAdapterBase {
    public final static int ADPLAT_ID = 821;
    private final static String TAG="------Mintegral Native Banner ";
    /**
     * Positions of app id, app key and unit id in the comma-separated adIdVals string;
     * ONLINE_CONFIG_SIZE is the minimum number of parts a request needs.
     */
    private final static int ONLINE_CONFIG_APPID = 0;
    private final static int ONLINE_CONFIG_APPKEY = 1;
    private final static int ONLINE_CONFIG_UNITID = 2;
    /**
     * Set only after the native view renders successfully; isLoaded returns it.
     */
    private boolean isloaded = false;
    /**
     * Set on impression; onFinishClearCache releases the handler only while this is true.
     */
    private boolean isShowed = false;
    private MBNativeHandler mMBNativeHandler;
    /**
     * First campaign from the latest load; startShowAd needs it together with the handler and the
     * view.
     */
    private Campaign campaign;
    private NativeAdView2 mNativeBannerView;

    private final static int ONLINE_CONFIG_SIZE = 3;//代表配置的参数个数

    public MintegralNativeBannerAdapter2(ViewGroup viewGroup, Context context, AdConfig3 adzConfig, AdPlatConfig platConfig,
                                        BiddingBannerListener listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Both flags are reset so a new request never reports the previous ad as loaded or shown.
        isloaded = false;
        isShowed = false;
        // For "a,b,c" the parts give app id a, key b and unit c; fewer than three parts fails the
        // request with false.
        String[] bannerIds = adPlatConfig.adIdVals.split(",");
        if (bannerIds.length < ONLINE_CONFIG_SIZE) {
            return false;
        }
        String appID = bannerIds[ONLINE_CONFIG_APPID];
        String appKey = bannerIds[ONLINE_CONFIG_APPKEY];
        String unitID = bannerIds[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitID);
        // ctx is cast to Activity, so the adapter expects an Activity context; a finishing
        // Activity ends the request with false.
        if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(unitID)&&ctx!=null&&!((Activity) ctx).isFinishing()) {
            // An uninitialized SDK gets initialized with the full adIdVals string and this request
            // returns false instead of waiting; once isInit is true, a later request goes straight
            // to loading.
            if (!MintegralSdkManager.getInstance().isInit()){
                MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals, null);
                return false;
            }else {
                loadBannerAd(unitID);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // Does nothing until a load has produced the handler, the view and the campaign.
        // registerView binds the campaign to the view before it is added full width and centered.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null){
            mMBNativeHandler.registerView(mNativeBannerView,campaign);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, rllp);
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        // Runs only after an impression. The listener is detached and the handler dropped, and
        // isShowed is reset so a second call does nothing; the close is reported last.
        if (mMBNativeHandler != null && isShowed){
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Marks the view as timed out if one was built; the listener callbacks separately check
        // the inherited isTimeOut flag.
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }

    private void loadBannerAd(final String bannerUnitID) {
        log("loadBannerAd");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", bannerUnitID);
                // Requests a single ad with video allowed; the listener only ever uses the first
                // campaign.
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }

    /**
     * Each load callback returns early once the request timed out or the Activity is gone, so no
     * late success or failure is reported.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: "+ message);
            if (isTimeOut||ctx == null|| ((Activity)ctx).isFinishing() ){
                return;
            }
            notifyRequestAdFail(-999,message);
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (isTimeOut||ctx == null|| ((Activity)ctx).isFinishing() ){
                return;
            }
            // A null or empty list, a campaign without an app name, or one without an image URL
            // each fail with code -999.
            if (null != list && !list.isEmpty()) {
                campaign = list.get(0);
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail(-999,"素材加载错误");
                    return;
                }

                if (TextUtils.isEmpty(campaign.getImageUrl())){
                    notifyRequestAdFail(-999,"url is null");
                    return;
                }
                // 加载广告成功
                String adTitle = campaign.getAppName();
                String adDesc = campaign.getAppDesc();
                String adCall = campaign.getAdCall();
                // Only a null call-to-action gets the default text; an empty string is kept as it
                // is.
                if (adCall == null){
                    adCall = "look over now";
                }
                MBAdChoice adChoice = new MBAdChoice(ctx);
                adChoice.setCampaign(campaign);
                // Rechecked before building the view, so a timeout or a finishing Activity at this
                // point stops the render.
                if (isTimeOut||ctx == null|| ((Activity)ctx).isFinishing() ){
                    return;
                }
                NativeAdView2.Builder builder = new NativeAdView2.Builder();
                // Uses render type 0, a new RelativeLayout and the banner type from the ad zone
                // config.
                mNativeBannerView = builder
                        .setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(adTitle)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(adDesc)
                        .setCtaText(adCall)
                        .setAdOptionsView(adChoice)
                        .setBannerType(((AdConfig3)adzConfig).bannerType)
                        .build(ctx);
                mNativeBannerView.render(new NativeAdView2.RenderCallback() {
                    @Override
                    public void onRenderFail(String message) {
                        log("onRenderFail: "+ message);
                        notifyRequestAdFail(-999,message);
                    }

                    @Override
                    public void onRenderSuccess(NativeAdView2 nativeAdView2) {
                        log("onRenderSuccess");
                        // Success is notified before isloaded is set, so isLoaded still returns
                        // false while that notification runs.
                        notifyRequestAdSuccess();
                        isloaded = true;
                    }
                });
            }else {
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
            }
        }

        // Reports the show and enables the cleanup in onFinishClearCache.
        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
            isShowed = true;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            // After the click is reported, the banner view is collapsed.
            notifyClickAd();
            if (mNativeBannerView != null){
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }
    };

    /**
     * Prefixes each message with the platform id and TAG before passing it to the debug logger.
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG+msg);
    }
}
