package com.jh.utils;

import android.text.TextUtils;

import com.jh.sdk.AdConfigManager;

import config.AdNetworkConfig;
import config.AdzConfig;

/** The ids a mediation's fills are reported under: the child unit that filled and its report config. */
public class BiddingReportUtils {
    private static final BiddingReportUtils instance = new BiddingReportUtils();

    public static BiddingReportUtils getInstance() {
        return instance;
    }

    /** The id a MAX fill is reported under: the placement of the network that filled ("" when it names none). */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig,
                                         String adzUnionIdVals, boolean isBidding) {
        // Null becomes "" and surrounding spaces are dropped; the network name, slot config, union
        // ids and bidding flag are not read.
        return networkPlacement == null ? "" : networkPlacement.trim();
    }

    /** The report config of a MAX child unit (a platform row of the slot), null for MAX's own networks. */
    public AdNetworkConfig getMaxVirIdsByUnitid(String reportPid, String adUnitId) {
        // Without both ids there is nothing to look up, so the answer is null, the same as for
        // MAX's own networks.
        if (TextUtils.isEmpty(reportPid) || TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        // getChildConfig takes the unit id first, then the report id.
        return AdConfigManager.getInstance().getChildConfig(adUnitId, reportPid);
    }

    /** The id a LevelPlay fill is reported under: the instance of the network that filled, as for MAX. */
    public String getIrsBiddingReportPid(String networkName, String instanceId, AdzConfig adzConfig,
                                         String adzUnionIdVals, boolean isBidding) {
        return getMaxBiddingReportPid(networkName, instanceId, adzConfig, adzUnionIdVals, isBidding);
    }

    /** The report config of a LevelPlay child unit, as for MAX. */
    public AdNetworkConfig getIrsVirIdsByUnitid(String reportPid, String adUnitId) {
        return getMaxVirIdsByUnitid(reportPid, adUnitId);
    }

    /** The report config of the child unit that won a Pangle unit's auction, as for MAX. */
    public AdNetworkConfig getPangleVirIdsByUnionId(String childPlacementId, String unionId) {
        // The Pangle child placement takes the report id's place and the union id the unit id's.
        return getMaxVirIdsByUnitid(childPlacementId, unionId);
    }
}
