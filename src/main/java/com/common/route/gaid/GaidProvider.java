package com.common.route.gaid;

/**
 * Google advertising id: looked up by ads.tracking.GaidHelper.
 */
public interface GaidProvider {
    void initGaid();

    /**
     * Returns the id as a String; initGaid takes nothing and returns nothing.
     */
    String getGAID();
}
