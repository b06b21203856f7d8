// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// Its builder is that of fNry, its shortened name, which takes both setter names.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static fNry.ywrX newBuilder() {
        return fNry.ywrX();
    }
}
