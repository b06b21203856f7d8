// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.base.network;

public class TPSettingManager {
    private static final TPSettingManager instance = new TPSettingManager();

    public static TPSettingManager getInstance() {
        return instance;
    }

    /** The stand-in loads only when asked (it never autoloads), so there is nothing to switch. */
    public void setGlobalCloseAutoload(boolean close) {
    }
}
