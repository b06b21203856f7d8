// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
