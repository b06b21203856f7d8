package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * One platform row of a slot, run by the waterfall controller: bid (preLoadBid / onBidResult),
 * request (startRequestAd, answered by notifyRequestAdSuccess / notifyRequestAdFail or ended by
 * requestTimeOut), then show. Each kind's base passes the notify calls to its listener.
 */
public abstract class AdapterBase {
    /** A request that gets no answer in this time is timed out (ms); the smallest one the code sets. */
    public static final int DEFAULT_REQ_OUT_TIME = 10000;

    protected Context ctx;
    public AdzConfig adzConfig;
    public AdPlatConfig adPlatConfig;
    protected ViewGroup rootView;
    public boolean isTimeOut;
    /** State the union adapters keep for their reports: whether this fill and its bid are reported, the floor. */
    protected boolean isTimeOutSuccess;
    protected boolean canReportData;
    protected boolean canReportBidding;
    protected double floorPrice;
    private String creativeId = "";
    private double bidPrice;
    private int reqOutTime = DEFAULT_REQ_OUT_TIME;
    private boolean bidding;
    private boolean requestSuccess;
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private int priceAdzPlat;

    /** The events a row passes to its kind's listener. */
    public static final int LOADED = 0, FAILED = 1, SHOWN = 2, CLICKED = 3, CLOSED = 4, BID_PRICE = 5;

    protected AdapterBase(ViewGroup rootView, Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    /** Loaded since the request was answered; the full-screen kinds ask their network instead. */
    public boolean isLoaded() {
        return requestSuccess;
    }

    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** A client-side bidder: preLoadBid starts the bid, the price comes by notifyBidPrice. */
    protected boolean isPreLoadBid() {
        return false;
    }

    /** The bid of this row, or null for no bid; a server-side bidder's request goes to the bid server. */
    protected BidRequest preLoadBid() {
        return null;
    }

    /** The controller's way to this row's bid. */
    public final BidRequest startBid() {
        return preLoadBid();
    }

    public final boolean isClientBidder() {
        return isPreLoadBid();
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The auction's outcome for this bidder: won or not, and the price it is charged or lost to. */
    public void receiveBidResult(boolean isWin, double price, String winner, Map<String, Object> extra) {
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    /** The price of the loaded ad as its network tells it; the row's configured price where it tells none. */
    public double getSDKPrice() {
        return adPlatConfig.price;
    }

    /** The row's configured price, the floor its bids are sent with. */
    protected double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    /** Whether this row's loaded ad may be kept to show later; a row whose ad may not answers false. */
    public boolean canShowOrCacheLoad() {
        return true;
    }

    /** The time a shown ad has to report its show (ms): the slot's showOutTime (s). */
    public int getShowOutTime() {
        return adzConfig.showOutTime * 1000;
    }

    /** MAX's second price of this row's fill, its backup, and the adz platform the fill is priced under. */
    protected void setSecondPriceMax(double secondPrice, double secondPriceBackUp, int priceAdzPlat) {
        this.maxSecondPrice = secondPrice;
        this.maxSecondPriceBackUp = secondPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    protected double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    protected double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    public int getPriceAdzPlat() {
        return priceAdzPlat;
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public String getCreativeId() {
        return creativeId;
    }

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
    }

    /** Ends this row's request: its cached ad is released. */
    protected void finish() {
        onFinishClearCache();
    }

    protected void notifyBidPrice(double price) {
        bidPrice = price;
        dispatch(BID_PRICE, null);
    }

    protected void notifyRequestAdSuccess() {
        requestSuccess = true;
        dispatch(LOADED, null);
    }

    protected void notifyRequestAdFail(int errorCode, String errorMsg) {
        dispatch(FAILED, errorCode + " " + errorMsg);
    }

    protected void notifyShowAd() {
        dispatch(SHOWN, null);
    }

    protected void notifyClickAd() {
        dispatch(CLICKED, null);
    }

    protected void notifyCloseAd() {
        requestSuccess = false;
        dispatch(CLOSED, null);
    }

    /** Sends the win notice url to the winner and the loss notice url to a loser. */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String winner) {
        final String url = isWin ? nurl : lurl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                LogUtil.LogDByDebug("bid notice failed " + e);
            }
        }).start();
    }

    protected void notifyShowAdError(int errorCode, String errorMsg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + " show error " + errorCode + " " + errorMsg);
    }

    /** Passes one event to the listener of this row's kind. */
    protected abstract void dispatch(int event, String msg);
}
