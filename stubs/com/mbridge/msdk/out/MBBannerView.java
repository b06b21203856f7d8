// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a banner view; once loaded it
// counts its impression when attached to a window, and a tap on it is a click. It has no close button
// and never refreshes.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class MBBannerView extends FrameLayout {
    private static int requests;

    private MBridgeIds ids;
    private BannerAdListener listener;
    private String requestId = "";
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    /**
     * Ignored, unlike the SDK, which then shows a close button.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored, unlike the SDK, which refreshes at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.answerLoad(() -> {
            synchronized (MBBannerView.class) {
                requestId = ids.getUnitId() + "-" + (++requests);
            }
            loaded = true;
            impressed = false;
            if (listener != null) listener.onLoadSuccessed(ids);
        }, () -> {
            if (listener != null) listener.onLoadFailed(ids, "no fill");
        });
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdStandIn.post(() -> {
                if (listener != null) listener.onLogImpression(ids);
            });
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
        loaded = false;
    }
}
