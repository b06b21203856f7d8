package com.jh.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The prices of one MAX fill: the networks that filled (each a map with network_name,
 * network_placement and revenue), the second price and its backup, and the adz platform the fill
 * is priced under.
 */
public class MaxPriceBean {
    private final List<HashMap<String, Object>> maxPriceSuccessPlat;
    private final double secondBidPrice;
    private final double secondBidPriceBackUp;
    private final int priceAdzPlat;

    public MaxPriceBean(List<HashMap<String, Object>> maxPriceSuccessPlat, double secondBidPrice,
                        double secondBidPriceBackUp, int priceAdzPlat) {
        // The list is kept as passed and not copied, so later changes by the caller show up in
        // this bean.
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
        this.secondBidPrice = secondBidPrice;
        this.secondBidPriceBackUp = secondBidPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    /**
     * Returns that same list, so a caller that changes it also changes this bean.
     */
    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public int getPriceAdzPlat() {
        return priceAdzPlat;
    }
}
