/*
 * Declares the billing calls made on a caller-supplied BillingClient: launching a purchase,
 * collecting owned purchases, and querying product details, with query results delivered through
 * callbacks.
 */
package app.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import billing.PurchaseQueryCallback;
import billing.ProductDetailsCallback;

public interface PayManager {

    void launchPurchase(BillingClient billingClient, Activity activity, String notifyParams, Object skuDetails, String accountId);

    void queryPurchases2(BillingClient billingClient, PurchaseQueryCallback queryCallback);

    void queryProductDetails(BillingClient billingClient, String productType, List<String> skuList, ProductDetailsCallback detailsCallback);
}
