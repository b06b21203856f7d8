/*
 * Adapts the payment module's three billing calls to a billing client whose products are described
 * by ProductDetails. queryProductDetails builds one product entry per id, all with the same type,
 * and forwards the asynchronous result to onProductDetailsResponse. purchaseFlow turns one such
 * ProductDetails into a single-entry product list, adding the first offer's identifier only for
 * "subs" products that carry offers. queryPurchases runs an "inapp" query and, if the listener
 * reports subscription support, a "subs" query inside its callback, merging both lists before one
 * call to queryPurchasesFinished.
 */
package com.common.ad.googlepay.version;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.JIho;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.fNry;
import com.android.billingclient.api.wYL_2;
import com.android.billingclient.api.yd;
import com.android.billingclient.api.zpn;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.common.utils.QuickLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼容GooglePay 6.0版本
 */
public class GooglePayVersion6 implements IGooglePayVersion{

    private String TAG = "PayModule-PayManager-GooglePayVersion6";

    @Override
    public void purchaseFlow(BillingClient billingClient, Activity activity, String sku, Object info, String accountId) {
        // info must be a ProductDetails, or this cast throws ClassCastException.
        ProductDetails productDetails = (ProductDetails) info;

        QuickLog.debug(TAG,"根据产品详情想谷歌发起购买：initiatePurchaseFlow() "+productDetails.toString());
        ArrayList<BillingFlowParams.eekXX> productDetailsParamsList =
                new ArrayList<>();
        // Example: a product whose unB() is "inapp" takes this branch whatever UoC() returns; a
        // "subs" product takes it only when UoC() is null, so no offer identifier is set on its
        // entry.
        if (!"subs".equals(productDetails.unB()) || productDetails.UoC() == null) {
            // subscribeId为空是一次性商品.
            BillingFlowParams.eekXX.ywrX productDetailsParams =
                    BillingFlowParams.eekXX.ywrX();
            // 调用queryProductDetails方法获取到的ProductDetails实例
            productDetailsParams.GQVY(productDetails);
            productDetailsParamsList.add(productDetailsParams.ywrX());
        } else {
            // Only element 0 of UoC() is read and cast to ProductDetails.unB; an empty list here
            // would throw IndexOutOfBoundsException before any billing call is made.
            BillingFlowParams.eekXX.ywrX productDetailsParams =
                    BillingFlowParams.eekXX.ywrX();
            // 调用queryProductDetails方法获取到的ProductDetails实例
            productDetailsParams.GQVY(productDetails);
            // 取第一个订阅方案的标识.
            productDetailsParams.eekXX(((ProductDetails.unB) productDetails.UoC().get(0)).ywrX());
            productDetailsParamsList.add(productDetailsParams.ywrX());
        }

        // Both branches add exactly one entry, so the flow always covers a single product;
        // accountId and sku go onto the overall params through eekXX and GQVY before StZRP
        // receives them with activity.
        BillingFlowParams.ywrX billingFlowParams =
                BillingFlowParams.ywrX();
        billingFlowParams.eekXX(accountId);
        billingFlowParams.GQVY(sku);
        billingFlowParams.unB(productDetailsParamsList);
        billingClient.StZRP(activity,billingFlowParams.ywrX());
    }

    @Override
    public void queryProductDetails(BillingClient _billingClient, String skuType, List<String> skuList, ProductInfoListener productInfoListener) {
        // Example: skuList ["a", "b"] with skuType "inapp" yields two entries, each carrying that
        // same type; an empty skuList still sends a request with an empty product list.
        List<JIho.eekXX> productList = new ArrayList<>();
        for (String productId : skuList) {
            JIho.eekXX.ywrX productDo =
                    JIho.eekXX.ywrX();
            productDo.eekXX(productId);
            productDo.GQVY(skuType);
            productList.add(productDo.ywrX());
        }
        JIho.ywrX params = JIho.ywrX();
        params.eekXX(productList);

        // 执行异步操作，查询所有信息商品.
        _billingClient.EEQOt(params.ywrX(), new wYL_2() {
            @Override
            public void onProductDetailsResponse(zpn billingResult, List<ProductDetails> productDetailsList) {
                // Results arrive asynchronously and are passed to the listener as received, with
                // no filtering or check of the response code.
                productInfoListener.onProductDetailsResponse(billingResult,productDetailsList);
            }
        });
    }

    @Override
    public void queryPurchases(BillingClient billingClient, QueryPurchasesRunnableListener queryPurchasesRunnableListener) {
        QuickLog.debug(TAG,"开始查询已拥有商品 queryPurchases");
        // Captured before the query so the callback can log the elapsed time of the "inapp" query.
        long time = System.currentTimeMillis();
        // The first query covers one-time products only; subscriptions need a separate params
        // object with "subs".
        fNry.ywrX params = fNry.ywrX();
        params.eekXX("inapp");
        billingClient.zM(params.ywrX(), new yd() {
            @Override
            public void onQueryPurchasesResponse(@NonNull zpn billingResult, @NonNull List<Purchase> purchases) {
                QuickLog.debug(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (queryPurchasesRunnableListener.subscriptionsSupported()) {
                    QuickLog.debug(TAG,"support subscriptions");
                    fNry.ywrX paramsSubs = fNry.ywrX();
                    paramsSubs.eekXX("subs");
                    // Nesting the "subs" query inside the "inapp" callback orders the two results,
                    // so subscription purchases are appended to the in-app list and reported once
                    // with the in-app billingResult.
                    billingClient.zM(paramsSubs.ywrX(), new yd() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull zpn subsResult, @NonNull List<Purchase> purchasesList) {
                            if (subsResult.eekXX() == 0) {
                                purchases.addAll(purchasesList);
                                QuickLog.debug(TAG,"onQueryPurchasesFinished---1");
                                queryPurchasesRunnableListener.queryPurchasesFinished(billingResult, purchases);
                            } else {
                                // A non-zero subscription response code ends here with only a log
                                // line; queryPurchasesFinished is not called.
                                Log.e(TAG,
                                        "Got an error response trying to query subscription purchases");
                            }
                        }
                    });
                } else if (billingResult.eekXX() == 0) {
                    // Without subscription support, response code 0 reports the in-app purchases
                    // alone.
                    QuickLog.debug(TAG,"Skipped subscription purchases query since they are not supported");
                    QuickLog.debug(TAG,"onQueryPurchasesFinished---2");
                    queryPurchasesRunnableListener.queryPurchasesFinished(billingResult, purchases);
                } else {
                    // Any other in-app response code is only logged, and the listener receives
                    // nothing.
                    QuickLog.debug(TAG,"queryPurchases() got an error response code: " +
                            billingResult.eekXX());
                }
            }
        });
    }
}
