/*
 * Adapts the payment module's three billing calls (start a purchase, look up product details, list
 * owned purchases) to a billing client whose products are described by SkuDetails. Product lookups
 * and purchases are asynchronous, and their results reach the caller only through the listener
 * passed in. Owned purchases are read in two chained steps: "inapp" first, then, inside that
 * callback and only if the listener reports subscription support, "subs", with both lists merged
 * before one call to queryPurchasesFinished.
 */
package com.common.ad.googlepay.version;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.NOP;
import com.android.billingclient.api.Nc;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.yd;
import com.android.billingclient.api.zpn;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.common.utils.QuickLog;

import java.util.List;

/**
 * 兼容GooglePay 4.0版本
 */
public class GooglePayVersion4 implements IGooglePayVersion {

  private String TAG = "PayModule-PayManager-GooglePayVersion4";

  /**
   * info must be a SkuDetails or the cast throws ClassCastException; deviceIdUser, sku and the
   * details are set on the builder through eekXX, GQVY and UoC, and the built params go with
   * activity to billingClient.StZRP.
   */
  @Override
  public void purchaseFlow(BillingClient billingClient, Activity activity, String sku, Object info, String deviceIdUser) {
    SkuDetails skuDetails = (SkuDetails) info;
    QuickLog.debug(TAG,"根据产品详情想谷歌发起购买 initiatePurchaseFlow() "+skuDetails.toString());
    BillingFlowParams.ywrX builder = BillingFlowParams.ywrX();
    builder.eekXX(deviceIdUser);
    builder.GQVY(sku);
    builder.UoC(skuDetails);
    billingClient.StZRP(activity,builder.ywrX());
  }

  @Override
  public void queryProductDetails(BillingClient _billingClient, String skuType, List<String> skuList, ProductInfoListener productInfoListener) {
    // All ids in skuList share the one skuType set here; the Nc callback hands billingResult and
    // the details list to productInfoListener unchanged.
    NOP.ywrX params = NOP.GQVY();
    params.eekXX(skuList);
    params.GQVY(skuType);
    _billingClient.qg(params.ywrX(), new Nc() {
          @Override
          public void onSkuDetailsResponse(zpn billingResult, List<SkuDetails> skuDetails) {
                productInfoListener.onSkuDetailsResponse(billingResult,skuDetails);
          }
    });
  }

  @Override
  public void queryPurchases(BillingClient billingClient, QueryPurchasesRunnableListener queryPurchasesRunnableListener) {
    // Captured before the query so the callback can log how long the "inapp" query took.
    long time = System.currentTimeMillis();
    billingClient.wYL("inapp",
            new yd() {
              @Override
              public void onQueryPurchasesResponse(@NonNull zpn billingResult, @NonNull List<Purchase> purchases) {
                QuickLog.debug(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (queryPurchasesRunnableListener.subscriptionsSupported()) {
                  QuickLog.debug(TAG,"support subscriptions");
                  // Starting the "subs" query from inside the "inapp" callback makes the two
                  // results arrive in order, so subscription purchases can be appended to the
                  // in-app list and reported once, together with the in-app billingResult.
                  billingClient.wYL("subs", new yd() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull zpn subsResult, @NonNull List<Purchase> purchasesList) {
                      if (subsResult.eekXX() == 0) {
                        purchases.addAll(purchasesList);
                        QuickLog.debug(TAG,"onQueryPurchasesFinished---1");
                        queryPurchasesRunnableListener.queryPurchasesFinished(billingResult, purchases);
                      } else {
                        // A non-zero subscription response code only writes this error log;
                        // queryPurchasesFinished is not called, so the listener gets no result for
                        // this query.
                        Log.e(TAG,
                                "Got an error response trying to query subscription purchases");
                      }
                    }
                  });
                } else if (billingResult.eekXX() == 0) {
                  // Without subscription support, response code 0 reports the in-app list alone.
                  QuickLog.debug(TAG,"Skipped subscription purchases query since they are not supported");
                  QuickLog.debug(TAG,"onQueryPurchasesFinished---2");
                  queryPurchasesRunnableListener.queryPurchasesFinished(billingResult, purchases);
                } else {
                  // Any other in-app response code is only logged, and the listener is not called.
                  QuickLog.debug(TAG,"queryPurchases() got an error response code: " +
                          billingResult.eekXX());
                }
              }
            });
  }
}
