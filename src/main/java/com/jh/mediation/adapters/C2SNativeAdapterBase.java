/*
 * Adds nothing to BannerAdapterBase: it passes every argument on, so its rows add views and report
 * events as banner rows do.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.view.ViewGroup;

import ads.callback.BiddingTimeoutListener;
import config.AdConfig3;
import config.AdPlatConfig;

/** A banner row drawn from a client-side-bid native ad. */
public abstract class C2SNativeAdapterBase extends BannerAdapterBase {
    public C2SNativeAdapterBase(ViewGroup rootView, Context ctx, AdConfig3 adzConfig, AdPlatConfig adPlatConfig, BiddingTimeoutListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }
}
