/*
 * Loads an AppLovin MAX native ad for client-side bidding, renders it into a NativeAdView2 layout
 * and reports its revenue as the bid price. startRequestAd checks the ids, the context and the SDK
 * state, then builds a MaxNativeAdLoader. The loader's listener stores the loaded ad and its
 * revenue in ecpm, tags exchange-served ads in extraReportParameter and hands off to
 * renderBannerView. Rendering finishes asynchronously: only when it succeeds is the request
 * reported as successful, the MAX price data recorded and the view kept for startShowAd.
 * onFinishClearCache removes the view and destroys the loaded ad, while getSDKPrice,
 * getExtraReportParameter and getExtraCreativeInfo expose the collected data to the mediation
 * layer.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.common.common.utils.NumberFormatUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.view.NativeAdView2;

import ads.callback.BiddingTimeoutListener;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;

public class MaxC2SNativeAdapter extends C2SNativeAdapterBase {
    //广告适配器 标示
    public static final int ADPLAT_C2S_ID = 145;
    /**
     * Revenue of the last loaded ad, reset to 0 at each request start so that a failed load
     * reports no price through getSDKPrice.
     */
    private double ecpm = 0;
    private String mPid;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdView maxNativeAdView;
    private MaxAd loadedNativeAd;
    /**
     * Cleared at each request start and filled only by setBidPlatformId for exchange-served ads,
     * so it stays empty for every other network.
     */
    private volatile HashMap<String,Object> extraReportParameter = new HashMap<>();//额外的上报参数


    public MaxC2SNativeAdapter(ViewGroup viewGroup,Context ctx, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(viewGroup, ctx,adzConfig,adPlatConfig,listener);
    }

    private void log(String msg) {
    }

    @Override
    public boolean startRequestAd() {
        // Cleared first so tags from a previous ad do not carry into this request, even when it
        // returns early.
        extraReportParameter.clear();
        String idvals[] = adPlatConfig.adIdVals.split(",");
        if (idvals.length < 1) {
            return false;
        }
        mPid = idvals[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Both checks return false: if requests may not trigger init, the ad is skipped, and if
        // init has not finished, this call only starts it with the "max" provider, so a later
        // request does the load.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }
        if (!ApplovinInitManager.getInstance().isInit()) {
            ApplovinInitManager.getInstance().setMediationProvider("max");
            ApplovinInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }


        ecpm = 0;
        nativeAdLoader = new MaxNativeAdLoader(mPid);
        // The creative id comes from this review callback, not from the load callback.
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener(){
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView + " MaxAd " + ad);
                // Fails with code -999, the same code the render paths use for their own failures.
                if (ad == null) { //广告为空，通知请求失败
                    notifyRequestAdFail(-999,"");
                    return;
                }
                MaxFetcherHelper.getInstance().registerMaxAd(ad);

                String revenuePrecision = ad.getRevenuePrecision();
                // Revenue becomes the bid price, but success is not reported here; it is reported
                // only after renderBannerView's render callback succeeds.
                ecpm = ad.getRevenue();
                String networkName = ad.getNetworkName();
                log("Max auction success price " + ecpm + " network " + networkName + " getRevenuePrecision " + revenuePrecision );
                //加载原生广告成功
                loadedNativeAd = ad;
                setBidPlatformId(networkName);
                renderBannerView(ecpm,ad);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                notifyRequestAdFail(error.getCode(),error.getMessage());
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                MaxFetcherHelper.getInstance().registerMaxAd(ad);
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log(" onNativeAdExpired ");
            }
        });
        // The floor is applied before loadAd so it affects this load; true only means the load
        // started, and the outcome reaches the listener.
        if (nativeAdLoader != null) {
            backFloorPriceToMax(nativeAdLoader);
            nativeAdLoader.loadAd();
        }
        return true;
    }

    private void setBidPlatformId(String networkName) {
        // Only exchange-served ads are tagged: platformId comes from getMaxExchangePlatId,
        // isSubPlat is 3 and pPlatId is this adapter's platId.
        if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 146;
    }

    /**
     * 设置bidfloor到max
     */
    public void backFloorPriceToMax(MaxNativeAdLoader nativeAdLoader) {
        // The floor is passed only when the SetMaxIdPrice custom parameter reads "1"; any other
        // value, including the "0" default passed in, leaves the loader unchanged.
        if (TextUtils.equals(NumberFormatUtils.getString(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1")) {//使用域值控制开关 ！！！
            MaxAdHelper.setNativeBackFloorPriceToMax(nativeAdLoader, getBidOrWfFloorPrice());
        }
    }

    private MaxNativeAdView createNativeAdView(NativeAdView2 nativeAdView2) {
        // Maps each MAX slot (media, title, body, icon, options, call to action) to the matching
        // view id in the NativeAdView2 layout, so nativeAdLoader.render fills that layout.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeAdView2)
                .setMediaContentViewGroupId(nativeAdView2.getMediaViewResId())
                .setTitleTextViewId(nativeAdView2.getTitleResId())
                .setBodyTextViewId(nativeAdView2.getDescResId())
                .setIconImageViewId(nativeAdView2.getIconViewResId())
                .setOptionsContentViewGroupId(nativeAdView2.getAdchoiceViewResId())
                .setCallToActionButtonId(nativeAdView2.getActionResId())
                .build();
        return new MaxNativeAdView(binder, ctx);
    }
    private void renderBannerView(double price,MaxAd maxAd) {
        // Reads the media aspect ratio from the stored ad so NativeAdView2 sizes its media area to
        // match.
        MaxNativeAd maxNativeAd = loadedNativeAd.getNativeAd();

        FrameLayout fl = new FrameLayout(ctx);
        NativeAdView2 nativeAdView2 = new NativeAdView2.Builder()
                .setRenderType(2)
                .setNativeAdLayout(fl)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(maxNativeAd.getMediaContentAspectRatio())
                .build(ctx);
        nativeAdView2.render(new NativeAdView2.RenderCallback() {
            @Override
            public void onRenderSuccess(NativeAdView2 nativeAdView2) {
                log("onRenderSuccess ");
                MaxNativeAdView nativeAdView = createNativeAdView(nativeAdView2);
                maxNativeAdView = nativeAdView;
                // The loader, the ad or the root view may have been cleared while rendering; in
                // that case the load counts as failed with -999 and nothing is rendered.
                if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                    notifyRequestAdFail(-999,"");
                    return;
                }
                nativeAdLoader.render(nativeAdView, loadedNativeAd);
                // Success is reported with the revenue captured at load time, so the bid price
                // equals ecpm.
                notifyRequestAdSuccess(price);

                // Second-price and success-layer data are derived from this ad's revenue and the
                // adapter's bidding state, then stored for reporting.
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(null), getMaxPriceAdzPlat(null), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());//接入max网络成功那层
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(),maxPriceBean.getSecondBidPriceBackUp(),maxPriceBean.getPriceAdzPlat());//max返回的二价
                //接入max网络 成功那层id 不能用Max上报时的Pid
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), maxAd.getNetworkPlacement(),mPid);
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                // A render failure is reported with -999 and the render message.
                notifyRequestAdFail(-999,msg);
            }
        });

    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Showing needs both a loaded ad and a rendered view, and notifyShowAd fires just before
        // the view is added to the container.
        if (loadedNativeAd == null) {
            return;
        }
        if (maxNativeAdView != null) {
            notifyShowAd();
            addAdView(maxNativeAdView);
        }
    }

    /**
     * 广告关闭后的清理资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cleanup runs only when a view was rendered: the view field is cleared only if rootView
        // exists to remove it from, and the ad is destroyed only while the loader and the ad both
        // exist.
        if(maxNativeAdView != null){
            if(rootView != null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
            if (nativeAdLoader != null&&loadedNativeAd!=null) {
                nativeAdLoader.destroy(loadedNativeAd);
                nativeAdLoader.destroy();
                loadedNativeAd = null;
            }
        }

    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is reported as 0, e.g. -1.0 gives 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int handleAdPlatform) {
        HashMap<String,Object> extraParams = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(extraParams,mPid,handleAdPlatform);
        // An empty map is turned into null, so callers get null when the helper added nothing.
        return extraParams.isEmpty() ? null : extraParams;
    }
}
