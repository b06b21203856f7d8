package com.common.ad.googlepay.version;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;

import java.util.List;

/**
 * One version of the Play Billing calls (GooglePayVersion4: SkuDetails, GooglePayVersion6:
 * ProductDetails), on a BillingClient that GooglePayHelper owns and connects.
 */
public interface IGooglePayVersion {

    /**
     * info is the detail object that the same version's product query returned: ProductDetails for
     * 6, SkuDetails for 4.
     */
    void purchaseFlow(BillingClient billingClient, Activity activity, String sku, Object info, String accountId);

    /**
     * skuType is "inapp" or "subs", as PayManager passes it.
     */
    void queryProductDetails(BillingClient billingClient, String skuType, List<String> skuList, ProductInfoListener productInfoListener);

    void queryPurchases(BillingClient billingClient, QueryPurchasesRunnableListener queryPurchasesRunnableListener);
}
