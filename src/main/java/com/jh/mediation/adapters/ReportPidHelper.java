package com.jh.mediation.adapters;

import com.applovin.mediation.MaxAd;
import com.jh.utils.BiddingReportUtils;

import config.AdzConfig;

/** The id a MAX ad's reports go under (see BiddingReportUtils.getMaxBiddingReportPid). */
public class ReportPidHelper {
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        // The network name and placement are those of the ad that was served; the slot's union id
        // is passed along unchanged.
        return BiddingReportUtils.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(),
                adzConfig, adzConfig.adzUnionIdVals, isBidding);
    }
}
