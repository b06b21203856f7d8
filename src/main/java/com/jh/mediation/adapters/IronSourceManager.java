package com.jh.mediation.adapters;

import android.content.Context;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts IronSource once, in one of its two modes: demand-only (initSDK, for the demand-only
 * banner) or LevelPlay mediation (initIronsourceJhSDK, for the LevelPlay adapters); the first
 * start decides. In LevelPlay mode each shown ad's impression data goes to the listener its ad
 * unit registered.
 */
public class IronSourceManager extends ApplovinBaseInitManager {
    static IronSourceManager instance;
    private final Map<String, ImpressionDataListener> impressionListeners = new ConcurrentHashMap<>();
    private boolean demandMode;
    private boolean levelPlayMode;
    private String bannerInstanceId;

    public interface LevelPlayInitListener {
        void onInitSuccess();
    }

    public interface ImpressionDataListener {
        void onImpressionSuccess(LevelPlayImpressionData data);
    }

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static synchronized IronSourceManager getInstance() {
        if (instance == null) {
            instance = new IronSourceManager();
        }
        return instance;
    }

    /** Starts IronSource in demand-only mode. */
    @Override
    public synchronized void initSDK(Context context, String appKey, SdkInitCallback callback) {
        // Becomes true only if LevelPlay mode has not been set first, so the two flags are never
        // both true. For example, initIronsourceJhSDK then initSDK leaves demandMode false.
        demandMode = !levelPlayMode;
        super.initSDK(context, appKey, callback);
    }

    /** Starts IronSource in LevelPlay mode; the listener hears of a successful start. */
    public synchronized void initIronsourceJhSDK(Context context, String appKey, LevelPlayInitListener listener) {
        // The mirror of initSDK: LevelPlay mode is taken only if demand-only mode has not been
        // set.
        levelPlayMode = !demandMode;
        super.initSDK(context, appKey, new SdkInitCallback() {
            @Override
            public void onInitSucceed(Object data) {
                // Only success is passed on: a failed start never reaches the listener.
                listener.onInitSuccess();
            }

            @Override
            public void onInitFail(Object data) {
            }
        });
    }

    public boolean isDemandMode() {
        return demandMode;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // In demand-only mode the start is reported as a success without starting LevelPlay.
        if (demandMode) {
            OnInitSuccess("");
            return;
        }
        // Registered before LevelPlay.init. An impression whose ad unit has no registered listener
        // is dropped.
        LevelPlay.addImpressionDataListener(data -> {
            // Looked up by the mediation ad unit id, the key registerImpressionDataListener stores
            // under.
            ImpressionDataListener listener = impressionListeners.get(data.getMediationAdUnitId());
            if (listener != null) {
                listener.onImpressionSuccess(data);
            }
        });
        LevelPlayInitRequest request = new LevelPlayInitRequest.Builder(FIRSTID).build();
        LevelPlay.init(context, request, new com.unity3d.mediation.LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                OnInitSuccess(configuration);
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                OnInitFaile(error);
            }
        });
    }

    /** The listener of the ad unit's impressions; a later one replaces it. */
    public void registerImpressionDataListener(String adUnitId, ImpressionDataListener listener) {
        // ConcurrentHashMap rejects a null ad unit id or listener with a NullPointerException.
        impressionListeners.put(adUnitId, listener);
    }

    /** The instance id of the demand-only banner that is live (one at a time), or null. */
    public String getBannerInstanceId() {
        return bannerInstanceId;
    }

    /**
     * Set to null when no demand-only banner is live.
     */
    public void setBannerInstanceId(String bannerInstanceId) {
        this.bannerInstanceId = bannerInstanceId;
    }
}
