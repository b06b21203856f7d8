/*
 * Runs a client-side bid and a native ad load through the Mintegral SDK classes BidManager and
 * MBBidNativeHandler. preLoadBid requests a bid for the unit ID in the third comma-separated entry
 * of adIdVals and keeps the response, receiveBidResult sends the matching win or loss notice, and
 * startRequestAd then loads the ad with that response's bid token. When the ad loads, the first
 * campaign's image is fetched through Volley and wrapped in a NativeAdContainer with title, action
 * and optional description views, and only then is success reported. startShowAd renders that
 * container and binds it to the handler. Handler work is posted to the UI thread, and ctx must be
 * an Activity.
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
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import bidding.BidRequest;
import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.BiddingSplashListener;

import java.util.List;
import java.util.Map;

public class MintegralC2sNativeAdapter extends BaseNativeAdapter {

    public static final int ADPLAT_C2S_ID = 327;
    /**
     * Latest usable bid response, or null after a failed or empty bid; its token drives the load
     * and it receives the win or loss notice.
     */
    private BidResponsed responsed;
    /**
     * Set by preLoadBid; startRequestAd reads the same entry into its own local variable.
     */
    String unitId;
    /**
     * First campaign of the last successful load; startShowAd renders nothing while it is null.
     */
    private Campaign campaign = null;
    /**
     * Built only after the image download succeeds, so nothing can be shown before that.
     */
    private NativeAdContainer natGameAdContainer = null;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Kept so that onFinishClearCache can cancel a pending image download.
     */
    private ImageRequest mMediaRequest;
    private VolleySingleton mSingleton;

    public MintegralC2sNativeAdapter(RelativeLayout rootView, Context context, AdConfig2 viewConfig, AdPlatConfig adPlatConfig, BiddingSplashListener splashListenerm) {
        super(rootView, context, viewConfig, adPlatConfig, splashListenerm);

    }

    private void log(String msg) {
        String tag = this.adPlatConfig.platId + "------Mintegral C2S Native ad ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup is skipped entirely if the activity is gone; otherwise it runs on the UI thread,
        // where the handler is also created.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaRequest != null) {
                        mMediaRequest.cancel();
                    }
                    if (mMBNativeHandler != null) {
                        // Releases the bid handler and detaches the listener so that later SDK
                        // callbacks are not delivered to this adapter.
                        mMBNativeHandler.bidRelease();
                        mMBNativeHandler.setAdListener(null);
                    }
                }
            });
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdVals = adPlatConfig.adIdVals;
        String[] idVal = adIdVals.split(",");
        // At least three entries are needed because the unit ID is the third, e.g. "a,b,u1" gives
        // unitId "u1".
        if (idVal.length < 3) {
            return null;
        }

        unitId = idVal[2];
        if (TextUtils.isEmpty(unitId)
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized yet, this call starts init and returns null without
        // bidding, so a bid can only happen on a later call.
        if(!MintegralSdkManager.getInstance().isInit()){
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        BidManager bidManager = new BidManager("",unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                responsed = null;
                // A failed bid clears responsed and reports price 0, so no token is loaded and no
                // win or loss notice is sent for it.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    responsed = null;
                    notifyBidPrice(0);
                } else {
                    // The price string is divided by 1000, e.g. "2500" gives 2.5.
                    double bidPrice = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(bidPrice);
                }
            }
        });
        bidManager.bid();
        // Returns an empty BidRequest once the asynchronous bid has started; the price arrives
        // later through notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String winnerPlatform, Map<String, Object> extra) {
        // The base class handling always runs first; the SDK notices are sent only when a bid
        // response is held.
        super.receiveBidResult(isWin, secondPrice, winnerPlatform, extra);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the bidPriceNotHighest code.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String spaceid = "";
        String adid = "";
        String adIdVals = adPlatConfig.adIdVals;
        String idv[] = adIdVals.split(",");
        if (idv.length < 3) {
            return false;
        }
        spaceid = idv[0];
        adid =idv[1];
        final String unitId = idv[2];
        log(" unitid: " + unitId);

        // The entries at index 0 and index 2 must both be non-empty before anything is scheduled.
        if (TextUtils.isEmpty(spaceid)
                || TextUtils.isEmpty(unitId)
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> nativeProperties = MBBidNativeHandler.getNativeProperties("", unitId);
                // Asks for a single ad, with video allowed.
                nativeProperties.put("ad_num", 1);
                nativeProperties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(nativeProperties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                if (mMBNativeHandler != null) {
                    // The load is issued only when a bid response exists; without one, nothing is
                    // loaded here.
                    if (responsed != null) {
                        mMBNativeHandler.bidLoad(responsed.getBidToken());
                    }

                }
            }
        });

        // true only means the load was scheduled on the UI thread, not that the load succeeded.
        return true;

    }

    @Override
    public void startShowAd(NativeAdContainer.AdRenderParams adRenderParams) {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rendering needs the handler, the campaign and the container all set, which
                // requires a finished load and a finished image download.
                if (mMBNativeHandler != null) {
                    if (campaign != null) {
                        if (natGameAdContainer != null) {
                            natGameAdContainer.render((Activity) ctx, adRenderParams, new NativeAdContainer.RenderCallback() {
                                @Override
                                public void onRenderSuccess(NativeAdContainer.Builder builder) {
                                    // Binds the rendered layout to the campaign on the handler
                                    // once rendering succeeds.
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
                                    // Closing releases the handler and any pending image request
                                    // before the close is reported.
                                    onFinishClearCache();
                                    notifyCloseAd();
                                }
                            }, rootView);
                        }
                    }
                }
            }
        });

    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int i) {
            log("onAdLoaded");
            // An empty list, or a result that arrives after the timeout, fails the request.
            if (campaigns == null || campaigns.isEmpty() || isTimeOut) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            // Only the first campaign is used, which matches ad_num 1.
            campaign = campaigns.get(0);

            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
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
            // Falls back to the label "look" when the campaign has no call-to-action text.
            String btn_call = campaign.getAdCall() == null ? "look" : campaign.getAdCall();
            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler .getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            // Reached after the creative ID is set; the views built below need a live Activity
            // context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            TextView mTitleView = new TextView(ctx);
            mTitleView.setText(title);
            TextView mAction = new TextView(ctx);
            mAction.setText(btn_call);

            //加载图片
            mSingleton = VolleySingleton.getInstance(UserApp.curApp());
            if (mSingleton != null) {

                // The bitmap is requested at 15% of the screen width in both dimensions, decoded
                // as RGB_565, e.g. a screen 1080 px wide gives a 162 x 162 image.
                mMediaRequest = new ImageRequest(campaign.getImageUrl(), new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap bitmap) {

                        log(" onResponse " + bitmap);

                        // State is checked again here because the download finishes later; a
                        // timeout or a lost activity during the download turns the image into a
                        // failure.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null || campaign == null) {
                            notifyRequestAdFail(-999, " error ");
                            return;
                        }

                        final ImageView img = new ImageView(ctx);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setImageBitmap(bitmap);

                        MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                        mbAdChoice.setCampaign(campaign);

                        // The description view stays null when desc is empty, so the container
                        // gets no description.
                        TextView mDescription = null;
                        if (!TextUtils.isEmpty(desc)) {
                            mDescription = new TextView(ctx);
                            mDescription.setText(desc);
                        }

                        RelativeLayout mediaView = new RelativeLayout(ctx);
                        natGameAdContainer = new NativeAdContainer.Builder().setNativeAdLayout(mediaView).setTitleView(mTitleView).setImageView(img).setDescView(mDescription).setActionView(mAction).setDelayAddCloseButton(true).build();
                        // Success is reported only after the container is built, so a successful
                        // load leaves something for startShowAd to render.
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
                // Without a Volley singleton no image can be fetched, so the request fails at
                // once.
                notifyRequestAdFail(-999, "onRenderFail");
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // The show is reported on the SDK's impression callback, not in startShowAd.
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            // Frame loads are only logged.
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }

    };


}
