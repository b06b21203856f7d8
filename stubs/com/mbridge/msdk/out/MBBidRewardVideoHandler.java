// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a rewarded video loaded from a
// bid; show runs through shown, clicked, completed (the reward) and closed, each on the main looper.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.function.Consumer;

import standin.AdStandIn;

/**
 * In this stub showFromBid plays no video, unlike the real SDK, and only posts shown, clicked,
 * complete and close; the bid token is ignored and the load answers through AdStandIn.
 */
public class MBBidRewardVideoHandler {
    private static int requests;

    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private String requestId = "";
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        AdStandIn.answerLoad(() -> {
            synchronized (MBBidRewardVideoHandler.class) {
                requestId = ids.getUnitId() + "-" + (++requests);
            }
            ready = true;
            call(l -> l.onLoadSuccess(ids));
            call(l -> l.onVideoLoadSuccess(ids));
        }, () -> call(l -> l.onVideoLoadFail(ids, "no fill")));
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        if (!ready) {
            post(l -> l.onShowFail(ids, "ad not ready"));
            return;
        }
        ready = false;
        post(l -> l.onAdShow(ids));
        post(l -> l.onVideoAdClicked(ids));
        post(l -> l.onVideoComplete(ids));
        post(l -> l.onAdClose(ids, new RewardInfo()));
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId;
    }

    private void post(Consumer<RewardVideoListener> callback) {
        AdStandIn.post(() -> call(callback));
    }

    private void call(Consumer<RewardVideoListener> callback) {
        RewardVideoListener l = listener;
        if (l != null) callback.accept(l);
    }
}
