/*
 * Static hooks that take a video-reward ad event listener and the ad for load, impression, click,
 * error, close, pause and reward events, the same set as the interstitial hooks. Each body is
 * empty, so calls return at once without invoking the listener, and a null listener raises
 * nothing.
 */
package app.ad;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;

public final class FiveAdVideoRewardListeners {

    public static void reportLoad(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    public static void reportImpression(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    public static void reportClick(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    public static void reportError(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    public static void reportClose(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    public static void reportPause(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }

    /**
     * Its body is empty too, so no reward event passes through the listener.
     */
    public static void reportReward(FiveAdVideoRewardEventListener latest, @NonNull FiveAdVideoReward fiveAdVideoReward) {
    }
}
