// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// SEYFd is the consume listener.
package com.android.billingclient.api;

public interface SEYFd {
    void onConsumeResponse(zpn billingResult, String purchaseToken);
}
