/*
 * Turns a splash row's adapter events into calls on a BiddingRewardListener, sending each of the
 * five named events to its own callback.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.view.ViewGroup;

import ads.callback.BiddingRewardListener;
import config.AdConfigBase;
import config.AdPlatConfig;

/** A splash row. */
public abstract class BaseSplashAdapter extends AdapterBase {
    /**
     * Fixed at construction; every event of the row reaches this one listener.
     */
    private final BiddingRewardListener listener;

    public BaseSplashAdapter(ViewGroup rootView, Context ctx, AdConfigBase adzConfig, AdPlatConfig adPlatConfig, BiddingRewardListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    @Override
    protected void dispatch(int event, String msg) {
        switch (event) {
            case LOADED: listener.onReceiveAdSuccess(this); break;
            case FAILED: listener.onReceiveAdFailed(this, msg); break;
            case SHOWN: listener.onShowAd(this); break;
            case CLICKED: listener.onClickAd(this); break;
            case CLOSED: listener.onCloseAd(this); break;
            // Event codes other than LOADED, FAILED, SHOWN, CLICKED and CLOSED all fall to
            // onBidPrice.
            default: listener.onBidPrice(this);
        }
    }
}
