/*
 * Lets a native row be shown with explicit render params, or through the no-argument startShowAd
 * with the ones setRenderParams last stored; its events go to a BiddingSplashListener.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.view.NativeAdContainer;

import ads.callback.BiddingSplashListener;
import config.AdConfig2;
import config.AdPlatConfig;

/** A native row: rendered into the slot's view with the render params of the show. */
public abstract class BaseNativeAdapter extends AdapterBase {
    private final BiddingSplashListener listener;
    /**
     * Starts as a default instance, so startShowAd() before any setRenderParams renders with
     * defaults instead of null.
     */
    private NativeAdContainer.AdRenderParams renderParams = new NativeAdContainer.AdRenderParams();

    public BaseNativeAdapter(RelativeLayout rootView, Context ctx, AdConfig2 adzConfig, AdPlatConfig adPlatConfig, BiddingSplashListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    public abstract void startShowAd(NativeAdContainer.AdRenderParams params);

    public void setRenderParams(NativeAdContainer.AdRenderParams params) {
        // Replaces the stored params; a null passed here is what the next startShowAd() hands on.
        renderParams = params;
    }

    @Override
    public void startShowAd() {
        startShowAd(renderParams);
    }

    @Override
    protected void dispatch(int event, String msg) {
        switch (event) {
            case LOADED: listener.onReceiveAdSuccess(this); break;
            case FAILED: listener.onReceiveAdFailed(this, msg); break;
            case SHOWN: listener.onShowAd(this); break;
            case CLICKED: listener.onClickAd(this); break;
            case CLOSED: listener.onCloseAd(this); break;
            // Any unnamed code is a bid price.
            default: listener.onBidPrice(this);
        }
    }
}
