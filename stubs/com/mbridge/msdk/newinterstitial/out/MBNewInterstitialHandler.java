// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): an interstitial for one ad
// unit; show runs through shown, clicked, completed and closed, each on the main looper.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.function.Consumer;

import standin.AdStandIn;

/**
 * In this stub show displays nothing, unlike the real SDK's full-screen ad, and only posts shown,
 * clicked, video complete and close in turn; onEndcardShow and onAdCloseWithNIReward are never
 * called.
 */
public class MBNewInterstitialHandler {
    private static int requests;

    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private String requestId = "";
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.answerLoad(() -> {
            synchronized (MBNewInterstitialHandler.class) {
                requestId = ids.getUnitId() + "-" + (++requests);
            }
            ready = true;
            call(l -> l.onLoadCampaignSuccess(ids));
            call(l -> l.onResourceLoadSuccess(ids));
        }, () -> call(l -> l.onResourceLoadFail(ids, "no fill")));
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            post(l -> l.onShowFail(ids, "ad not ready"));
            return;
        }
        ready = false;
        post(l -> l.onAdShow(ids));
        post(l -> l.onAdClicked(ids));
        post(l -> l.onVideoComplete(ids));
        post(l -> l.onAdClose(ids, new RewardInfo()));
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId;
    }

    private void post(Consumer<NewInterstitialListener> callback) {
        AdStandIn.post(() -> call(callback));
    }

    private void call(Consumer<NewInterstitialListener> callback) {
        NewInterstitialListener l = listener;
        if (l != null) callback.accept(l);
    }
}
