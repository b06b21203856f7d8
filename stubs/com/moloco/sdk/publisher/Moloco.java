// Stand-in for the Moloco SDK (not served by any registry): init succeeds at once, bid tokens are
// made from the app key it was started with, and ads are created on the main looper.
package com.moloco.sdk.publisher;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import standin.AdStandIn;

public final class Moloco {
    private static volatile Context appContext;
    private static volatile String appKey;
    private static int tokens;

    private Moloco() {
    }

    public static void initialize(MolocoInitParams initParams, MolocoInitializationListener listener) {
        appContext = initParams.appContext.getApplicationContext();
        appKey = initParams.appKey;
        if (listener != null) {
            // Always SUCCESS here, whatever the key; the SDK can report FAILURE.
            AdStandIn.post(() -> listener.onMolocoInitializationStatus(
                    new MolocoInitStatus(Initialization.SUCCESS, "initialized")));
        }
    }

    /** Answers at once: a token naming this app and the request, or an init error before init. */
    public static void getBidToken(MediationInfo mediationInfo, Context context, MolocoBidTokenListener listener) {
        String key = appKey;
        if (key == null) {
            listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_INIT_ERROR);
            return;
        }
        int n;
        synchronized (Moloco.class) {
            n = ++tokens;
        }
        listener.onBidTokenResult(key + "-" + n, null);
    }

    public static void createBanner(MediationInfo mediationInfo, String adUnitId, String watermark,
                                    Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        create(callback, () -> new Banner(appContext, adUnitId));
    }

    public static void createInterstitial(MediationInfo mediationInfo, String adUnitId, String watermark,
                                          Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(callback, () -> new InterstitialAd(adUnitId));
    }

    public static void createNativeAd(MediationInfo mediationInfo, String adUnitId, String watermark,
                                      Function2<NativeAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(callback, () -> new NativeAd(appContext, adUnitId));
    }

    /** Answers a load as standin.AdStandIn says; filled runs before the listener hears of it. */
    static void answerLoad(MolocoAd ad, AdLoad.Listener listener, Runnable filled) {
        AdStandIn.answerLoad(() -> {
            filled.run();
            if (listener != null) listener.onAdLoadSuccess(ad);
        }, () -> {
            if (listener != null) listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED));
        });
    }

    private static <T> void create(Function2<T, MolocoAdError.AdCreateError, Unit> callback,
                                   java.util.function.Supplier<T> ad) {
        AdStandIn.post(() -> {
            if (appContext == null) {
                callback.invoke(null, MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED);
            } else {
                callback.invoke(ad.get(), null);
            }
        });
    }
}
