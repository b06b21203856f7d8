package com.jh.mediation.adapters;

import android.content.Context;

import ads.callback.BiddingVideoListener;
import config.AdPlatConfig;
import config.AdPlatConfig2;

/** A rewarded video row. */
public abstract class BaseAdapter extends AdapterBase {
    private final BiddingVideoListener listener;

    public BaseAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BiddingVideoListener listener) {
        super(null, ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    protected void notifyVideoStarted() {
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

    /**
     * A row whose video needs a new load once it is hidden: the slot loads again on every close
     * (SdkManager.onAdClose), so there is nothing more to do here.
     */
    protected void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
    }

    @Override
    protected void dispatch(int event, String msg) {
        switch (event) {
            case LOADED: listener.onVideoAdLoaded(this); break;
            case FAILED: listener.onVideoAdFailedToLoad(this, msg); break;
            case SHOWN: listener.onVideoStarted(this); break;
            case CLICKED: listener.onVideoAdClicked(this); break;
            case CLOSED: listener.onVideoAdClosed(this); break;
            default: listener.onBidPrice(this);
        }
    }
}
