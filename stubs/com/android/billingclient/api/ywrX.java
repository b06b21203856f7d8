// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// ywrX is the acknowledge-purchase params.
package com.android.billingclient.api;

public class ywrX {
    String purchaseToken;

    /** newBuilder */
    public static ywrX_2 eekXX() {
        return new ywrX_2();
    }

    public static final class ywrX_2 {
        private final ywrX params = new ywrX();

        /** setPurchaseToken */
        public ywrX_2 eekXX(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public ywrX ywrX() {
            // Unset token doesn't throw, unlike Play.
            return params;
        }
    }
}
