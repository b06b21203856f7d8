package com.common.ad;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.zpn;

import java.util.List;

/**
 * What GooglePayHelper reports, always on the main thread.
 */
public interface GoogleUpdatesListener {

    void onBillingClientSetupFinished();

    void onInitFail();

    /** The purchases that passed the signature check, from a purchase flow or a purchases query. */
    void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * PayManager treats any eekXX() other than 0 as a failed consume.
     */
    void onConsumeFinished(String purchaseToken, zpn billingResult);
}
