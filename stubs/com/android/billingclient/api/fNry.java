// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// fNry is QueryPurchasesParams under its shortened name.
package com.android.billingclient.api;

public class fNry extends QueryPurchasesParams {

    /** newBuilder */
    public static ywrX ywrX() {
        return new ywrX();
    }

    public static final class ywrX {
        private final fNry params = new fNry();

        public ywrX setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public fNry build() {
            return params;
        }

        /** setProductType */
        public ywrX eekXX(String productType) {
            return setProductType(productType);
        }

        /** build */
        public fNry ywrX() {
            // Unset type doesn't throw, unlike Play Billing.
            return params;
        }
    }
}
