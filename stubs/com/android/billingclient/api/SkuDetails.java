// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// A sku is built from the id and type it was asked for; the stand-in knows no title, description or price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** getSku */
    public String SEYFd() {
        return sku;
    }

    /** getTitle */
    public String wYL() {
        return "";
    }

    /** getDescription */
    public String ywrX() {
        return "";
    }

    /** getPrice */
    public String StZRP() {
        return "";
    }

    /** getPriceCurrencyCode */
    public String EEQOt() {
        return "";
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
