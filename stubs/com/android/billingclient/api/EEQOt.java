// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// EEQOt is the consume params.
package com.android.billingclient.api;

public class EEQOt {
    String purchaseToken;

    /** newBuilder */
    public static ywrX eekXX() {
        return new ywrX();
    }

    public static final class ywrX {
        private final EEQOt params = new EEQOt();

        /** setPurchaseToken */
        public ywrX eekXX(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public EEQOt ywrX() {
            // Unlike Play Billing, an unset token does not throw.
            return params;
        }
    }
}
