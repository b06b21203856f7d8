package com.jh.utils;

/**
 * Tells a mediation's own network apart from the networks it mediates, by the network name (MAX,
 * LevelPlay, TradPlus) or the adapter class name (AdMob) its ad reports.
 */
public class MaxNetworkUtils {
    private static final String MAX_APPLOVIN = "AppLovin";
    private static final String MAX_APPLOVIN_EXCHANGE = "AppLovin Exchange";
    private static final String ADMOB_MAIN_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String LEVEL_PLAY_MAIN_NETWORK = "ironsource";
    private static final String TRADPLUS_MAIN_NETWORK = "tradplus";

    /** MAX's own network (AppLovin bidding). */
    public static boolean isMaxApplovin(String networkName) {
        // Exact, case-sensitive match; "AppLovin Exchange" is a different name and is not matched
        // here.
        return MAX_APPLOVIN.equals(networkName);
    }

    /** AppLovin's exchange, reported as a sub-platform of MAX. */
    public static boolean isMaxApplovinExchange(String networkName) {
        return MAX_APPLOVIN_EXCHANGE.equals(networkName);
    }

    public static boolean isMaxMainNetWorkName(String networkName) {
        return isMaxApplovin(networkName) || isMaxApplovinExchange(networkName);
    }

    /** AdMob's own network, by the adapter class of the response. */
    public static boolean isAdmobMainClassName(String adapterClassName) {
        // A null adapter class name is never the main class.
        return ADMOB_MAIN_CLASS_NAME.equals(adapterClassName);
    }

    public static boolean isLevelPlayMainNetworkName(String networkName) {
        // LevelPlay and TradPlus names are compared without case, unlike MAX's and AdMob's.
        return LEVEL_PLAY_MAIN_NETWORK.equalsIgnoreCase(networkName);
    }

    public static boolean isTradPlusMainNetworkNames(String networkName) {
        return TRADPLUS_MAIN_NETWORK.equalsIgnoreCase(networkName);
    }
}
