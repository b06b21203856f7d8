// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// NOP is the sku-details query params.
package com.android.billingclient.api;

import java.util.List;

public class NOP {
    List<String> skus;
    String skuType;

    /** newBuilder */
    public static ywrX GQVY() {
        return new ywrX();
    }

    public static final class ywrX {
        private final NOP params = new NOP();

        /** setSkusList */
        public ywrX eekXX(List<String> skus) {
            params.skus = skus;
            return this;
        }

        /** setType */
        public ywrX GQVY(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /** build */
        public NOP ywrX() {
            // Unlike Play Billing, an unset type or list doesn't throw.
            return params;
        }
    }
}
