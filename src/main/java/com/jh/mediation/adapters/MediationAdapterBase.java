/*
 * Sends a banner row's events to a BiddingBannerListener instead of its base's
 * BiddingTimeoutListener, while keeping the base's way of adding views.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.view.ViewGroup;

import ads.callback.BiddingBannerListener;
import config.AdConfig3;
import config.AdPlatConfig;

/** A banner row that reports to a BiddingBannerListener. */
public abstract class MediationAdapterBase extends BannerAdapterBase {
    private final BiddingBannerListener listener;

    public MediationAdapterBase(ViewGroup rootView, Context ctx, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingBannerListener listener) {
        // The base gets null because this class's dispatch override sends every event to its own
        // listener.
        super(rootView, ctx, adzConfig, adPlatConfig, null);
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
            // Unnamed codes count as a bid price.
            default: listener.onBidPrice(this);
        }
    }
}
