package com.jh.utils;

import com.jh.sdk.AdConfigManager;

import java.util.Map;

import ads.tracking.ReportPurchaseHelper;
import config.AdzConfig;

/**
 * Reports the revenue of each ad shown (an "app purchase" of the mediation that served it) to the
 * app's revenue report (ads.tracking.ReportPurchaseHelper).
 */
public class PurchaseReporter {
    private static final PurchaseReporter instance = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /** The revenue of one ad shown and what it is reported with. */
    public static class PurchaseData {
        final double revenue;
        final int platformId;
        final String adzCode;
        final String networkName;
        /**
         * Report fields start as "" rather than null.
         */
        String precisionType = "";
        String creativeId = "";
        String creativeIdPrimary = "";
        String creativeIdSdk = "";
        String jhAdzCode;
        int showType;
        double secondPriceMax;
        double secondPriceBackup;
        String setId;
        String flowGroupId;
        String rotaId;
        boolean invalidRevenue;

        public PurchaseData(double revenue, int platformId, String adzCode, String networkName) {
            this.revenue = revenue;
            this.platformId = platformId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            // The slot shown starts as the requested slot until setJhAdzCode names the slot it was
            // shown as.
            this.jhAdzCode = adzCode;
        }

        public void setPrecisionTypeStr(String precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionType(int precisionType) {
            // Stored as text, so the int and string setters fill the same field.
            this.precisionType = String.valueOf(precisionType);
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setCreativeIdSdk(String creativeIdSdk) {
            this.creativeIdSdk = creativeIdSdk;
        }

        /** The slot the ad was shown as. */
        public void setJhAdzCode(String jhAdzCode) {
            this.jhAdzCode = jhAdzCode;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setSecond_price_max(double secondPriceMax) {
            this.secondPriceMax = secondPriceMax;
        }

        public void setSecond_price_backup(double secondPriceBackup) {
            this.secondPriceBackup = secondPriceBackup;
        }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        /** A revenue paid for an ad that never called back shown. */
        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }
    }

    /** A MAX ad's revenue; canReport is false when the slot's price filter or a check of the caller refuses it. */
    public void reportMaxAppPurchase(PurchaseData data, boolean canReport) {
        // The caller decides whether to report; no price filter is applied here.
        if (canReport) {
            report(data);
        }
    }

    /** An AdMob ad's revenue, reported unless the slot's price filter refuses it (then false). */
    public boolean canReportAdmobPurchase(PurchaseData data, Map<String, Double> priceFilterMap) {
        // platformId serves as the adz platform that the price filter is keyed by.
        if (!MaxPriceUtils.canReportPurchase(data.revenue, data.platformId, priceFilterMap)) {
            return false;
        }
        report(data);
        return true;
    }

    /**
     * LevelPlay, Pangle and TradPlus revenues are reported with no price filter.
     */
    public void reportIrsAppPurchase(PurchaseData data) {
        report(data);
    }

    public void reportPangleAppPurchase(PurchaseData data) {
        report(data);
    }

    public void reportTradplusAppPurchase(PurchaseData data) {
        report(data);
    }

    /** One revenue report: the platform, the slot shown, the network, and whether the slot is a rewarded video. */
    private void report(PurchaseData data) {
        LogUtil.LogDByDebug("purchase " + data.jhAdzCode + " " + data.networkName + " " + data.revenue + " " + data.precisionType);
        // The config is looked up by the slot shown, not the slot requested.
        AdzConfig config = AdConfigManager.getInstance().getAdsConfig(data.jhAdzCode);
        // Slot type 4 reports as rewarded (1); a slot with no config counts as not rewarded.
        int rewardedType = config != null && config.adzType == 4 ? 1 : 0;
        // Revenue is narrowed to float, about seven significant digits; creative ids, second
        // prices, rota ids and the invalid flag are kept on the data but not sent.
        ReportPurchaseHelper.getInstance().reportAdsRevenue((float) data.revenue, data.platformId, data.jhAdzCode,
                data.networkName, rewardedType);
    }
}
