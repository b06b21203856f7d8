/*
 * Holds one store product's text and price fields, filled one by one through setters.
 */
package com.common.ad;

/**
 * A product with its price as GooglePayHelper.loadProductInfo reads it from the store.
 */
public class ProductInfo {
    private String sku;
    private String title;
    private String description;
    private String price;
    private String priceCountryCode;
    private String priceCountryApiCode;
    private String priceCountryApiType;

    /**
     * Each setter overwrites its field without checks, so null or empty values are kept as passed,
     * and a later call replaces an earlier one.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }
}
