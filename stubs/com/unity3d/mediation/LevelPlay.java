// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
// Init always succeeds; each shown ad's impression data goes to every impression listener.
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdStandIn;

public class LevelPlay {
    private static final List<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, LevelPlayInitRequest request, final LevelPlayInitListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /** Called on the main looper when an ad is displayed. */
    static void reportImpression(LevelPlayAdInfo info) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(info);
        for (LevelPlayImpressionDataListener l : impressionListeners) {
            l.onImpressionSuccess(data);
        }
    }
}
