/*
 * Runs Mintegral client-side bidding for a banner slot and shows the resulting native ad.
 * preLoadBid starts an asynchronous BidManager bid and returns at once. Its listener keeps the
 * BidResponsed and reports the price, or 0 when there is no bid, and receiveBidResult later sends
 * the win or loss notice from that response. startRequestAd loads the bid token through an
 * MBBidNativeHandler. onAdLoaded checks the first campaign, renders a NativeAdView2 with an
 * AdChoice view, caches it and reports success, and startShowAd registers the cached view and adds
 * it to the container. onFinishClearCache releases the handler and clears the cached state.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdView2;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

import java.util.List;
import java.util.Map;

public class MintegralC2SNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_C2S_ID  = 327;//平台id
    private NativeAdView2 mNativeBannerView;//原生广告布局
    /**
     * Holds the first campaign from the last load; startShowAd needs it to register the view.
     */
    private Campaign campaign = null;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Holds the view rendered in onAdLoaded until startShowAd adds it to the container.
     */
    private NativeAdView2 cacheNativeBannerView = null;
    /**
     * Holds the last successful bid, or null after a failed one; it supplies the bid token for
     * loading and is used for the win or loss notice.
     */
    private BidResponsed responsed;
    String unitId;

    public MintegralC2SNativeBannerAdapter(ViewGroup adsContainer, Context context, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(adsContainer, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");

        if(mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        if(mMBNativeHandler != null) {
            // The bid handler is released before its listener is cleared and the reference
            // dropped.
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }

        if(campaign != null) {
            campaign = null;
        }

        if(cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }

    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        // adIdVals must have at least three entries, with the unit id third, so "a,b,c" gives
        // unitId "c".
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 3) {
            return null;
        }

        //placementid
        unitId = strings[2];
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        if(!MintegralSdkManager.getInstance().isInit()) {
            // The whole adIdVals string goes to the SDK manager; this round gets no bid request
            // while initialisation is pending.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                responsed = null;
                // A price of 0 is how a failed bid is reported.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {

                log("onSuccessed bidResponsed " + bidResponsed);

                // A missing response, token or price counts as a failed bid.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    responsed = null;
                    notifyBidPrice(0);

                } else {

                    // The price string is divided by 1000, so "2500" becomes 2.5; a non-numeric
                    // price would throw here.
                    double price = Double.parseDouble(bidResponsed.getPrice())/1000;

                    responsed = bidResponsed;
                    //返回竟价是否成功
                    notifyBidPrice(price);
                }

            }
        });
        // The bid runs asynchronously, so the price reaches the base class through the listener
        // above, not through the returned request.
        bidManager.bid();

        return new BidRequest();
    }

    /**
     * 竟价结果返回
     * @param isWinner
     * @param winBidPrice
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winBidPrice, String reason, Map<String, Object> expand) {
        super.receiveBidResult(isWinner, winBidPrice, reason, expand);

        // Without a successful bid response, no win or loss notice is sent.
        if(responsed == null) return;

        //具体媒体调度是否成功，需要平台返回
        if (isWinner) {
            responsed.sendWinNotice(ctx);
        } else {
            // A loss is always reported with the reason that the bid price was not the highest.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() { //开始请求广告
        log(" 广告开始");

        //获取平台的广告位id
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 3) {
            return false;
        }
        String appid = strings[0];
        String appkey = strings[1];
        //placementid
        final String unitid = strings[2];
        log(" unitid: " + unitid);

        // The app key is read but not checked; only the app id and the unit id must be non-empty.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //活动都需要在主线程
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Asks for a single ad with video allowed.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                // 创建mMBNativeHandler，加载广告
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                // The handler is created on every request, replacing any earlier one.
                mMBNativeHandler.setAdListener(mNativeAdListener);

                // bidLoad runs only when a bid token from a successful bid is available.
                if (mMBNativeHandler != null && responsed != null) {
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }

            }
        });


        return true;
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() { //广告回调

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // An empty result is a load failure with code -999.
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            campaign = list.get(0);
            // Only the first campaign is used, and it must have an app name.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            } else {

                // An image URL is required because the render below uses render type 0 with that
                // URL as its media.
                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail(-999, "url is null");
                } else {

                    String title = campaign.getAppName();
                    String des = campaign.getAppDesc();
                    // A missing call-to-action text falls back to a fixed default.
                    String cta = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

                    if (mMBNativeHandler != null) {
                        String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }

                    // Building and rendering happen only while the Activity is alive.
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                        mbAdChoice.setCampaign(campaign);
                        NativeAdView2.Builder builder = new NativeAdView2.Builder()
                                .setRenderType(0)
                                .setNativeAdLayout(new RelativeLayout(ctx))
                                .setTitle(title)
                                .setMediaUrl(campaign.getImageUrl())
                                .setDesc(des)
                                .setCtaText(cta)
                                .setAdOptionsView(mbAdChoice);

                        mNativeBannerView = builder.build(ctx);
                        mNativeBannerView.render(new NativeAdView2.RenderCallback() {
                            @Override
                            public void onRenderSuccess(NativeAdView2 nativeAdView2) {
                                log("onRenderSuccess");
                                // Success is reported only after rendering succeeds, so
                                // startShowAd always finds a ready view.
                                cacheNativeBannerView = nativeAdView2;
                                notifyRequestAdSuccess();
                            }

                            @Override
                            public void onRenderFail(String msg) {
                                log("onRenderFail: " + msg);
                                notifyRequestAdFail(-999, msg);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onAdLoadError(String s) { // 素材加载失败的回调，参考接入文档失败错误码
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) { // 广告展示的回调，上报相关数据
            log("onLoggingImpression");
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) { // 广告点击的回调
            log("onAdClick");
            notifyClickAd();
        }

    };

    @Override
    public void startShowAd(){ //开始展示广告

        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown unless the handler, the campaign and the cached view are all
                // present; the view is registered for the campaign before it is added.
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    // The ad is laid out full-width with its own height and centred in the
                    // container.
                    RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    addAdView(cacheNativeBannerView, lpp);
                }
            }
        });

    }

    private void log(String msg){
        // Log lines are prefixed with the platform id so this adapter's output can be told apart.
        String platTag = adPlatConfig.platId + "------Mintegral C2S Native Banner ";
        LogUtil.LogDByDebug(platTag + msg);
    }
}
