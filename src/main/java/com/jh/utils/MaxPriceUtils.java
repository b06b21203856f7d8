package com.jh.utils;

import com.jh.sdk.AdConfigManager;
import com.jh.sdk.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;

/** Platform-id and slot helpers of the ad reports. */
public class MaxPriceUtils {
    private static final MaxPriceUtils instance = new MaxPriceUtils();

    public static MaxPriceUtils getInstance() {
        return instance;
    }

    /** A bid's price less the platform's share (sharePercent of 100): the price it is ranked at. */
    public double getAdRealPrice(double price, double sharePercent) {
        return price * (100 - sharePercent) / 100;
    }

    /** The price a bid's win or loss notice tells: the bid's price less the platform's share. */
    public double getReceiveBidPrice(double price, double sharePercent) {
        return getAdRealPrice(price, sharePercent);
    }

    /** Platform ids above 10000 carry a two-digit suffix: 79001 is platform 790. */
    public int getRealPlatId(int platId) {
        return platId > 10000 ? platId / 100 : platId;
    }

    /** The slot code an ad of adzCode is shown as. */
    public String getSceneAdzCode(String adzCode) {
        return SdkManager.getInstance().getCurrentShowAdsCode(adzCode);
    }

    public void updateSceneAdzCode(HashMap<String, Object> params, int upType, String adzCode) {
        params.put("scene", getSceneAdzCode(adzCode));
    }

    /** The slot's number (1 for the first configured slot), 0 for a slot not configured. */
    public int getAdzCodeNum(String adzCode) {
        return new ArrayList<>(AdConfigManager.getInstance().adzConfigs.keySet()).indexOf(adzCode) + 1;
    }

    /** A show timeout in seconds, as milliseconds. */
    public long getShowOutTime(int showOutTime) {
        return showOutTime * 1000L;
    }

    /** The fill (2), show (3) and click (4) reports are the ones that carry a creative id. */
    public boolean canReportCreativeId(int upType) {
        return upType >= 2 && upType <= 4;
    }
}
