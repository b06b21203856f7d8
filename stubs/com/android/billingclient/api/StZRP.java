// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// StZRP is the connection-state listener.
package com.android.billingclient.api;

public interface StZRP {
    void onBillingSetupFinished(zpn billingResult);

    void onBillingServiceDisconnected();
}
