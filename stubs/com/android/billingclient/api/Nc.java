// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// Nc is the sku-details listener.
package com.android.billingclient.api;

import java.util.List;

public interface Nc {
    void onSkuDetailsResponse(zpn billingResult, List<SkuDetails> skuDetailsList);
}
