// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// zpn is BillingResult under its shortened name: eekXX() is the response code.
package com.android.billingclient.api;

public class zpn extends BillingResult {

    zpn(int responseCode) {
        super(responseCode);
    }

    /** getResponseCode */
    public int eekXX() {
        return getResponseCode();
    }

    /** newBuilder */
    public static ywrX GQVY() {
        return new ywrX();
    }

    public static final class ywrX {
        private int responseCode;

        /** setResponseCode */
        public ywrX GQVY(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        /** build */
        public zpn ywrX() {
            return new zpn(responseCode);
        }
    }
}
