// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid. It connects, lists any
// product asked for (no price), holds no purchase, and cancels every purchase flow (test hook: standin.BillingStandIn).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.BillingStandIn;

public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    /** The client builder (newBuilder). */
    public static final class ywrX {
        private mgPre listener;

        /** enablePendingPurchases */
        public ywrX eekXX() {
            return this;
        }

        /** setListener: the purchases-updated listener */
        public ywrX GQVY(mgPre listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public BillingClient ywrX() {
            return new BillingClient(listener);
        }
    }

    private final mgPre listener;
    private volatile boolean ready;

    private BillingClient(mgPre listener) {
        this.listener = listener;
    }

    /** newBuilder */
    public static ywrX zpn(Context context) {
        return new ywrX();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The answer to a request: code while connected, SERVICE_DISCONNECTED otherwise. */
    private zpn result(int code) {
        return new zpn(ready ? code : SERVICE_DISCONNECTED);
    }

    /** startConnection */
    public void yd(final StZRP stateListener) {
        // Setup always finishes with OK here, one turn of the main looper later; Play Billing can
        // instead answer an error such as BILLING_UNAVAILABLE.
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /** endConnection */
    public void GQVY() {
        ready = false;
    }

    /** isReady */
    public boolean UoC() {
        return ready;
    }

    /** isFeatureSupported: the stand-in has every feature. */
    public zpn unB(String feature) {
        // Play Billing answers FEATURE_NOT_SUPPORTED for a feature the device lacks; this stub
        // never does.
        return result(BillingResponseCode.OK);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return StZRP(activity, params);
    }

    /** launchBillingFlow: the flow starts and ends unpaid, or with the purchase a test set. */
    public zpn StZRP(Activity activity, BillingFlowParams params) {
        zpn launched = result(BillingResponseCode.OK);
        if (launched.eekXX() == BillingResponseCode.OK) {
            final Purchase paid = BillingStandIn.nextPurchase;
            BillingStandIn.nextPurchase = null;
            post(() -> {
                if (paid == null) {
                    listener.onPurchasesUpdated(new zpn(USER_CANCELED), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(paid);
                    listener.onPurchasesUpdated(new zpn(BillingResponseCode.OK), purchases);
                }
            });
        }
        return launched;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final zpn r = result(BillingResponseCode.OK);
        final List<ProductDetails> list = productDetails(r, params);
        post(() -> l.onProductDetailsResponse(r, new QueryProductDetailsResult(list)));
    }

    /** queryProductDetailsAsync */
    public void EEQOt(JIho params, final wYL_2 l) {
        final zpn r = result(BillingResponseCode.OK);
        final List<ProductDetails> list = productDetails(r, params);
        post(() -> l.onProductDetailsResponse(r, list));
    }

    /** Every product asked for, when the request is answered. */
    private static List<ProductDetails> productDetails(zpn r, QueryProductDetailsParams params) {
        List<ProductDetails> list = new ArrayList<>();
        if (r.eekXX() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product p : params.products) {
                list.add(new ProductDetails(p.productId, p.productType));
            }
        }
        return list;
    }

    /** querySkuDetailsAsync */
    public void qg(NOP params, final Nc l) {
        final zpn r = result(BillingResponseCode.OK);
        final List<SkuDetails> list = new ArrayList<>();
        if (r.eekXX() == BillingResponseCode.OK) {
            for (String sku : params.skus) {
                list.add(new SkuDetails(sku, params.skuType));
            }
        }
        post(() -> l.onSkuDetailsResponse(r, list));
    }

    /** queryPurchasesAsync: the stand-in's store holds no purchase of any type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final zpn r = result(BillingResponseCode.OK);
        post(() -> l.onQueryPurchasesResponse(r, new ArrayList<>()));
    }

    /** queryPurchasesAsync */
    public void zM(fNry params, yd l) {
        wYL(params.productType, l);
    }

    /** queryPurchasesAsync(productType, listener) */
    public void wYL(String productType, final yd l) {
        final zpn r = result(BillingResponseCode.OK);
        post(() -> l.onQueryPurchasesResponse(r, new ArrayList<>()));
    }

    /** acknowledgePurchase: nothing is owned, so there is nothing to acknowledge. */
    public void ywrX(com.android.billingclient.api.ywrX params, final eekXX l) {
        final zpn r = result(ITEM_NOT_OWNED);
        post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    /** consumeAsync: nothing is owned, so there is nothing to consume. */
    public void eekXX(final EEQOt params, final SEYFd l) {
        final zpn r = result(ITEM_NOT_OWNED);
        post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }
}
