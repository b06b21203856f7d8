/*
 * Runs a BidMachine client-to-server banner bid, then loads and shows the banner that won.
 * preLoadBid builds a 320x50 BannerRequest and reports its auction price to the base class through
 * notifyBidPrice. receiveBidResult passes the mediation win or loss back to that request.
 * startRequestAd creates a BannerView that loads the same stored request, and startShowAd attaches
 * the view to rootView on the UI thread. preLoadBid must therefore run before startRequestAd, and
 * onFinishClearCache destroys the view.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import ads.callback.BiddingTimeoutListener;
import com.jh.utils.LogUtil;
import config.AdConfig3;
import config.AdPlatConfig;

import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

public class BidMachineC2SBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 870;//c2s的Id

    private BannerRequest bannerRequest;
    /**
     * Set when the auction succeeds and read later in onAdLoaded, so the creative id reported
     * comes from the auction that produced the loaded banner.
     */
    private AuctionResult auctionResult;
    private BannerView bannerView;
    /**
     * Stays true once set, so this instance reports at most one show failure.
     */
    private boolean isReportShowError = false;

    public BidMachineC2SBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adConfig3, AdPlatConfig adPlatConfig, BiddingTimeoutListener biddingTimeoutListener) {
        super(viewGroup, context, adConfig3, adPlatConfig, biddingTimeoutListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S banner " + "-" + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * 发起C2S竞价请求，SDK未初始化时先初始化
     *
     * @return 竞价请求，未发起时为null
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity here, so the adapter requires an Activity context; a finishing
        // activity gives up the bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return null;
        }
        // On the first call, before the SDK is ready, this only starts initialisation with the
        // first ad id and returns null, so that round has no bid; a later call places it.
        if (!BidMachineSdkManager.getInstance().isInit()) {
            BidMachineSdkManager.getInstance().initSDK(ctx, adIds[0], null);
            return null;
        }

        // The placement id is the first configured ad id with "banner" appended.
        String placementId = adIds[0] + "banner";
        bannerRequest = new BannerRequest.Builder()
                .setSize(BannerSize.Size_320x50)
                .setPlacementId(placementId)
                .setListener(new BannerRequest.AdRequestListener() {//广告的事件监听
                    @Override
                    public void onRequestSuccess(@NonNull BannerRequest request, @NonNull AuctionResult result) {
                        log("onRequestSuccess");
                        if (result != null) {
                            BidMachineC2SBannerAdapter.this.auctionResult = result;
                            // The auction price is divided by 1000 before it is reported, e.g.
                            // 2500 becomes 2.5.
                            double price = auctionResult.getPrice() / 1000.0;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        } else {
                            notifyBidPrice(0d);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull BannerRequest request, @NonNull BMError error) {
                        log("onRequestFailed " + error.toString());
                        // A failed auction is reported as price 0 so the bidding round can finish
                        // without this platform.
                        notifyBidPrice(0d);
                    }

                    @Override
                    public void onRequestExpired(@NonNull BannerRequest request) {
                        // Expiry is only logged and does not notify any price.
                        log("onRequestExpired ");
                    }
                }).build();
        bannerRequest.request(ctx);
        // An empty BidRequest only marks that a request was sent; the price arrives later through
        // notifyBidPrice in the callbacks above.
        return new BidRequest();
    }

    /**
     * C2S竞价回调，
     *
     * @param isBidWin bidding是否胜出
     */
    @Override
    public void receiveBidResult(boolean isBidWin, double myBidPrice, String pBidPrice, Map<String, Object> extraCpmInfo) {
        super.receiveBidResult(isBidWin, myBidPrice, pBidPrice, extraCpmInfo);
        // If no request was built, for example because the SDK was still initialising, no win or
        // loss is sent.
        if (bannerRequest != null) {
            if (isBidWin) {
                bannerRequest.notifyMediationWin();
            } else {
                bannerRequest.notifyMediationLoss();
            }
        }
    }

    /**
     * 请求广告
     *
     * @return true表示请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // A new BannerView is created on each call, replacing the one held in the field.
        bannerView = new BannerView(ctx);
        bannerView.setListener(new BannerListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                log(" onAdLoaded ");
                String creativeId = "";
                // Without an auction result the creative id stays empty.
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log(" onAdLoadFailed " + bmError.toString());
                notifyRequestAdFail(bmError.getCode(), bmError.getMessage());
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
                log("onAdImpression");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull BannerView bannerView) {
                log(" onAdExpired ");
            }

            @Override
            public void onAdShowFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log("onAdShowFailed " + bmError.toString());
                if (isReportShowError) {
                    return;
                }
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(), bmError.getMessage());
            }
        });
        // The view loads the request built in preLoadBid; if there is none, no load starts and no
        // listener callback follows, yet the method still returns true.
        if (bannerRequest != null) {
            bannerView.load(bannerRequest);//请求广告
        }
        return true;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null && bannerView != null) {
                    // Clears earlier banners, then adds this one at full width and wrap-content
                    // height, centred in the parent.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(bannerView, adParams);
                }
            }
        });

    }
}
