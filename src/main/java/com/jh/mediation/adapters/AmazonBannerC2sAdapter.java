/*
 * Runs an Amazon client-side bid for a 320x50 banner and then shows the creative that was priced.
 * preLoadBid reads the app key and slot id from adIdVals, initialises the SDK through
 * AmazonSdkManager and starts an asynchronous request. That request's callback reports the price
 * and keeps bidInfo. startRequestAd later builds a DTBAdView on the UI thread and fetches that
 * bidInfo, and startShowAd places the view in rootView, so the three calls share adView and
 * bidInfo and are meant to run in that order. View events reach the mediation base through the
 * notify calls in listener.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import ads.callback.BiddingTimeoutListener;

public class AmazonBannerC2sAdapter extends BannerAdapterBase {
    /**
     * Created in startRequestAd and released in onFinishClearCache; while it is null there is
     * nothing to show, pause or resume.
     */
    private DTBAdView adView;

    /**
     * Bid data kept from the successful bid callback and passed to fetchAd, so the view loads the
     * creative that was priced.
     */
    private String bidInfo;

    public static final int ADPLAT_C2S_ID = 872;

    public AmazonBannerC2sAdapter(ViewGroup viewGroup, Context context, config.AdConfig3 adzConfig, config.AdPlatConfig adPlatConfig, BiddingTimeoutListener biddingTimeoutListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, biddingTimeoutListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Amazon C2S banner ";
        LogUtil.LogDByDebug(tag + "-" + msg);
    }


    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Nulling after destroy keeps onPause, onResume and startShowAd from touching a destroyed
        // view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onPause() {
        log(" onPause");
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log(" onResume");
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        // The casts assume ctx is an Activity; a finishing Activity gives no bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // adIdVals holds "appKey,blockId"; fewer than two parts means no bid, and any extra parts
        // are ignored.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return null;
        }
        String appKey = keys[0];
        String blockId = keys[1];
        AmazonSdkManager.getInstance().initSDK(ctx, appKey, null);
        // If the manager does not report itself initialised right after initSDK, this round gives
        // no bid.
        if (!AmazonSdkManager.getInstance().isInit()) {
            return null;
        }
        final DTBAdRequest loader = new DTBAdRequest(ctx, new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        loader.setSizes(new DTBAdSize(320, 50, blockId));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed request reports a price of 0.0 rather than leaving the bid unanswered.
                notifyBidPrice(0.0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                // The price point is mapped by AmazonSdkManager and divided by 1000, so a mapped
                // value of 1500 is reported as 1.5.
                double price = AmazonSdkManager.getPrice(pricePoint) / 1000.0;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(price);
            }

        });
        // An empty request is returned at once; the actual price arrives later through
        // notifyBidPrice in the callback.
        return new bidding.BidRequest();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new DTBAdView(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView == null || adView == null) {
                    return;
                }
                // Clearing rootView first keeps only one banner in the container.
                rootView.removeAllViews();

                // The 320x50 dp size matches the size requested in preLoadBid; -1 in addRule is
                // RelativeLayout.TRUE, which centres the banner.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(ctx,320), CommonUtil.dpToPx(ctx,50));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                rootView.addView(adView, lp);
            }
        });

    }

    /**
     * Maps DTBAdView callbacks to mediation events: a load or a failure ends the request, an
     * impression counts as shown, clicks and closes are forwarded, and opening or leaving the app
     * is only logged.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {

        @Override
        public void onAdClicked(View adMob) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(View adMob) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailed(View adMob) {
            log(" onAdFailed ");
            // The callback carries no error detail, so a fixed code of -999 and an empty message
            // are reported.
            notifyRequestAdFail(-999, "");
        }

        @Override
        public void onAdLeftApplication(View adMob) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(View adMob) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpen(View adMob) {
            log(" onAdOpen ");
        }

        @Override
        public void onImpressionFired(View adMob) {
            log(" onImpressionFired ");
            notifyShowAd();
        }

    };
}
