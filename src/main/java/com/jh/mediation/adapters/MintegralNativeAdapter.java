/*
 * Requests one native campaign from the Mintegral SDK, downloads that campaign's image with
 * Volley, and builds a NativeAdContainer from the title, image, optional description and
 * call-to-action views before it reports the request as successful. Control runs from
 * startRequestAd, which parses the comma-separated ID string and may start SDK initialisation
 * first, through loadNatGameAd and the listener's onAdLoaded, to the image response callback.
 * startShowAd relies on the handler, campaign and container that those steps leave in fields.
 * onFinishClearCache destroys the container and cancels any pending image request, and it also
 * runs when the rendered ad is closed.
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
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.BiddingSplashListener;

import java.util.List;
import java.util.Map;

public class MintegralNativeAdapter extends BaseNativeAdapter {

    // 渠道ID
    public static final int ADPLAT_ID = 821;
    private static final String TAG = "------Mintegral Native ad ";
    /**
     * Positions in adIdVals after splitting on commas: "a,b,c" gives appid a, appkey b and unitid
     * c.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;
    /**
     * Stays null until an image download succeeds, and startShowAd renders nothing while it is
     * null.
     */
    private NativeAdContainer natGameAdContainer = null;
    /**
     * The first campaign from the latest load, used by startShowAd when it registers the ad
     * layout.
     */
    private Campaign campaign;
    private MBNativeHandler mMBNativeHandler;
    private VolleySingleton mSingleton;
    /**
     * Kept so that onFinishClearCache can cancel a download that is still in flight.
     */
    private ImageRequest mMediaRequest;

    public MintegralNativeAdapter(RelativeLayout rootRelativeLayout, Context ctx, AdConfig2 adConfig2, AdPlatConfig adPlatConfig, BiddingSplashListener callBackListener) {
        super(rootRelativeLayout, ctx, adConfig2, adPlatConfig, callBackListener);
    }

    /**
     * The handler is created and loaded on the UI thread, and results come back through
     * mNativeAdListener. Each call replaces mMBNativeHandler.
     */
    private void loadNatGameAd(String unitId) {
        log("loadNatGameAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);

                // Asks for a single ad because onAdLoaded only uses the first campaign.
                // Video-capable creatives are allowed.
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        // With no context or a finishing activity, nothing is torn down and the fields keep their
        // objects.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }

                if (mMediaRequest != null) {
                    mMediaRequest.cancel();
                }
            }
        });

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始 ");

        String adId = adPlatConfig.adIdVals;
        String[] adIdStr = adId.split(",");
        // For example, "id1,key1" splits into two parts and fails here. Any parts after the third
        // are ignored.
        if (adIdStr.length < ONLINE_CONFIG_SIZE) {
            return false;
        }

        String appid = adIdStr[ONLINE_CONFIG_APPID];
        String appkey = adIdStr[ONLINE_CONFIG_APPKEY];
        String unitid = adIdStr[ONLINE_CONFIG_UNITID];

        log(" unitid: " + unitid);
        // Only the app ID and unit ID must be non-empty for the request to go on.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // When the SDK is not ready, initialisation starts with the full ID string and this
        // attempt returns false, so the load has to be requested again later.
        boolean isInit = MintegralSdkManager.getInstance().isInit();
        if (!isInit) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadNatGameAd(unitid);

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
                // All three must exist. The container exists only after onAdLoaded and a
                // successful image download, so an earlier show call does nothing and reports no
                // error.
                if (mMBNativeHandler != null && campaign != null && natGameAdContainer != null) {
                    natGameAdContainer.render((Activity) ctx, adRenderParams, new NativeAdContainer.RenderCallback() {
                        @Override
                        public void close() {
                            log(" close ");
                            // Closing clears the container and any pending image request before
                            // the close is reported.
                            onFinishClearCache();
                            notifyCloseAd();
                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure ");
                            notifyShowAdError(-999, " onRenderFailure ");
                        }


                        @Override
                        public void onRenderSuccess(NativeAdContainer.Builder builder) {
                            // Ties the container's layout to the loaded campaign so the SDK can
                            // track clicks and impressions on it.
                            mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                        }
                    }, rootView);
                }
            }
        });


    }


    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {

            log("onAdLoaded");

            // A null or empty list counts as a failed request.
            if (list != null && !list.isEmpty()) {
                campaign = list.get(0);
            } else {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            // A campaign without an app name is rejected because the title view is built from that
            // name.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            // An image URL is required because success is only reported after that image
            // downloads.
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }

            final String title = campaign.getAppName() + "";
            final String desc = campaign.getAppDesc();
            // A missing call-to-action text falls back to "look".
            final String action = (campaign.getAdCall() == null) ? "look" : campaign.getAdCall();

            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            // When the activity is gone here, the method returns without reporting success or
            // failure.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            final TextView textTitleView = new TextView(ctx);
            textTitleView.setText(title);

            final TextView textActionView = new TextView(ctx);
            textActionView.setText(action);

            mSingleton = VolleySingleton.getInstance(UserApp.curApp());

            if (mSingleton != null) {
                mMediaRequest = new ImageRequest(
                        campaign.getImageUrl(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                log(" onResponse " + response);

                                // A response that arrives after the request has timed out is
                                // reported as a failure, and no container is built.
                                if (!isTimeOut) {

                                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                                        notifyRequestAdFail(-999, " error ");
                                        return;
                                    }
                                    // A null bitmap, or a campaign cleared in the meantime, also
                                    // fails the request.
                                    if (response != null && campaign != null) {

                                        ImageView iconImageView = new ImageView(ctx);
                                        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        iconImageView.setImageBitmap(response);

                                        MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                                        mbAdChoice.setCampaign(campaign);

                                        TextView textDescView = null;
                                        // The description view stays null when the campaign has no
                                        // description, and the builder receives that null.
                                        if (!TextUtils.isEmpty(desc)){
                                            textDescView = new TextView(ctx);
                                            textDescView.setText(desc);
                                        }


                                        RelativeLayout nativAdLayout = new RelativeLayout(ctx);

                                        natGameAdContainer = new NativeAdContainer.Builder()
                                                .setNativeAdLayout(nativAdLayout)
                                                .setTitleView(textTitleView)
                                                .setImageView(iconImageView)
                                                .setDescView(textDescView)
                                                .setActionView(textActionView)
                                                .setDelayAddCloseButton(true)
                                                .build();

                                        // This is the only place the request is reported as
                                        // successful, and it runs after the container exists.
                                        notifyRequestAdSuccess();
                                    } else {
                                        notifyRequestAdFail(-999, " error ");
                                    }

                                } else {
                                    notifyRequestAdFail(-999, " error ");
                                }
                            }
                        },
                        (int) (CommonUtil.getScreenWidth(ctx) * 0.15),
                        (int) (CommonUtil.getScreenWidth(ctx) * 0.15),
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                log(" error " + error);
                                // A failed image download fails the whole ad request.
                                notifyRequestAdFail(-999, "onRenderFail");
                            }
                        }
                ) {
                    public String getBizName() {
                        return "";
                    }
                };

                // The same request object stays in mMediaRequest so that cleanup can cancel it.
                mSingleton.addToRequestQueue(mMediaRequest);

            } else {
                notifyRequestAdFail(-999, "onRenderFail");
            }


        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            // The SDK's error text is passed on with the fixed code -999.
            notifyRequestAdFail(-999, s);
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
        public void onLoggingImpression(int i) {
            // IMPRESSION EVENT
            log("onLoggingImpression");
            // The show is reported from the SDK's impression callback, not when rendering
            // succeeds.
            notifyShowAd();
        }
    };


}
