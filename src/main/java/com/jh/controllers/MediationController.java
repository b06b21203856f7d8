/*
 * Builds one adapter per configured platform row by reflection, asks the bidding rows for prices
 * on a single background thread, then requests the priced rows one at a time until one loads.
 * Adapter classes are found once per process by scanning ADAPTERS for public static int ADPLAT_*
 * constants, keyed by slot kind and platform id. Adapters report through generated listener
 * proxies, and every report is moved to the main looper before it touches the load and show state.
 * A caller runs load(), waits for onAdLoadSuccess or onAdLoadFail, then calls show() while
 * isReady() holds.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jh.mediation.adapters.AdapterBase;
import com.jh.mediation.adapters.ApiIdMapper;
import com.jh.mediation.adapters.BannerAdapterBase;
import com.jh.mediation.adapters.BaseAdapter;
import com.jh.mediation.adapters.BaseInterstitialAdapter;
import com.jh.mediation.adapters.BaseNativeAdapter;
import com.jh.mediation.adapters.BaseSplashAdapter;
import com.jh.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.callback.ControllerCallbackListener;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import standin.BidServer;

/**
 * The own waterfall (adzUnionType 0) of one slot. Each load creates an adapter for every platform
 * row whose platform id one of the adapters below declares in its ADPLAT_*ID constants; the
 * bidding rows (ADPLAT_C2S_ID, ADPLAT_S2S_ID, ADPLAT_BKS_ID) bid first, then all rows that have a
 * price are requested one by one, highest price first, each within its request time; the first
 * that loads is the slot's ad, and it is shown when the slot is shown.
 */
public class MediationController {
    /**
     * The adapters, by class name. A family's adapters take part once their files are in the build;
     * where two adapters of one kind declare one id, the first listed is used.
     */
    static final String[] ADAPTERS = {"AdVantaInterstitialAdapter", "AmazonBannerC2sAdapter", "ApiInterstitialAdapter",
            "BidMachineC2SBannerAdapter", "BidMachineC2SInterstitialAdapter", "FacebookBannerAdapter",
            "FyberInterstitialAdapter", "InMobiS2SNativeBannerAdapter", "IronSourceDemandBanner",
            "LevelPlayInterstitialAdapter", "LevelPlayRewardAdapter", "MaticooS2SRewardedVideoAdapter",
            "MaxC2SInterstitialAdapter", "MaxC2SNativeAdapter", "MaxHotSplashAdapter", "MaxInterstitialAdapter",
            "MaxInterstitialAdapter2", "MaxRewardVideoAdapter", "MaxRewardedVideoAdapter", "MintegralBannerAdapter",
            "MintegralC2SBannerAdapter", "MintegralC2SInterstitial", "MintegralC2SNativeBannerAdapter",
            "MintegralC2sNativeAdapter", "MintegralNativeAdapter", "MintegralNativeBannerAdapter",
            "MintegralNativeBannerAdapter2", "MintegralNewInterstitialAdapter", "MintegralS2SBannerAdapter",
            "MintegralS2SInterstitialVideoAdapter", "MintegralS2SNativeAdapter", "MintegralS2SNativeBannerAdapter",
            "MintegralS2SNativeBanner", "MintegralS2SVideoAdapter", "MolocoBannerAdapter", "MolocoNativeBannerAdapter",
            "MolocoS2SInterstitialAdapter", "MolocoS2SNativeAdapter", "OrtbS2SInterstitialBanner",
            "OrtbS2sInterstitialVideoAdapter", "PangleBannerAdapter", "S2sMintegralInterstitial", "TradplusRewardAdapter",
            "UnityInterstitialToVideo", "VungleInterstitialAdapter", "VungleNativeAdapter", "VungleS2SNativeAdapter",
            "VungleS2SNativeBannerAdapter", "VungleS2SVideoAdapter", "VungleS2sInterstitial", "YandexCustomIntersAdapter",
            "YandexHotSplashAdapter"};
    /**
     * Each name in ADAPTERS is resolved as a class in this package; names with no class in the
     * build are skipped.
     */
    private static final String ADAPTER_PACKAGE = "com.jh.mediation.adapters.";
    /** The adapter kind of each slot kind (adzType; 3 stands for every other type: native). */
    private static final Class<?>[] KINDS = {BannerAdapterBase.class, BaseInterstitialAdapter.class,
            BaseSplashAdapter.class, BaseNativeAdapter.class, BaseAdapter.class};
    /**
     * Maps a "kind:id" key to its adapter class; built on the first adapterClass call and then
     * only read.
     */
    private static Map<String, Class<?>> adapterClasses;
    /** The keys whose id is a bidding constant (ADPLAT_C2S_ID, ADPLAT_S2S_ID, ADPLAT_BKS_ID). */
    private static Set<String> biddingKeys;
    /**
     * Event codes for the rewarded and completed listener calls, which onEvent handles next to the
     * AdapterBase events.
     */
    private static final int REWARDED = -1, COMPLETED = -2;
    /**
     * One thread, so the bidders' startBid calls and bid server round trips run one after another,
     * and loads that overlap wait for each other.
     */
    private static final ExecutorService bidThread = Executors.newSingleThreadExecutor();

    public final AdzConfig adzConfig;
    private final Context ctx;
    private final ViewGroup rootView;
    private final ControllerCallbackListener listener;
    /**
     * Timeouts and bid answers are posted here, so the request sequence advances on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every adapter created for the current load; released, all but a winner, when the load ends.
     */
    private final List<AdapterBase> rows = new ArrayList<>();
    /**
     * Rows still to request: the non-bidding rows from the start, and each bidder once it has a
     * positive price.
     */
    private final List<AdapterBase> queue = new ArrayList<>();
    /**
     * The row whose request is running; events from any other row cannot finish the load.
     */
    private AdapterBase requesting;
    /**
     * The ad ready to show; while it is set, load() does nothing.
     */
    private AdapterBase loaded;
    private AdapterBase showing;
    /**
     * Bidders still to answer; 0 also means the bid phase is over, so late answers are dropped.
     */
    private int pendingBids;
    private boolean loading;
    /**
     * Kept as fields so removeCallbacks can cancel the same Runnable that was posted.
     */
    private final Runnable requestTimeOut = this::onRequestTimeOut;
    /**
     * When the bid time runs out, the waterfall starts with whichever bidders have already joined
     * the queue.
     */
    private final Runnable bidTimeOut = this::requestNext;

    public MediationController(Context ctx, ViewGroup rootView, AdzConfig adzConfig, ControllerCallbackListener listener) {
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.listener = listener;
    }

    /**
     * Maps a slot type to its KINDS index: 0, 1, 2 and 4 stay as they are, and any other type,
     * such as 5, becomes 3.
     */
    private static int kind(int adzType) {
        return adzType == 0 || adzType == 1 || adzType == 2 || adzType == 4 ? adzType : 3;
    }

    /**
     * A slot kind and platform id; ids above 10000 carry a two-digit suffix (79001 is 790). The
     * self-hosted Api platforms run with the Api adapter's id (ApiIdMapper).
     */
    private static String key(int adzType, int platId) {
        // For example, 79001 becomes 790, while 790 and 10000 stay unchanged.
        int id = platId > 10000 ? platId / 100 : platId;
        int[] apiIds = ApiIdMapper.getApiIds(id);
        // With no Api mapping, key(0, 79001) gives "0:790"; with one, the first mapped id replaces
        // the platform id.
        return kind(adzType) + ":" + (apiIds != null ? apiIds[0] : id);
    }

    /** The adapter class a slot of this type runs for the platform id, or null when none is built. */
    static synchronized Class<?> adapterClass(int adzType, int platId) {
        // The synchronized lock makes the first caller build both maps once before any lookup
        // reads them.
        if (adapterClasses == null) {
            adapterClasses = new HashMap<>();
            biddingKeys = new HashSet<>();
            for (String name : ADAPTERS) {
                Class<?> cls;
                try {
                    cls = Class.forName(ADAPTER_PACKAGE + name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                // A class assignable to more than one kind registers its ids under each kind it
                // matches.
                for (int type = 0; type < KINDS.length; type++) {
                    if (KINDS[type].isAssignableFrom(cls)) {
                        registerIds(type, cls);
                    }
                }
            }
        }
        // Null when no built adapter declared this kind and id.
        return adapterClasses.get(key(adzType, platId));
    }

    private static void registerIds(int type, Class<?> cls) {
        // getFields also returns public constants inherited from superclasses and interfaces, so
        // those ids register as well.
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                    && field.getName().startsWith("ADPLAT_")) {
                try {
                    // The id goes through key() too, so a suffixed constant and a suffixed config
                    // id meet on the same key.
                    String key = key(type, field.getInt(null));
                    // The first class to claim a key keeps it, so ADAPTERS order and then KINDS
                    // order decide ties.
                    if (!adapterClasses.containsKey(key)) {
                        adapterClasses.put(key, cls);
                        // Constants named ADPLAT_ID... mark waterfall rows; any other ADPLAT_ name
                        // marks the key as bidding.
                        if (!field.getName().startsWith("ADPLAT_ID")) {
                            biddingKeys.add(key);
                        }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /** A new adapter for the row: its constructor gets the context, view, slot, row and its kind's listener. */
    private AdapterBase createAdapter(AdPlatConfig row) {
        Class<?> cls = adapterClass(adzConfig.adzType, row.platId);
        if (cls == null) {
            LogUtil.LogDByDebug(adzConfig.adzCode + " no adapter for platform " + row.platId);
            return null;
        }
        try {
            // Fills the first public constructor by parameter type, so adapters do not need one
            // fixed signature.
            Constructor<?> constructor = cls.getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // Any parameter that is not a context, view, slot or row config is taken to be a
                // listener interface and gets a proxy.
                args[i] = Context.class.isAssignableFrom(type) ? ctx
                        : ViewGroup.class.isAssignableFrom(type) ? rootView
                        : AdzConfig.class.isAssignableFrom(type) ? adzConfig
                        : AdPlatConfig.class.isAssignableFrom(type) ? row : listenerFor(type);
            }
            AdapterBase adapter = (AdapterBase) constructor.newInstance(args);
            // Uses the same key as the class lookup, so a row bids exactly when its matching
            // constant was a bidding one.
            adapter.setBidding(biddingKeys.contains(key(adzConfig.adzType, row.platId)));
            return adapter;
        } catch (Exception e) {
            LogUtil.LogE(adzConfig.adzCode + " create adapter " + cls.getSimpleName() + " failed: " + e);
            return null;
        }
    }

    /**
     * The kind's listener (BiddingFullListener, BiddingTimeoutListener, BiddingVideoListener, ...)
     * that the adapter reports to: each call is passed on as an event of the adapter.
     */
    private Object listenerFor(Class<?> type) {
        // Object methods such as equals and hashCode run on the controller; every other call is
        // expected to pass the adapter as its first argument and an optional message as its
        // second.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            onEvent((AdapterBase) args[0], event(method.getName()), args.length > 1 ? String.valueOf(args[1]) : null);
            return null;
        });
    }

    /**
     * Turns a listener method name into an event code; any name not listed counts as a click.
     */
    private static int event(String listenerMethod) {
        switch (listenerMethod) {
            case "onReceiveAdSuccess":
            case "onVideoAdLoaded":
                return AdapterBase.LOADED;
            case "onReceiveAdFailed":
            case "onVideoAdFailedToLoad":
            case "onReceiveAdFailDeadLineTimeOut":
            case "onExploreTimeOut":
                return AdapterBase.FAILED;
            case "onShowAd":
            case "onVideoStarted":
                return AdapterBase.SHOWN;
            case "onCloseAd":
            case "onVideoAdClosed":
                return AdapterBase.CLOSED;
            case "onBidPrice":
                return AdapterBase.BID_PRICE;
            case "onVideoRewarded":
                return REWARDED;
            case "onVideoCompleted":
                return COMPLETED;
            default:
                return AdapterBase.CLICKED;
        }
    }

    /** Starts a load of the slot, unless one is running or an ad is ready. */
    public void load() {
        // A second load while one runs, or while an ad waits to be shown, is ignored.
        if (loading || loaded != null) {
            return;
        }
        loading = true;
        rows.clear();
        queue.clear();
        // Rows whose platform has no adapter, or whose adapter failed to build, take no part in
        // this load.
        for (AdPlatConfig row : adzConfig.adPlatConfigs) {
            AdapterBase adapter = createAdapter(row);
            if (adapter != null) {
                rows.add(adapter);
            }
        }
        List<AdapterBase> bidders = new ArrayList<>();
        for (AdapterBase adapter : rows) {
            if (adapter.isBidding()) {
                bidders.add(adapter);
            } else {
                queue.add(adapter);
            }
        }
        // Without bidders, the waterfall starts at once with the fixed-price rows.
        if (bidders.isEmpty()) {
            requestNext();
            return;
        }
        pendingBids = bidders.size();
        // The bid time starts before any bid is sent, so slow bidders share one overall limit.
        handler.postDelayed(bidTimeOut, AdapterBase.DEFAULT_REQ_OUT_TIME);
        bidThread.execute(() -> bid(bidders));
    }

    /**
     * Off the main thread (a bid may wait for a token): each bidder's bid, S2S ones through the bid
     * server. Bidders that have not answered when the bid time is over are left out.
     */
    private void bid(List<AdapterBase> bidders) {
        Gson gson = new Gson();
        for (AdapterBase adapter : bidders) {
            // A null request means the adapter makes no bid, which counts as an answer with no
            // price.
            BidRequest request = adapter.startBid();
            if (request == null) {
                handler.post(() -> onBid(adapter, false));
            } else if (!adapter.isClientBidder()) {
                // This call blocks the bid thread until the server answers; a null answer counts
                // as no bid.
                String answer = BidServer.bid(gson.toJson(request));
                BidResult result = answer == null ? null : gson.fromJson(answer, BidResult.class);
                handler.post(() -> {
                    if (result != null) {
                        // The adapter receives the result; pendingBids only drops when that
                        // adapter's onBidPrice or a failure reaches onBid.
                        adapter.onBidResult(result);
                    } else {
                        onBid(adapter, false);
                    }
                });
            }
        }
    }

    /** One bidder has answered; with a price it joins the rows to request. */
    private void onBid(AdapterBase adapter, boolean hasPrice) {
        // Drops answers that arrive after the waterfall started, after the bid timeout reset
        // pendingBids, or from a row of an earlier load.
        if (!loading || requesting != null || !rows.contains(adapter) || pendingBids == 0) {
            return;
        }
        if (hasPrice) {
            queue.add(adapter);
        }
        // With 3 bidders, the third answer brings the count to 0, cancels the bid timeout and
        // starts the waterfall.
        if (--pendingBids == 0) {
            handler.removeCallbacks(bidTimeOut);
            requestNext();
        }
    }

    /**
     * Bidding rows use the price they bid, and other rows use the price in their config.
     */
    private static double price(AdapterBase adapter) {
        return adapter.isBidding() ? adapter.getBidPrice() : adapter.adPlatConfig.price;
    }

    /** Requests the best-priced row left; when none is left the load has failed. */
    private void requestNext() {
        // Clearing pendingBids here ends the bid phase whichever way this is reached, so late bids
        // are ignored.
        pendingBids = 0;
        requesting = null;
        // Picks the highest price with a strict comparison, so with prices 1.2, 3.0 and 3.0 the
        // first 3.0 row is requested.
        while (!queue.isEmpty()) {
            AdapterBase best = queue.get(0);
            for (AdapterBase adapter : queue) {
                if (price(adapter) > price(best)) {
                    best = adapter;
                }
            }
            queue.remove(best);
            requesting = best;
            // A row whose request does not start is skipped at once, and the next best row is
            // tried.
            if (best.request()) {
                handler.postDelayed(requestTimeOut, best.getReqOutTime());
                return;
            }
            requesting = null;
        }
        // Every queued row failed or none had a price, so the rows are released and the caller is
        // told the load failed.
        loading = false;
        releaseRows(null);
        listener.onAdLoadFail("no platform filled " + adzConfig.adzCode, this);
    }

    private void onRequestTimeOut() {
        AdapterBase adapter = requesting;
        if (adapter != null) {
            // The adapter is marked and told first, and a later load report from it is ignored
            // because it is no longer requesting.
            adapter.isTimeOut = true;
            adapter.requestTimeOut();
        }
        requestNext();
    }

    private void onLoaded(AdapterBase adapter) {
        // Reports from rows that already timed out or failed are ignored.
        if (adapter != requesting) {
            return;
        }
        handler.removeCallbacks(requestTimeOut);
        requesting = null;
        loading = false;
        loaded = adapter;
        // The second price is the best price left unrequested in the queue; rows already tried are
        // not counted. If the queue holds 0.8 and 1.5, it is 1.5 and secondPlat is that row's id.
        double secondPrice = 0;
        int secondPlat = 0;
        for (AdapterBase other : queue) {
            if (price(other) > secondPrice) {
                secondPrice = price(other);
                secondPlat = other.adPlatConfig.platId;
            }
        }
        // The listener may give a higher second price from outside this controller, and the larger
        // one is used; secondPlat stays the local row.
        HashMap<String, Double> otherPrices = listener.getOtherSecondPriceMap(this, adapter);
        if (otherPrices != null && otherPrices.get("second_price_max") != null) {
            secondPrice = Math.max(secondPrice, otherPrices.get("second_price_max"));
        }
        String winner = String.valueOf(adapter.adPlatConfig.platId);
        HashMap<String, Object> lost = new HashMap<>();
        lost.put("losePlat", secondPlat);
        // Only bidding rows that bid above 0 are told the outcome: the winner gets the second
        // price, and each loser gets the winner's price, id and the lost map.
        for (AdapterBase row : rows) {
            if (row.isBidding() && row.getBidPrice() > 0) {
                row.receiveBidResult(row == adapter, row == adapter ? secondPrice : price(adapter), winner, lost);
            }
        }
        // Keeps the winner alive and releases the rest, since releaseRows skips only the row
        // passed in.
        releaseRows(adapter);
        listener.onAdLoadSuccess(this);
    }

    private void onFailed(AdapterBase adapter, String msg) {
        LogUtil.LogDByDebug(adzConfig.adzCode + " platform " + adapter.adPlatConfig.platId + " failed: " + msg);
        // A failure from a row that is not being requested, such as a bidder, does not advance the
        // waterfall.
        if (adapter == requesting) {
            handler.removeCallbacks(requestTimeOut);
            requestNext();
        }
    }

    /** Lets go of this load's rows, all but the one kept. */
    private void releaseRows(AdapterBase kept) {
        for (AdapterBase row : rows) {
            if (row != kept) {
                row.onFinishClearCache();
            }
        }
        rows.clear();
        queue.clear();
    }

    public boolean isReady() {
        return loaded != null && loaded.isLoaded();
    }

    /** The price of the ad that is ready (or showing). */
    public double getShowPrice() {
        // Falls back to the showing ad, because show() clears loaded for non-banner ads.
        AdapterBase adapter = loaded != null ? loaded : showing;
        return adapter == null ? 0 : price(adapter);
    }

    /** Shows the ready ad; false when none is ready. */
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        // A banner still on screen keeps loaded equal to showing, so showing it again returns true
        // without restarting it.
        if (showing == loaded) {
            return true;
        }
        // The ad shown before is released before it is replaced.
        if (showing != null) {
            showing.onFinishClearCache();
        }
        showing = loaded;
        // Non-banner ads are shown once, so loaded is cleared to let the next load() run; a banner
        // stays loaded and blocks new loads until it is closed.
        if (!(showing instanceof BannerAdapterBase)) {
            loaded = null;
        }
        showing.startShowAd();
        return true;
    }

    public void pause() {
        if (showing != null) {
            showing.onPause();
        }
    }

    public void resume() {
        if (showing != null) {
            showing.onResume();
        }
    }

    private void onEvent(AdapterBase adapter, int event, String msg) {
        // Adapters may report from any thread, so each event is re-posted to the main looper and
        // handled there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> onEvent(adapter, event, msg));
            return;
        }
        switch (event) {
            case AdapterBase.LOADED: onLoaded(adapter); break;
            case AdapterBase.FAILED: onFailed(adapter, msg); break;
            case AdapterBase.BID_PRICE: onBid(adapter, adapter.getBidPrice() > 0); break;
            // Show and reward events only reach the listener for the ad now showing.
            case AdapterBase.SHOWN: if (adapter == showing) listener.onShowController(this); break;
            case REWARDED: if (adapter == showing) listener.onVideoStateCallBack(); break;
            case AdapterBase.CLOSED:
                // Closing clears showing and loaded before onAdClose, so the listener sees the
                // slot as empty and a reload here is allowed to start.
                if (adapter == showing) {
                    showing = null;
                    if (loaded == adapter) {
                        loaded = null;
                    }
                    adapter.onFinishClearCache();
                    listener.onAdClose(this);
                    if (adapter instanceof BaseAdapter && ((BaseAdapter) adapter).isNeedOnHiddenReLoad()) {
                        load();
                    }
                }
                break;
            // Clicks, unknown listener calls and video completion are only logged.
            default: LogUtil.LogDByDebug(adzConfig.adzCode + " platform " + adapter.adPlatConfig.platId
                    + (event == COMPLETED ? " video completed" : " clicked"));
        }
    }
}
