// Stand-in for the FIVE (LINE Ads Network) SDK (not served by any registry): the settings it is started with
// (the stand-in serves no ads by itself, so it keeps only the fields callers set).
package com.five_corp.ad;

public final class FiveAdConfig {
    public boolean isTest;
    public NeedChildDirectedTreatment needChildDirectedTreatment;

    /**
     * The app id is not kept.
     */
    public FiveAdConfig(String appId) {
    }

    public void enableSoundByDefault(boolean enable) {
    }
}
