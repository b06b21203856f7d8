package com.jh.mediation.adapters;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;

/**
 * Starts Meta Audience Network once for its rows (the SDK as built has no start call: it is ready
 * at once) and hands out its bidder token.
 */
public class FacebookSdkManager extends ApplovinBaseInitManager {
    static FacebookSdkManager instance;

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    public static synchronized FacebookSdkManager getInstance() {
        if (instance == null) {
            instance = new FacebookSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported at once with an empty payload; this start never fails.
        OnInitSuccess("");
    }

    /** The bidder token a Facebook bid is sent with. */
    public String getFaceBookToken(Context context) {
        // The token is asked of the SDK on every call, not cached here.
        return BidderTokenProvider.getBidderToken(context);
    }
}
