package com.jh.utils;

import android.content.res.Resources;

import com.applovin.mediation.MaxAd;
import com.jh.bean.MaxPriceBean;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdzConfig;

/** Platform-id, price and slot helpers of the ad reports. */
public class MaxPriceUtils {
    private static final MaxPriceUtils instance = new MaxPriceUtils();
    /** The adz platform MAX's own networks are priced under. */
    private static final int MAX_ADZ_PLAT = 41;
    /** Bottom margin of a bottom banner with a Google link ad, which the navigation keys would cover (dp). */
    private static final int ADMOB_BANNER_BOTTOM_MARGIN_DP = 10;

    public static MaxPriceUtils getInstance() {
        return instance;
    }

    /** A bid's price less the platform's share (sharePercent of 100): the price it is ranked at. */
    public double getAdRealPrice(double price, double sharePercent) {
        // E.g. price 2.0 with share 30: 2.0 × 70 / 100 = 1.4; a share of 0 keeps the whole price.
        return price * (100 - sharePercent) / 100;
    }

    /** The price a bid's win or loss notice tells: the bid's price less the platform's share. */
    public double getReceiveBidPrice(double price, double sharePercent) {
        return getAdRealPrice(price, sharePercent);
    }

    /** Platform ids above 10000 carry a two-digit suffix: 79001 is platform 790. */
    public int getRealPlatId(int platId) {
        // 10000 and below are kept as they are; above it, integer division drops the suffix, so
        // 12345 gives 123.
        return platId > 10000 ? platId / 100 : platId;
    }

    /** The slot code an ad of adzCode is shown as. */
    public String getSceneAdzCode(String adzCode) {
        return SdkManager.getInstance().getCurrentShowAdsCode(adzCode);
    }

    public void updateSceneAdzCode(HashMap<String, Object> params, int upType, String adzCode) {
        // upType is not read; every report gets the scene.
        params.put("scene", getSceneAdzCode(adzCode));
    }

    /** The slot's number (1 for the first configured slot), 0 for a slot not configured. */
    public int getAdzCodeNum(String adzCode) {
        // indexOf gives -1 for a slot not found, which +1 turns into 0; the number follows the key
        // order of adzConfigs.
        return new ArrayList<>(AdConfigManager.getInstance().adzConfigs.keySet()).indexOf(adzCode) + 1;
    }

    /** A show timeout in seconds, as milliseconds. */
    public long getShowOutTime(int showOutTime) {
        // The long literal makes the product long, so large second counts cannot overflow an int:
        // 30 gives 30000.
        return showOutTime * 1000L;
    }

    /** The fill (2), show (3) and click (4) reports are the ones that carry a creative id. */
    public boolean canReportCreativeId(int upType) {
        return upType >= 2 && upType <= 4;
    }

    /** The adz platform a MAX network is priced under: MAX's own networks 41, other networks 0 (none). */
    public static int getAdzPlatByName(String networkName) {
        return MaxNetworkUtils.isMaxMainNetWorkName(networkName) ? MAX_ADZ_PLAT : 0;
    }

    /**
     * A revenue is reported unless the slot's price filter caps its adz platform
     * (priceFilterMap: adz platform -> highest believable revenue) and the revenue is above the cap.
     */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        // The cap is looked up by the platform number as a string, e.g. "41".
        Double cap = priceFilterMap == null ? null : priceFilterMap.get(String.valueOf(adzPlat));
        // No filter, no entry for the platform, or a cap of 0 or less lets any revenue through; a
        // revenue equal to the cap passes.
        return cap == null || cap <= 0 || revenue <= cap;
    }

    public static int getAdmobBannerBottomMargin() {
        // Converts dp to px with the system display density: at density 3.0, 10 dp is 30 px.
        return Math.round(ADMOB_BANNER_BOTTOM_MARGIN_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The prices of a MAX fill: the network that filled at its revenue. The ad names no other
     * network's bid, so there is no second price (0).
     */
    public MaxPriceBean getMaxPriceBean(MaxAd ad, AdzConfig adzConfig, boolean isBidding, int platId, int adzPlat, double revenue) {
        List<HashMap<String, Object>> successPlat = new ArrayList<>();
        HashMap<String, Object> fill = new HashMap<>();
        fill.put("network_name", ad.getNetworkName());
        fill.put("network_placement", ad.getNetworkPlacement());
        fill.put("revenue", revenue);
        successPlat.add(fill);
        // The slot config, bidding flag and platId are not read.
        return new MaxPriceBean(successPlat, 0, 0, adzPlat);
    }
}
