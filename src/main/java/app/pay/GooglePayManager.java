/*
 * Implements PayManager on the Google Play Billing client: it starts a purchase flow for one
 * ProductDetails, collects owned in-app and subscription purchases, and fetches product details
 * for a list of ids. Every method takes a caller-supplied BillingClient and returns nothing,
 * handing results to callbacks, logs, PayStatisticUtil or PayPerformanceTracker. The purchase
 * query chains two asynchronous requests, starting the subscription query from inside the in-app
 * callback.
 */
package app.pay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.common.pay.PayLogger;
import com.common.pay.PayStatisticUtil;
import pay.performance.PayPerformanceTracker;

import java.util.ArrayList;
import java.util.List;

import billing.ProductDetailsCallback;
import billing.PurchaseQueryCallback;

public class GooglePayManager  implements PayManager {
    /**
     * Log tag shared by every PayLogger and Log call in this class.
     */
    private String tag = "PayModule-PayManager-GooglePayVersion6";


    @Override
    public void launchPurchase(BillingClient billingClient, Activity activity, String notifyParams, Object skuDetails, String accountId) {
        // skuDetails must be a ProductDetails; any other type throws ClassCastException here.
        ProductDetails productDetails = ((ProductDetails)skuDetails);
        PayLogger.simple(tag, "根据产品详情想谷歌发起购买：initiatePurchaseFlow() " + productDetails.toString());

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // Subscriptions with offer details are bought with the token of the offer at index 0; an
        // empty offer list would make get(0) throw IndexOutOfBoundsException.
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
        } else {
            // In-app products, and subscriptions without offer details, are sent with no offer
            // token.
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(notifyParams)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Recorded before the launch, so the attempt is counted even when launchBillingFlow fails.
        PayStatisticUtil.getInstance().initiatePurchaseFlowStatistic(productDetails.getProductId(),notifyParams);

        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
        // OK only means the billing screen was started; the purchase outcome arrives later through
        // the client's purchase listener. A null result counts as failure.
        if(responseCode != null && responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK){
            PayPerformanceTracker.reportCallPaySdk(true, notifyParams);
            PayPerformanceTracker.reportBeforePay(true, notifyParams, "");
            // notifyParams is remembered as the pending pay id only when the flow launched.
            PayPerformanceTracker.setPendingPayId(notifyParams);
        }else {
            PayPerformanceTracker.reportCallPaySdk(false, notifyParams);
            PayPerformanceTracker.reportBeforePay(false, notifyParams, PayPerformanceTracker.callPaySdkApiScene);
            PayPerformanceTracker.reportAllScene(false, notifyParams, PayPerformanceTracker.callPaySdkApiScene);
        }
    }

    @Override
    public void queryPurchases2(BillingClient billingClient, PurchaseQueryCallback queryCallback) {
        PayLogger.simple(tag, "开始查询已拥有商品 queryPurchases");
        // The elapsed time logged below covers only the in-app query.
        long startTime = System.currentTimeMillis();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                PayLogger.simple(tag, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");

                // The callback decides whether subscriptions are also fetched, and in that branch
                // the in-app response code is not checked.
                if (queryCallback.isSubscriptionSupported()) {
                    PayLogger.simple(tag, "support subscriptions");
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult subsResult, @NonNull List<Purchase> list2) {
                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Merges into the in-app list, so with 2 in-app purchases and 1
                                // subscription the callback receives 3 entries together with the
                                // in-app BillingResult.
                                list.addAll(list2);
                                PayLogger.simple(tag, "onQueryPurchasesFinished---1");
                                queryCallback.onQueryPurchasesFinished(billingResult, list);

                            } else {
                                // When the subscription query fails, the callback is not called,
                                // even if the in-app query succeeded.
                                Log.e(tag, "Got an error response trying to query subscription purchases");
                            }
                        }
                    });
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PayLogger.simple(tag, "Skipped subscription purchases query since they are not supported");
                    PayLogger.simple(tag, "onQueryPurchasesFinished---2");
                    queryCallback.onQueryPurchasesFinished(billingResult, list);
                } else {
                    // The callback is not called on an in-app error when subscriptions are
                    // unsupported.
                    PayLogger.simple(tag, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                }
            }
        });
    }

    @Override
    public void queryProductDetails(BillingClient billingClient, String productType, List<String> skuList, ProductDetailsCallback detailsCallback) {
        // One Product per id, all sharing the same productType.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String item : skuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(productType).build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult list) {
                // Forwards the result's product details list unchanged, whatever the response
                // code.
                detailsCallback.onProductDetailsResponse(billingResult, list.getProductDetailsList());
            }
        });
    }
}
