/*
 * Runs one server-to-server bid and native ad load for Mintegral. preLoadBid reads the app and
 * unit ids from the comma-separated config, makes sure the SDK is started and builds a BidRequest
 * with the buyer token; onBidResult then stores the bid payload and reports its price.
 * startRequestAd posts creation of a bid native handler to the UI thread and loads that payload.
 * The shared listener turns the first returned campaign into title, call-to-action and
 * downloaded-image views inside a NativeAdContainer before it reports success. startShowAd renders
 * that container and registers it with the handler, and closing it cancels any pending image
 * request and releases the handler.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberFormatUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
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
import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.BiddingSplashListener;

public class MintegralS2SNativeAdapter extends BaseNativeAdapter {


    public static final int ADPLAT_S2S_ID = 136;
    /**
     * Built only in the image-download success callback; startShowAd does nothing while it is
     * still null.
     */
    private NativeAdContainer natGameAdContainer = null;
    /**
     * First campaign of the last load; it is read again by the image callback and by registerView
     * when the ad is shown.
     */
    private Campaign campaign = null;

    private String mAppid;
    private String mUnitid;
    /**
     * Null until onBidResult runs, and receiveBidResult skips the win/loss report while it is
     * null.
     */
    private BidResult resultBidder;
    /**
     * Bid payload; startRequestAd calls bidLoad only when it is non-empty.
     */
    private String mPayload;
    /**
     * Kept so onFinishClearCache can cancel an image download that is still in flight.
     */
    private ImageRequest mMediaRequest;
    private VolleySingleton mSingleton;
    private MBBidNativeHandler mMBNativeHandler;

    public MintegralS2SNativeAdapter(RelativeLayout rootView, Context ctx, AdConfig2 adzConfig, AdPlatConfig platConfig, BiddingSplashListener listener) {
        super(rootView, ctx, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Native ad " + msg);
    }

    /**
     * Shared by every handler this adapter creates. onFinishClearCache detaches it, so load, click
     * and impression events stop reaching the adapter after a close.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaignList, int posId) {
            log("onAdLoaded");
            // A null or empty list, or a result that arrives after the timeout, goes to the
            // material-load failure at the end.
            if (campaignList != null && !campaignList.isEmpty() && !isTimeOut) {
                campaign = campaignList.get(0);
                // A campaign with no app name falls through to the failure below; one with a name
                // but no image URL fails here.
                if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                    if (TextUtils.isEmpty(campaign.getImageUrl())) {
                        notifyRequestAdFail(-999, "url is null");
                        return;
                    }

                    String title = campaign.getAppName();
                    String desc = campaign.getAppDesc();
                    String cta = campaign.getAdCall();

                    // A missing call-to-action text falls back to "look", so the action view
                    // always has text.
                    if (cta == null) {
                        cta = "look";
                    }

                    if (mMBNativeHandler != null) {
                        String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }

                    // Returns without reporting success or failure when the activity is gone.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    final TextView tvTitle = new TextView(ctx);
                    tvTitle.setText(title);

                    final TextView tvCTA = new TextView(ctx);
                    tvCTA.setText(cta);

                    // Success is reported only after the image has downloaded, so a loaded ad
                    // always has its bitmap ready.
                    mSingleton = VolleySingleton.getInstance(UserApp.curApp());
                    if (mSingleton != null) {
                        mMediaRequest = new ImageRequest(campaign.getImageUrl(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                log(" onResponse " + bitmap);
                                // The download is asynchronous, so timeout, activity and campaign
                                // are checked again here; a null bitmap is also treated as a
                                // failure.
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null || campaign == null) {
                                    notifyRequestAdFail(-999, " error ");
                                    return;
                                }

                                ImageView imageView = new ImageView(ctx);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(bitmap);

                                // 广告标示 AdChoiceView
                                MBAdChoice adc = new MBAdChoice(ctx);
                                adc.setCampaign(campaign);

                                //desc
                                TextView tvDesc = null;
                                // The description view is optional and is passed as null when the
                                // campaign has no description.
                                if (!TextUtils.isEmpty(desc)) {
                                    tvDesc = new TextView(ctx);
                                    tvDesc.setText(desc);
                                }

                                RelativeLayout relativeLayout = new RelativeLayout(ctx);
                                natGameAdContainer = new NativeAdContainer.Builder().
                                        setNativeAdLayout(relativeLayout).
                                        setTitleView(tvTitle).
                                        setImageView(imageView).
                                        setDescView(tvDesc).
                                        setActionView(tvCTA).
                                        setDelayAddCloseButton(true).
                                        build();

                                notifyRequestAdSuccess();
                            }
                        }, (int) (CommonUtil.getScreenWidth(ctx) * 0.15), (int) (CommonUtil.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                log(" error " + error);
                                notifyRequestAdFail(-999, "onRenderFail");
                            }
                        }) {
                            public String getBizName() {
                                return "";
                            }
                        };

                        mSingleton.addToRequestQueue(mMediaRequest);
                    } else {
                        // Without the Volley singleton no image can be fetched, so the load is
                        // reported as a render failure.
                        notifyRequestAdFail(-999, "onRenderFail");
                    }

                    return;
                }

                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            log("素材加载错误");
            notifyRequestAdFail(-999, "素材加载错误");
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }
    };

    /**
     * Assumes a non-null result. The payload saved here is what startRequestAd later loads, so
     * this must run before the request starts.
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        mPayload = this.resultBidder.getPayLoad();
        double price = this.resultBidder.getPrice();
        notifyBidPrice(price);
        log(" onBidResult mPayload " +mPayload);
    }

    /**
     * Cleanup runs on the UI thread, the same thread the handler was created on, and is skipped
     * when the activity is already finishing.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaRequest != null) {
                    mMediaRequest.cancel();
                }
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.bidRelease();
                    mMBNativeHandler.setAdListener(null);
                }
            }
        });
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // The config is expected as "appId,appKey,unitId". For "a,b,c" the app id is "a" and the
        // unit id is "c"; a value such as "a,b" has only two parts and yields no request.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 3) {
            return null;
        }

        this.mAppid = keys[0];
        this.mUnitid = keys[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // When the SDK is not started yet, this call only starts it and returns no bid request; a
        // later preLoadBid call can then build one.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from the SDK is sent as the bid token.
        String token = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid "+token);

        // The request carries this platform's tag and the ad zone code and type from adzConfig,
        // with instl set to 0.
        return new BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid).setPlatId(NumberFormatUtils.getPlatName(15))
                .setAdzTag(NumberFormatUtils.getPlatName(adPlatConfig.platId)).setInstl(0).setToken(token).setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossType, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, lossType, extra);
        // No bid result means nothing was bid, so there are no win or loss URLs to report.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin
                , resultBidder.getNurl()
                , resultBidder.getLurl(), winnerPrice, lossType);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The ids are parsed again here; unlike preLoadBid, an empty app id also stops the
        // request.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 3) {
            return false;
        }
        String appId = keys[0];
        String appKey = keys[1];
        String unitId = keys[2];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for one ad with video support enabled.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(
                        "", unitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);//是否支持视频
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                // With an empty payload the handler is created but bidLoad is never called, so no
                // listener callback follows.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });
        // Returns true as soon as the work is posted; the result arrives later through
        // mNativeAdListener.
        return true;
    }

    @Override
    public void startShowAd(final NativeAdContainer.AdRenderParams renderParams) {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If loading or the image download has not finished, the show is skipped without
                // any notification.
                if (mMBNativeHandler == null || campaign == null || natGameAdContainer == null) {
                    return;
                }

                natGameAdContainer.render((Activity) ctx, renderParams, new NativeAdContainer.RenderCallback() {
                    @Override
                    public void onRenderSuccess(NativeAdContainer.Builder builder) {
                        // Hands the rendered layout and campaign to the handler; the listener's
                        // click and impression callbacks then report clicks and shows.
                        mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                    }

                    @Override
                    public void onRenderFailure() {
                        log(" onRenderFailure ");
                        notifyShowAdError(-999, " onRenderFailure ");
                    }

                    @Override
                    public void close() {
                        log(" close ");
                        // Cancels the image request and releases the handler before the close is
                        // reported.
                        onFinishClearCache();
                        notifyCloseAd();
                    }
                }, rootView);
            }
        });
    }
}
