package com.common.route.ads.meta;

/**
 * Meta (Facebook) app events: looked up by app.ads.MetaManager.
 */
public interface MetaProvider {
    void meteInit();

    /**
     * Only an amount is passed; no currency goes with it.
     */
    void logEvent(double amount);
}
