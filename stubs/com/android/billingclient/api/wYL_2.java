// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// wYL_2 is the product-details listener of the shortened API.
package com.android.billingclient.api;

import java.util.List;

public interface wYL_2 {
    void onProductDetailsResponse(zpn billingResult, List<ProductDetails> productDetailsList);
}
