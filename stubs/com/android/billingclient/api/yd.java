// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// yd is the purchases-query listener of the shortened API.
package com.android.billingclient.api;

import java.util.List;

public interface yd {
    void onQueryPurchasesResponse(zpn billingResult, List<Purchase> purchases);
}
