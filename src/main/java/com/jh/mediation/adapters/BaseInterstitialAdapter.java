package com.jh.mediation.adapters;

import android.content.Context;

import com.jh.utils.LogUtil;

import java.util.HashMap;

import ads.callback.BiddingFullListener;
import config.AdConfig4;
import config.AdPlatConfig;

/** An interstitial row. */
public abstract class BaseInterstitialAdapter extends AdapterBase {
    private final BiddingFullListener listener;
    /** What the in-house rows (AdVanta) tell of the ad they serve. */
    protected String advantaAdId = "";
    /**
     * These fields start empty or false, not null, until an in-house row sets them.
     */
    protected String failAdvantaCreativeId = "";
    protected boolean canOnlineInstall;
    protected String showErrorMsg = "";

    public BaseInterstitialAdapter(Context ctx, AdConfig4 adzConfig, AdPlatConfig adPlatConfig, BiddingFullListener listener) {
        // Interstitial rows have no slot view, so the root view is null.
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
            // Any other event is reported as a bid price.
            default: listener.onBidPrice(this);
        }
    }

    protected void setAdvantaAdId(String advantaAdId) {
        this.advantaAdId = advantaAdId;
    }

    protected void setFailAdvantaCreativeId(String failAdvantaCreativeId) {
        this.failAdvantaCreativeId = failAdvantaCreativeId;
    }

    protected void setCanOnlineInstall(boolean canOnlineInstall) {
        this.canOnlineInstall = canOnlineInstall;
    }

    protected void setShowErrorMsg(String showErrorMsg) {
        this.showErrorMsg = showErrorMsg;
    }

    /** A click with what it was (a playable's page or end card); the extras go to the log. */
    protected void notifyClickAd(HashMap<String, Object> extraInfo) {
        // The message is built before LogDByDebug decides whether to print. A null extraInfo
        // prints as "null".
        LogUtil.LogDByDebug(adPlatConfig.platId + " click " + extraInfo);
        // After logging, the click is reported as for any other row.
        notifyClickAd();
    }

    /** The user's first touch in a playable ad. */
    protected void adsOnNewPlayableFirstTouchEvent() {
        // Only logged: no listener event follows a first touch.
        LogUtil.LogDByDebug(adPlatConfig.platId + " playable first touch");
    }

    /** A won bid's ad is on screen: its billing notice url is sent. */
    protected void notifyAdDisplay(String burl, double price) {
        // Only the url and the price are passed; the other details are left null.
        notifyDisplayWinner(true, burl, null, price, null);
    }
}
