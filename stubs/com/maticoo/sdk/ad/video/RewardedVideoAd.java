// Stand-in for the Maticoo (zMaticoo) ads SDK (not served by any registry): rewarded videos kept per placement; a load is
// answered the way standin.AdStandIn says, a show plays through: showed, started, completed,
// rewarded, closed.
package com.maticoo.sdk.ad.video;

import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdStandIn;

/**
 * Holds one listener and one ready flag per placement in static concurrent maps; in this stub a
 * show opens no ad screen, unlike the real SDK, and only posts showed, started, completed,
 * rewarded and closed callbacks, never clicked.
 */
public final class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> listeners = new ConcurrentHashMap<>();
    private static final Set<String> ready = ConcurrentHashMap.newKeySet();

    private RewardedVideoAd() {
    }

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        if (listener == null) listeners.remove(placementId);
        else listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId, String requestId) {
        AdStandIn.answerLoad(() -> {
            ready.add(placementId);
            RewardedVideoListener l = listeners.get(placementId);
            if (l != null) l.onRewardedVideoAdLoadSuccess(new MaticooIds());
        }, () -> {
            RewardedVideoListener l = listeners.get(placementId);
            if (l != null) l.onRewardedVideoAdLoadFailed(new MaticooIds(), new ComponentError(204, "No fill"));
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        MaticooIds ids = new MaticooIds();
        if (!ready.remove(placementId)) {
            AdStandIn.post(() -> {
                RewardedVideoListener l = listeners.get(placementId);
                if (l != null) l.onRewardedVideoAdShowFailed(ids, new ComponentError(-1, "Ad is not ready"));
            });
            return;
        }
        AdStandIn.post(() -> {
            RewardedVideoListener l = listeners.get(placementId);
            if (l == null) return;
            l.onRewardedVideoAdShowed(ids);
            l.onRewardedVideoAdStarted(ids);
        });
        AdStandIn.post(() -> {
            RewardedVideoListener l = listeners.get(placementId);
            if (l == null) return;
            l.onRewardedVideoAdCompleted(ids);
            l.onRewardedVideoAdRewarded(ids, new MaticooRewardInfo());
        });
        AdStandIn.post(() -> {
            RewardedVideoListener l = listeners.get(placementId);
            if (l != null) l.onRewardedVideoAdClosed(ids);
        });
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
