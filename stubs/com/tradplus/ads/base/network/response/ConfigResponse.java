// Stand-in for the TradPlus SDK (not served by any registry): a plain ad network that fills at once.
package com.tradplus.ads.base.network.response;

/** The waterfall the SDK is configured with; only a row's ids are read. */
public class ConfigResponse {
    public static class WaterfallBean {
        public static class ConfigBean {
            private String unitId;
            private String placementId;
            private String slot_id;

            public String getUnitId() {
                return unitId;
            }

            public String getPlacementId() {
                return placementId;
            }

            public String getSlot_id() {
                return slot_id;
            }
        }
    }
}
