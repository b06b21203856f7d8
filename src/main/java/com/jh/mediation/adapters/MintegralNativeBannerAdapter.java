/*
 * Loads one Mintegral native campaign, renders it into a NativeAdView2, and shows it in the banner
 * container. startRequestAd reads "appid,appkey,unitid" from adIdVals. If the Mintegral SDK is not
 * initialized yet, it starts init and reports that no request was made; otherwise it creates an
 * MBNativeHandler on the UI thread. The shared listener checks the first campaign, builds and
 * renders the view, and reports success only after rendering succeeds. startShowAd then registers
 * that rendered view for tracking and adds it, and onFinishClearCache releases the handler and
 * drops the cached campaign and view.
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
import ads.callback.BiddingTimeoutListener;
import config.AdConfig3;
import config.AdPlatConfig;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter  extends BannerAdapterBase{

    public static final int ADPLAT_ID = 821;
    private static final String TAG = "------Mintegral Native Banner ";
    /**
     * Positions inside the comma-separated adIdVals string.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    private MBNativeHandler mMBNativeHandler;
    private Campaign campaign;
    /**
     * Set only on render success, so startShowAd's check shows a view only after rendering has
     * succeeded.
     */
    private NativeAdView2 nativeBannerView;
    /**
     * Holds the view while it is being rendered, before onRenderSuccess.
     */
    private NativeAdView2 mNativeBannerView;

    public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adPlatConfig, AdPlatConfig adPlatInfo, BiddingTimeoutListener biddingTimeoutListener) {
        super(viewGroup, context, adPlatConfig, adPlatInfo, biddingTimeoutListener);
    }


    /**
     * Shared by every handler this adapter creates; it reports impressions, clicks, failures and
     * load results to the base class.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {


            log("onAdLoaded");

            // Only the first campaign is used, since requests ask for ad_num 1; a missing list, a
            // missing campaign, an empty app name or an empty image URL each fail with code -999.
            if (null == list || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            campaign = list.get(0);
            if (null == campaign || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }

            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();
            // Falls back to a fixed call-to-action text when the campaign has none.
            String cta = campaign.getAdCall() == null ? "look over now" :  campaign.getAdCall();

            if (mMBNativeHandler != null) {
                // The handler's request id is recorded as the creative id.
                String creativeId = mMBNativeHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            // ctx must be an Activity; the cast relies on it. A finishing activity ends the flow
            // with no success or failure callback.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);

            NativeAdView2.Builder builder = new NativeAdView2.Builder();
            mNativeBannerView = builder
                    .setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(adChoice)
                    .build(ctx);
            mNativeBannerView.render(new NativeAdView2.RenderCallback() {
                @Override
                public void onRenderFail(String s) {
                    log("onRenderFail: " + s);
                    notifyRequestAdFail(-999, s);
                }

                @Override
                public void onRenderSuccess(NativeAdView2 nativeAdView2) {
                    log("onRenderSuccess");
                    nativeBannerView = nativeAdView2;                  //记录已渲染好的View用于展示

                    notifyRequestAdSuccess();
                }
            });
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        // Clearing the handler and the cached campaign and view makes startShowAd's null checks
        // skip showing afterwards.
        if (null != mNativeAdListener) {
            mNativeAdListener = null;
        }
        if (null != mMBNativeHandler) {
            // The handler is released before its listener is detached and the reference dropped.
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (null != nativeBannerView) {
            nativeBannerView = null;
        }
        if (null != campaign) {
            campaign = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adConfigStr = adPlatConfig.adIdVals;
        // Fewer than three parts fails at once, so "app,key" returns false. The appkey part is
        // read but not used further in this method.
        String[] adConfigs = adConfigStr.split(",");
        if (adConfigs.length < 3) {
            return false;
        } else {
            String appid = adConfigs[ONLINE_CONFIG_APPID];
            String appkey = adConfigs[ONLINE_CONFIG_APPKEY];
            String unitid = adConfigs[ONLINE_CONFIG_UNITID];

            log(" unitid: " + unitid);

            // Requires a non-empty app id and unit id and a live activity.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)
                    || null == ctx || ((Activity) ctx).isFinishing()) {
                return false;
            }

            //初始化sdk
            if (!MintegralSdkManager.getInstance().isInit()) {
                // Passes the full adIdVals string to the SDK manager and returns false, so this
                // call makes no request; a later call can load once init is done.
                MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return false;
            } else {
                loadBannerAd(unitid);
                return true;
            }
        }
    }

    private void loadBannerAd(String unitId) {
        log("loadBannerAd");
        final String finalUnitId = unitId;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built on the UI thread; properties request a single ad and allow
                // video.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", finalUnitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when the handler, the rendered view and the campaign all still exist,
                // which is not the case after a failed render or after clearing.
                if (mMBNativeHandler != null && nativeBannerView != null && campaign != null) {
                    mMBNativeHandler.registerView(nativeBannerView, campaign);
                    RelativeLayout.LayoutParams meLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The view fills the container's width, wraps its height, and is centred.
                    meLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    addAdView(nativeBannerView, meLayout);
                }
            }
        });
    }
}
