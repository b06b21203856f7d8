// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// eekXX is the acknowledge-purchase listener.
package com.android.billingclient.api;

public interface eekXX {
    void onAcknowledgePurchaseResponse(zpn billingResult);
}
