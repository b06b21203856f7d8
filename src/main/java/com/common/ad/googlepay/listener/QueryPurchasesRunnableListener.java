package com.common.ad.googlepay.listener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.zpn;

import java.util.List;

/**
 * The owned purchases (in-app, and subscriptions where supported) of a purchases query.
 */
public interface QueryPurchasesRunnableListener {

    void queryPurchasesFinished(zpn billingResult, List<Purchase> purchaseList);

    /**
     * Decides whether subscriptions are queried as well as in-app purchases.
     */
    boolean subscriptionsSupported();
}
