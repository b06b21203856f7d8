// Stand-in for the Unity Ads SDK (not served by any registry): a plain ad network that fills at once.
// A loaded placement shows once: start, click, complete (watched to the end); showing it unloaded fails.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

/**
 * This stub ignores the game id and always completes init, whereas Unity Ads checks it and can
 * call onInitializationFailed.
 */
public class UnityAds {
    public enum UnityAdsInitializationError {
    }

    /**
     * These enums hold only the values this stub sends; the Unity Ads enums list more failure and
     * completion kinds.
     */
    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    /** Placements loaded and not shown yet. */
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                synchronized (loaded) {
                    loaded.add(placementId);
                }
                listener.onUnityAdsAdLoaded(placementId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready;
        synchronized (loaded) {
            ready = loaded.remove(placementId);
        }
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowClick(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
