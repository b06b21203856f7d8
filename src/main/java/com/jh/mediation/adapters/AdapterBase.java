package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.report.ReportLevelHelper;
import com.jh.report.ReportManager;
import com.jh.sdk.GamePlayParamProvider;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdzConfig;
import config.PlatExtraParam;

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
    protected String creativeId = "";
    /** Times this row was requested again within one show (a union row's reload count); 0 here. */
    protected int reLoadTime;
    /** What an explore request tells the revenue report (its request count); none in this waterfall. */
    protected ExploreReportMeta customExploreReportMeta;
    private double bidPrice;
    private int reqOutTime = DEFAULT_REQ_OUT_TIME;
    private boolean bidding;
    private boolean requestSuccess;
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private int priceAdzPlat;
    private long startRotaRequestTime;
    private boolean showFailMainPlat;
    private double losePrice;
    private int losePlat;
    private List<HashMap<String, Object>> maxPriceSuccessPlat;
    /** A C2S row that bids by its load (no preLoadBid): set while that load runs as its bid. */
    private boolean loadBidding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The events a row passes to its kind's listener. */
    public static final int LOADED = 0, FAILED = 1, SHOWN = 2, CLICKED = 3, CLOSED = 4, BID_PRICE = 5;

    protected AdapterBase(ViewGroup rootView, Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.floorPrice = adPlatConfig == null ? 0 : adPlatConfig.price;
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

    /**
     * The controller's way to this row's bid. A C2S row without a bid step (MAX) bids by loading:
     * its load starts now, its fill's price is its bid, and a load not done in the request time
     * is handed over by requestC2STimeOut (MAX keeps it for the next request).
     */
    public final BidRequest startBid() {
        if (!isLoadBidder()) {
            return preLoadBid();
        }
        mainHandler.post(() -> {
            loadBidding = true;
            if (!startRequestAd()) {
                loadBidding = false;
                notifyBidPrice(0);
                return;
            }
            mainHandler.postDelayed(() -> {
                if (loadBidding) {
                    loadBidding = false;
                    isTimeOut = true;
                    requestC2STimeOut();
                    notifyBidPrice(0);
                }
            }, getReqOutTime());
        });
        return new BidRequest();
    }

    public final boolean isClientBidder() {
        return isPreLoadBid() || isLoadBidder();
    }

    /** A C2S row whose platform id is its ADPLAT_C2S_ID and that has no bid step of its own. */
    private boolean isLoadBidder() {
        if (!isBidding() || isPreLoadBid()) {
            return false;
        }
        try {
            int id = getClass().getField("ADPLAT_C2S_ID").getInt(null);
            return id == adPlatConfig.platId || id == adPlatConfig.platId / 100;
        } catch (Exception e) {
            return false;
        }
    }

    /** The controller's way to request this row: a row whose bid load has filled is loaded already. */
    public final boolean request() {
        if (isLoadBidder() && isLoaded()) {
            mainHandler.post(() -> dispatch(LOADED, null));
            return true;
        }
        return startRequestAd();
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The auction's outcome for this bidder: won or not, and the price it is charged or lost to. */
    public void receiveBidResult(boolean isWin, double price, String winner, Map<String, Object> extra) {
        if (isWin) {
            losePrice = price;
            losePlat = extra == null ? 0 : NumberFormatUtils.toInt(extra.get("losePlat"), 0);
        }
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

    /** A fill at its network's price: a bidding row's bid price (a C2S load's bid answered). */
    protected void notifyRequestAdSuccess(double price) {
        if (isBidding()) {
            bidPrice = price;
        }
        if (loadBidding) {
            loadBidding = false;
            requestSuccess = true;
            notifyBidPrice(price);
            return;
        }
        notifyRequestAdSuccess();
    }

    /** A waterfall row's fill; one that comes after its request timed out is only marked. */
    protected void notifyWFRequestAdSuccessWithTimeOut() {
        if (isTimeOut) {
            isTimeOutSuccess = true;
            return;
        }
        notifyRequestAdSuccess();
    }

    protected void notifyRequestAdFail(int errorCode, String errorMsg) {
        if (loadBidding) {
            loadBidding = false;
            notifyBidPrice(0);
            return;
        }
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
        LogUtil.LogDByDebug(adPlatConfig.platId + " show error " + errorCode + " " + errorMsg
                + (showFailMainPlat ? " (main platform)" : ""));
        ReportManager.getInstance().reportShowAdAdError(adPlatConfig.adIdVals, errorCode, errorMsg, getReportPlatformId());
    }

    /** Whether a show that failed is the main platform's (MAX itself) rather than a child network's. */
    protected void setShowFailMainPlat(boolean showFailMainPlat) {
        this.showFailMainPlat = showFailMainPlat;
    }

    // ---- hooks a row answers for its reports ----

    /** Whether this row's request is served from a cache; MAX rows load each time. */
    public boolean isCacheRequest() {
        return false;
    }

    /** The network that filled this row's load, "" before a fill. */
    public String getLoadNetWorkName() {
        return "";
    }

    /** The mediation a row runs through (3: MAX), 0 for a network's own SDK. */
    protected int getMediationType() {
        return 0;
    }

    /** The network a fill's odd price (none, or corrected) is reported under. */
    protected String getAdNetworkName() {
        return "";
    }

    /** The platform id MAX's exchange fills are reported under. */
    public Integer getMaxExchangePlatId() {
        return adPlatConfig.platId;
    }

    /** The child network's report config of this row's fill, null when it has none. */
    protected AdNetworkConfig getAdNetworkConfig() {
        return null;
    }

    /** The fill's platform fields that replace the row's in its reports. */
    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }

    public HashMap<String, Object> getExtraCreativeInfo(int type) {
        return null;
    }

    /** Whether this row's revenue counts towards the user's value group. */
    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    /** A C2S bid load that was not done in time (see startBid). */
    public void requestC2STimeOut() {
    }

    /** Whether a C2S load this row can take over is still running. */
    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    /** The row's extra platform parameters (its MAX floor), null when the row has none. */
    protected PlatExtraParam getPlatExtraParam() {
        return adPlatConfig.platExtraParam;
    }

    // ---- prices ----

    /** The price this row's shown ad is charged at: its bid, or its network's price. */
    protected double getAdPrice() {
        return isBidding() ? bidPrice : getSDKPrice();
    }

    /** The best price that lost to this row's bid (0 unless it won an auction), and its platform. */
    protected double getLosePrice() {
        return losePrice;
    }

    protected int getLosePlat() {
        return losePlat;
    }

    /** The floor sent to the network: the row's configured price (its bid floor or waterfall price). */
    protected double getBidOrWfFloorPrice() {
        return getConfigAdPrice();
    }

    protected void setMaxPriceSuccessPlat(List<HashMap<String, Object>> maxPriceSuccessPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
    }

    /** The platform a MAX fill is priced under: its child network's, else this row's. */
    protected int getMaxPricePlatId(AdNetworkConfig adNetworkConfig) {
        return adNetworkConfig == null ? adPlatConfig.platId : adNetworkConfig.platformId;
    }

    /** The adz platform a MAX fill is priced under: its child network's, else MAX's own (41). */
    protected int getMaxPriceAdzPlat(AdNetworkConfig adNetworkConfig) {
        return adNetworkConfig == null ? 41 : adNetworkConfig.adzPlat;
    }

    /** Key of this row in its slot: platform, slot code and kind. */
    protected String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    /** Adds a shown ad's revenue to the user's value (kept across starts), where the row counts. */
    protected void saveUserValueGroupPrice(double price) {
        if (isCanReportWFUserValueGroup() && price > 0) {
            String key = "user_value_group_price";
            double sum = NumberFormatUtils.convertDouble(SharedPreferencesUtil.getInstance().getString(key, "0"), 0);
            SharedPreferencesUtil.getInstance().setString(key, NumberFormatUtils.doubleToString(sum + price));
        }
    }

    // ---- request time ----

    protected void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    protected void setStartRotaRequestTime(long startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    protected long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    // ---- reports (through ReportManager, under the row's unit ids and its slot's union id) ----

    private String getReportPlatformId() {
        return adzConfig.adzUnionIdVals;
    }

    private boolean hasUnion() {
        return !TextUtils.isEmpty(adzConfig.adzUnionIdVals);
    }

    protected void reportRequestAd() {
        ReportManager.getInstance().reportRequestAd(adPlatConfig.adIdVals, getReportPlatformId());
    }

    protected void reportChildBidRequest() {
        ReportManager.getInstance().reportBiddingRequest(adPlatConfig.adIdVals, getReportPlatformId());
    }

    protected void reportAdvPrice(String price, int priceType) {
        ReportManager.getInstance().reportPrice(adPlatConfig.adIdVals, price, getReportPlatformId(), creativeId);
    }

    /** The union's own reports: request, bid, its fill and price, under the slot's union id. */
    protected void reportUnionRequest() {
        if (hasUnion()) {
            ReportManager.getInstance().reportRequestAd(adzConfig.adzUnionIdVals, adzConfig.adzUnionIdVals);
        }
    }

    protected void reportUnionBidRequest() {
        if (hasUnion()) {
            ReportManager.getInstance().reportBiddingRequest(adzConfig.adzUnionIdVals, adzConfig.adzUnionIdVals);
        }
    }

    protected void reportUnionBidRequestSuccess(double price) {
        if (hasUnion()) {
            ReportManager.getInstance().reportRequestAdScucess(adzConfig.adzUnionIdVals, creativeId, adzConfig.adzUnionIdVals);
        }
    }

    protected void reportUnionAdvPrice(String price) {
        if (hasUnion()) {
            ReportManager.getInstance().reportPrice(adzConfig.adzUnionIdVals, price, adzConfig.adzUnionIdVals, creativeId);
        }
    }

    /** A fill whose price is missing or was corrected (a Facebook fill under the floor). */
    protected void reportFilledValueEvent(String networkName, String placementId, double revenue) {
        HashMap<String, Object> params = ReportLevelHelper.newMediationEventReportParamsMap(adzConfig, adPlatConfig.platId);
        params.put("networkName", networkName);
        params.put("placementId", placementId);
        params.put("revenue", revenue);
        params.put("mediationType", getMediationType());
        AnalyticsFacade.logParamsEventValues("filled_value", params, 1, 4);
    }

    /**
     * The prices MAX's networks bid for this row's fill (upType 18), the winning placement as
     * winPrice, the others as losePrice; only where the slot's custom param maxbid_report is 1.
     */
    protected void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> results, String winPlacement, String unitId) {
        if (NumberFormatUtils.convertLong(adzConfig.customParams.get("maxbid_report"), 0L) != 1
                || results == null || TextUtils.isEmpty(winPlacement)) {
            return;
        }
        for (HashMap<String, Object> item : results) {
            String placement = NumberFormatUtils.convertString(item.get("network_placement"), "");
            double revenue = NumberFormatUtils.convertDouble(item.get("revenue"), -1.0);
            if (TextUtils.isEmpty(placement) || revenue < 0) {
                continue;
            }
            HashMap<String, Object> params = ReportLevelHelper.newMediationAdsReportParamsMap(adzConfig);
            params.put("platformId", getMaxPricePlatId(BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(placement, unitId)));
            params.put(TextUtils.equals(placement, winPlacement) ? "winPrice" : "losePrice", String.format(Locale.US, "%.8f", revenue));
            params.put("upType", 18);
            GamePlayParamProvider.getInstance().reportEventSever(params);
        }
    }

    /** Passes one event to the listener of this row's kind. */
    protected abstract void dispatch(int event, String msg);

    /** What an explore request tells the revenue report. */
    public static class ExploreReportMeta {
        private int requestCount;

        public int getRequestCount() {
            return requestCount;
        }
    }
}
