package com.jh.mediation.adapters;

import android.content.Context;

import ads.callback.BiddingFullListener;
import config.AdConfig4;
import config.AdPlatConfig;

/** An interstitial row. */
public abstract class BaseInterstitialAdapter extends AdapterBase {
    private final BiddingFullListener listener;

    public BaseInterstitialAdapter(Context ctx, AdConfig4 adzConfig, AdPlatConfig adPlatConfig, BiddingFullListener listener) {
        super(null, ctx, adzConfig, adPlatConfig);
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
            default: listener.onBidPrice(this);
        }
    }
}
