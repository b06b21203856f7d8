package com.common.route.report;

/**
 * Ad and pay revenue reports: looked up by ads.tracking.ReportPurchaseHelper.
 */
public interface ReportAppPurchaseProvider {
    void init();

    /**
     * Revenue is passed as a float.
     */
    void reportAdsAndPayRevenue(float revenue);

    void reportAdsRevenue(float revenue, int appLovinType, String adUnitId, String networkStr, int rewardedType);
}
