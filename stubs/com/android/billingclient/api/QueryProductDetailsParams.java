// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// Its builders are those of JIho, its shortened name, which take both setter names.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<? extends Product> products;

    public static JIho.ywrX newBuilder() {
        return JIho.ywrX();
    }

    public static class Product {
        String productId;
        String productType;

        public static JIho.eekXX.ywrX newBuilder() {
            return JIho.eekXX.ywrX();
        }
    }
}
