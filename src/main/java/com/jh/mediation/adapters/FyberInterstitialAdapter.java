/*
 * Adapts an Inneractive full-screen interstitial to the mediation base class. startRequestAd
 * parses the app id and placement id, starts SDK init through FyberSdkManager and, once init
 * succeeds, creates a fresh ad spot and sends the request. The load result comes back through
 * requestListener and is forwarded to notifyRequestAdSuccess or notifyRequestAdFail. startShowAd
 * then attaches eventsListener and a video content controller to the selected unit controller and
 * shows it on the UI thread. mInterstitialSpot is the shared state: isLoaded reads it, a new
 * request destroys and replaces it, and onFinishClearCache destroys and clears it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.jh.utils.LogUtil;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

public class FyberInterstitialAdapter extends BaseInterstitialAdapter {

    private InneractiveAdSpot mInterstitialSpot;
    /**
     * Set by the first impression callback so later ones return early; reset to false before each
     * new request and each show, so notifyShowAd fires at most once per show.
     */
    private boolean isAdImpression;
    public static final int ADPLAT_ID = 678;
    /**
     * Platform id for which startRequestAd sets a floor price; platId is normalized before it is
     * compared with this value.
     */
    public static final int ADPLAT_ID2 = 481;

    public FyberInterstitialAdapter(Context context, AdConfig4 adConfig,
                                    AdPlatConfig adPlatConfig, BiddingFullListener adListener) {
        super(context, adConfig, adPlatConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Fyber Interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        // False before the first successful init creates a spot and after onFinishClearCache
        // clears it; otherwise the spot's own ready state decides.
        return mInterstitialSpot != null && mInterstitialSpot.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mInterstitialSpot != null) {
            // The spot is destroyed before the reference is dropped, and isLoaded then reports
            // false until a new request creates another spot.
            mInterstitialSpot.destroy();
            mInterstitialSpot = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // adIdVals holds comma-separated "appId,placementId"; "123,456" gives appId 123 and pid
        // 456, while a value with no comma yields one part and the method returns false.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2)
            return false;

        String appId = split[0];
        String pid = split[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))
            return false;

        // The full adIdVals string goes to the SDK manager, and the ad request is sent only from
        // onInitSucceed, so this method returns true as soon as init is started, before any load
        // has begun.
        FyberSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitFail(Object err) {

            }

            @Override
            public void onInitSucceed(Object data) {
                log("start request");
                // Only the newest spot stays current; a late success callback from an older spot
                // is filtered out by the identity check in onInneractiveSuccessfulAdRequest.
                if (mInterstitialSpot != null) {
                    mInterstitialSpot.destroy();
                }
                isAdImpression = false;
                mInterstitialSpot = InneractiveAdSpotManager.get().createSpot();
                mInterstitialSpot.setMediationName(InneractiveMediationName.OTHER);
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                // This fullscreen controller is the one startShowAd later reads back through
                // getSelectedUnitController and casts.
                mInterstitialSpot.addUnitController(controller);
                InneractiveAdRequest request = new InneractiveAdRequest(pid);

                // Ids of 10000 or more are reduced by integer division by 100 before comparison,
                // so 48105 becomes 481 and matches ADPLAT_ID2, while a plain 481 is compared as
                // is.
                if ((adPlatConfig.platId >= 10000
                        ? adPlatConfig.platId / 100 : adPlatConfig.platId) == ADPLAT_ID2) {
                    log("setFloorPrice");
                    // The configured price is multiplied by 1000 before it is set as the floor; a
                    // price of 0.0025 gives a floor of 2.5.
                    request.setFloorPrice(adPlatConfig.price * 1000.0);
                }

                // The listener is set before requestAd so the load result is delivered to it.
                mInterstitialSpot.setRequestListener(requestListener);
                mInterstitialSpot.requestAd(request);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is cast to Activity here and below, so the adapter needs an Activity context; a
        // finishing Activity skips the show without any callback.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset right before showing so this show's impression is reported even if an
                // earlier show already set the flag.
                isAdImpression = false;
                if (mInterstitialSpot != null && mInterstitialSpot.isReady()) {
                    // The selected unit controller is the InneractiveFullscreenUnitController
                    // added in onInitSucceed, which is why the cast matches spots created by this
                    // adapter.
                    InneractiveFullscreenUnitController controller =
                            ((InneractiveFullscreenUnitController) mInterstitialSpot.getSelectedUnitController());
                    controller.setEventsListener(eventsListener);

                    InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
                    videoContentController.setEventsListener(videoContentListener);
                    // A new video content controller is attached on each show so
                    // videoContentListener receives completion and player error events, which are
                    // only logged.
                    controller.addContentController(videoContentController);
                    controller.show(((Activity) ctx));
                } else {
                    // When the spot is missing or not ready, nothing is shown and no callback
                    // reaches the listener.
                    log("The Interstitial ad is not ready yet.");
                }
            }
        });
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveFailedAdRequest(final InneractiveAdSpot adSpot, final InneractiveErrorCode errorCode) {
            // Every error code, whichever branch it takes, is reported the same way: its ordinal
            // as the code and its name as the message.
            if (errorCode == InneractiveErrorCode.CONNECTION_ERROR || errorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            } else if (errorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            } else {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            }
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
            // Ignore results that belong to a spot other than the current one
            if (adSpot != mInterstitialSpot) {
                return;
            }
            log("Interstitial loaded successfully!");
            notifyRequestAdSuccess();
        }
    };

    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
            log("onAdImpression");
            // Delegates to the overload below with no impression data, so both entry points share
            // the once-per-show guard and only the creative id step is skipped.
            onAdImpression(adSpot, null);
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
            log("onAdImpression with impressionData");
            if (isAdImpression) {
                return;
            }
            isAdImpression = true;
            // The creative id is recorded before notifyShowAd so it is already set when the show
            // is reported.
            if (impressionData != null) {
                String creativeId = impressionData.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            notifyShowAd();
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {

        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {

        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            log(" onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
            log(" onAdEnteredErrorState");
            // Display errors carry no numeric code here, so a fixed -999 is passed together with
            // the error's message.
            notifyShowAdError(-999, error.getMessage());
        }
    };

    private VideoContentListener videoContentListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalDurationMillis, int positionMillis) {

        }

        @Override
        public void onCompleted() {
            log("Interstitial: Got video content completed event");
        }

        @Override
        public void onPlayerError() {
            log("Interstitial: Got video content play error event");
        }
    };
}
