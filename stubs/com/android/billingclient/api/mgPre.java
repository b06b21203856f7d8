// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// mgPre is the purchases-updated listener.
package com.android.billingclient.api;

import java.util.List;

public interface mgPre {
    void onPurchasesUpdated(zpn billingResult, List<Purchase> purchases);
}
