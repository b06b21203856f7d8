/*
 * Wins a server-side bid for a Mintegral native banner, loads the winning ad and shows it as a
 * banner. preLoadBid builds the bid request from the placement config and the SDK buyer id. The
 * upper layer then passes the outcome to onBidResult, which keeps the payload and reports the
 * price. startRequestAd creates the bid handler on the UI thread and loads that payload. The
 * listener checks the first campaign, renders it into a cached view and reports success.
 * startShowAd registers and adds that cached view. ctx is cast to Activity throughout, so it must
 * be one.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig3;
import config.AdPlatConfig;
import ads.callback.BiddingTimeoutListener;

public class MintegralS2SNativeBannerAdapter extends BannerAdapterBase {

    //原生视图
    private com.jh.view.NativeAdView2 mNativeBannerView;

    //缓存的广告视图
    private com.jh.view.NativeAdView2 cacheNativeBannerView = null;

    /**
     * Created on the UI thread by startRequestAd. The listener reads the creative id from it,
     * startShowAd uses it to register the view, and onFinishClearCache releases it.
     */
    private MBBidNativeHandler mMBNativeHandler;

    /**
     * First campaign of the last successful load. startShowAd only shows something when this and
     * cacheNativeBannerView are both set.
     */
    private Campaign campaign = null;

    private String mAppid;
    private String mUnitid;
    /**
     * Bid payload set by onBidResult and passed to bidLoad in startRequestAd, so the bid result
     * has to arrive before the request starts.
     */
    private String mPayload;

    private BidResult resultBidder;

    public static final int ADPLAT_S2S_ID = 136;

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdConfig3 adConfig, AdPlatConfig platConfig,
                                           BiddingTimeoutListener listener) {
        super(viewGroup, context, adConfig, platConfig, listener);
    }

    private void log(String msg) {
            String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
            LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * Turns Mintegral handler events into the base class notifications. startRequestAd attaches it
     * and onFinishClearCache detaches it.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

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
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);
            notifyRequestAdFail(-999,message);
        }

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int state) {
            log("onAdLoaded");
            // Only the first campaign is used, since the request asks for one ad. A null or empty
            // list falls to the else branch and is reported as a failure.
            if (campaigns != null && !campaigns.isEmpty()){
                campaign = campaigns.get(0);
                // A campaign without an app name counts as broken material, because that name
                // becomes the banner title.
                if(campaign == null || TextUtils.isEmpty(campaign.getAppName())){
                    log("素材加载错误");
                    notifyRequestAdFail(-999,"素材加载错误");
                } else {
                    // The image URL is the banner's only media, so an empty one fails the request
                    // before anything is built.
                    if(TextUtils.isEmpty(campaign.getImageUrl())){
                        notifyRequestAdFail(-999,"url is null");
                        return;
                    }
                    String title = campaign.getAppName();
                    String description = campaign.getAppDesc();
                    // When the SDK gives no call-to-action text, the button shows a fixed English
                    // label.
                    String adCall = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
                    if (mMBNativeHandler != null) {
                        String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }
                    // The views below are built with ctx, so rendering only goes ahead while the
                    // Activity is not finishing.
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        MBAdChoice adOptionsView = new MBAdChoice(ctx);
                        adOptionsView.setCampaign(campaign);

                        com.jh.view.NativeAdView2.Builder builder = new com.jh.view.NativeAdView2.Builder();
                        mNativeBannerView = builder.setRenderType(0).setNativeAdLayout(new RelativeLayout(ctx))
                                .setTitle(title).setMediaUrl(campaign.getImageUrl()).setDesc(description).setCtaText(adCall)
                                .setAdOptionsView(adOptionsView).build(ctx);
                        // Success is reported only after rendering, so by the time the upper layer
                        // hears of it, startShowAd has a finished view to add.
                        mNativeBannerView.render(new com.jh.view.NativeAdView2.RenderCallback() {
                            @Override
                            public void onRenderSuccess(com.jh.view.NativeAdView2 adView2) {
                                log("onRenderSuccess");
                                cacheNativeBannerView = adView2;
                                notifyRequestAdSuccess();
                            }

                            @Override
                            public void onRenderFail(String s) {
                                log("onRenderFail: " + s );
                                notifyRequestAdFail(-999,s);
                            }
                        });
                    }
                }
            }else{
                log("素材加载错误");
                notifyRequestAdFail(-999,"素材加载错误");
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }

    };

    /**
     * 价格           上层调用
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // The whole result is kept so that receiveBidResult can later send its win and loss notice
        // URLs.
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * 清理缓存           上层调用
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        // Releases the bid state before detaching the listener, then drops the campaign and cached
        // view so that startShowAd finds nothing left to show.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }

        if (campaign != null) {
            campaign = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        String adIdValues = adPlatConfig.adIdVals ;
        // adIdVals holds comma-separated ids. For "a,b,c", mAppid becomes "a" and mUnitid becomes
        // "c". Java's split drops trailing empty parts, so "a,b," has length 2 and no bid is made.
        String [] adIds = adIdValues.split(",");
        if(adIds.length < 3){
            return null;
        }
        mAppid = adIds[0];
        mUnitid = adIds[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not ready, this starts initialization and skips this bid round by
        // returning null. A later round can bid once init has finished.
        if(!MintegralSdkManager.getInstance().isInit()){
            MintegralSdkManager.getInstance().initSDK(ctx , adPlatConfig.adIdVals , null);
            return null;
        }

        // The SDK buyer uid goes into the request as its token, so the bid server can match the
        // bid to this device's SDK.
        String buyerId = BidManager.getBuyerUid(ctx);

        log(" preLoadBid buyerid " + buyerId);

        return new BidRequest().setAppId(mAppid).setPlacementId(mUnitid).setPlatId(NumberFormatUtils.getPlatName(15))
                .setAdzTag(NumberFormatUtils.getPlatName(adPlatConfig.platId)).setInstl(0)
                .setToken(buyerId).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winPrice, String type, Map<String, Object> extMap) {
        super.receiveBidResult(isWinBid, winPrice, type, extMap);
        // Without a stored bid result there are no notice URLs, so only the base handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), winPrice, type);
    }

    /**
     * 开始请求广告               上层调用
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdValues = adPlatConfig.adIdVals ;
        String [] adIds = adIdValues.split(",");
        if(adIds.length < 3){
            return false;
        }

        String appid = adIds[0];
        String key = adIds[1];
        final String unitid = adIds[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single ad with video allowed. The handler and its listener are
                // created on the UI thread.
                Map<String, Object> nativeProperties = MBBidNativeHandler.getNativeProperties("", unitid);
                nativeProperties.put("ad_num", 1);
                nativeProperties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(nativeProperties, ctx);

                mMBNativeHandler.setAdListener(mNativeAdListener);
                // Without a payload from onBidResult, the handler is created but no load is
                // issued.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });


        // true only means the request was scheduled. The outcome arrives later through
        // mNativeAdListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        //添加视图
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        (((Activity) ctx)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three must be present, which only holds after a successful render and before
                // onFinishClearCache.
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // -1 equals RelativeLayout.TRUE, so the banner is centred in the parent at
                    // full width.
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    addAdView(cacheNativeBannerView,lp);
                }
            }
        });

    }
}
