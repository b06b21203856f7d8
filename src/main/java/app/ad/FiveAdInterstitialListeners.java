/*
 * Static hooks that take an interstitial ad event listener and the interstitial for load,
 * impression, click, error, close, pause and reward events. Each body is empty, so no call reaches
 * the listener, and a null listener is accepted without failure.
 */
package app.ad;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;

public final class FiveAdInterstitialListeners {

    public static void reportLoad(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    public static void reportImpression(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    public static void reportClick(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    public static void reportError(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    public static void reportClose(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    public static void reportPause(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }

    /**
     * Reward is the one event here that the custom-layout and native hooks do not have.
     */
    public static void reportReward(FiveAdInterstitialEventListener latest, @NonNull FiveAdInterstitial fiveAdInterstitial) {
    }
}
