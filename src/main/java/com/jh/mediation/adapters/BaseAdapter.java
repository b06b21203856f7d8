/*
 * Reports rewarded-video events to a BiddingVideoListener. Load, failure, start, click and close
 * travel through dispatch, while the notify methods send completion and reward to the listener
 * directly.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import ads.callback.BiddingVideoListener;
import config.AdPlatConfig;
import config.AdPlatConfig2;

/** A rewarded video row. */
public abstract class BaseAdapter extends AdapterBase {
    private final BiddingVideoListener listener;
    private boolean needOnHiddenReLoad;

    public BaseAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BiddingVideoListener listener) {
        // A video has no view in the slot, so no root view is passed.
        super(null, ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    /** Whether the slot loads again as soon as this row's video is hidden (closed). */
    protected void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    public boolean isNeedOnHiddenReLoad() {
        return needOnHiddenReLoad;
    }

    protected void notifyVideoStarted() {
        // Start and close go through the base's show and close notices, unlike completion and
        // reward below, which skip dispatch.
        notifyShowAd();
    }

    protected void notifyVideoCompleted() {
        listener.onVideoCompleted(this);
    }

    protected void notifyVideoRewarded(String rewardName) {
        listener.onVideoRewarded(this, rewardName);
    }

    protected void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    @Override
    protected void dispatch(int event, String msg) {
        switch (event) {
            case LOADED: listener.onVideoAdLoaded(this); break;
            case FAILED: listener.onVideoAdFailedToLoad(this, msg); break;
            case SHOWN: listener.onVideoStarted(this); break;
            case CLICKED: listener.onVideoAdClicked(this); break;
            case CLOSED: listener.onVideoAdClosed(this); break;
            // Codes other than the five named ones are taken as a bid price.
            default: listener.onBidPrice(this);
        }
    }
}
