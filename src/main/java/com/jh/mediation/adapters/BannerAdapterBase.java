/*
 * Gives banner rows a way to put their view into the slot's root view, and turns each adapter
 * event into the matching BiddingTimeoutListener call.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.callback.BiddingTimeoutListener;
import config.AdConfig3;
import config.AdPlatConfig;

/** A banner row: shown by adding its view to the slot's banner view. */
public abstract class BannerAdapterBase extends AdapterBase {
    private final BiddingTimeoutListener listener;

    public BannerAdapterBase(ViewGroup rootView, Context ctx, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    protected void addAdView(View view) {
        // Without a root view the view is simply not added, so the row keeps running but nothing
        // appears.
        if (rootView != null) {
            rootView.addView(view);
        }
    }

    protected void addAdView(View view, ViewGroup.LayoutParams params) {
        if (rootView != null) {
            rootView.addView(view, params);
        }
    }

    @Override
    protected void dispatch(int event, String msg) {
        // Only the five named events map to their own calls; any other event code is reported as a
        // bid price.
        switch (event) {
            case LOADED: listener.onReceiveAdSuccess(this); break;
            case FAILED: listener.onReceiveAdFailed(this, msg); break;
            case SHOWN: listener.onShowAd(this); break;
            case CLICKED: listener.onClickAd(this); break;
            case CLOSED: listener.onCloseAd(this); break;
            default: listener.onBidPrice(this);
        }
    }
}
