package com.common.ad;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.zpn;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.common.ConstantReflector;
import com.common.common.utils.QuickLog;
import com.common.game.UserGameHelper;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Google Play pay channel that PayManagerTemplate.getInstance() creates: it buys the catalogue's
 * products (PayConstant$PayItem, type 1 consumable in-app, type 2 subscription) through
 * GooglePayHelper, restores the owned ones, and tells the game every result through UserGameHelper.
 */
public class PayManager extends PayManagerTemplate implements GoogleUpdatesListener, GooglePayCallback {
    public static final String PAY_FAILED_TIPS = "支付失败";
    public static final String USER_CANCELED_TIPS = "用户取消支付";

    private GooglePayHelper payHelper;
    private Activity activity;
    /** The order whose purchase flow runs, until its result arrives. */
    private String payingOrderId;
    /** True from startRestore until the purchases query answers. */
    private boolean restoring;

    @Override
    public void initInStartAct(Activity activity) {
        this.activity = activity;
        // The launcher and the game screen both call this. Only the first call creates and
        // connects billing; later calls only replace the Activity.
        if (payHelper == null) {
            payHelper = new GooglePayHelper();
            payHelper.initSDK(activity, ConstantReflector.getPayString("BASE64_ENCODED_PUBLIC_KEY", TAG, ""), this);
        }
    }

    @Override
    public void init(Activity activity) {
        // From here on purchase flows start from the game screen.
        initInStartAct(activity);
    }

    @Override
    public void onDestroy() {
        if (payHelper != null) {
            payHelper.destroy();
            payHelper = null;
        }
    }

    @Override
    public void pay(String productId) {
        // A 32-character id: a random UUID (36 characters) without its four dashes. The game
        // learns of it before any check, so even an order failed at once reports against this id.
        final String orderId = UUID.randomUUID().toString().replace("-", "");
        UserGameHelper.startNewOrderCallback(orderId);
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        // An unknown product, or no billing yet, fails the order before anything is stored or
        // queried.
        if (item == null || payHelper == null) {
            GooglePayHelper.notifyBuyError(orderId, PAY_FAILED_TIPS, "no such product, or pay not initialised: " + productId, this);
            return;
        }
        // The order is stored under its id with the product's payId before the store is asked.
        PaySqliteHelper.StZRP(activity).insert(new PayData(orderId, item.payId, ""));
        // Only one order is tracked; a second pay before the first answers replaces it.
        payingOrderId = orderId;
        // Type 2 is queried as a subscription, every other type as in-app; only this item's sku is
        // asked for.
        payHelper.queryProductDetailsAsync(item.type == 2 ? "subs" : "inapp", Collections.singletonList(item.sku), new ProductInfoListener() {
            @Override
            public void onProductDetailsResponse(zpn billingResult, List<ProductDetails> productDetailsList) {
                launchPurchase(orderId, billingResult, productDetailsList);
            }

            @Override
            public void onSkuDetailsResponse(zpn billingResult, List<SkuDetails> skuDetailsList) {
                launchPurchase(orderId, billingResult, skuDetailsList);
            }
        });
    }

    private void launchPurchase(String orderId, zpn billingResult, List<?> details) {
        // A nonzero eekXX() or no details fails the order. Otherwise the first detail is bought,
        // whichever kind the version returned.
        if (billingResult.eekXX() != 0 || details == null || details.isEmpty()) {
            GooglePayHelper.notifyBuyError(orderId, PAY_FAILED_TIPS, "product not found: " + billingResult.eekXX(), this);
            return;
        }
        payHelper.initiatePurchaseFlow(activity, orderId, details.get(0), this);
    }

    @Override
    public void startRestore() {
        // Without billing the restore still answers, with an empty list, so the game is not left
        // waiting.
        if (payHelper == null) {
            UserGameHelper.startRestoreStaticCallback(new ArrayList<Map<String, String>>());
            return;
        }
        // Set before the query, so its answer goes to the restore list and not to a paying order.
        restoring = true;
        payHelper.queryPurchases();
    }

    @Override
    public void onFail(String orderId, int code, String reason, String log) {
        QuickLog.debug(TAG, "pay failed---orderId:" + orderId + ",code:" + code + ",log:" + log);
        // Only the tracked order is cleared; a failure of an older order leaves the current one
        // tracked.
        if (orderId.equals(payingOrderId)) {
            payingOrderId = null;
        }
        UserGameHelper.payFailedCallback(orderId, reason);
    }

    /**
     * A restore gets every verified purchase as a list; otherwise each one is delivered, and the order
     * whose flow ran fails if none of them pays it (a paid answer that fails the signature check).
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Unreadable purchases are left out. An empty list still answers the restore, or fails the
        // tracked order.
        List<Map<String, String>> orders = new ArrayList<>();
        for (Purchase purchase : purchases) {
            Map<String, String> order = finishPurchase(purchase);
            if (order != null) {
                orders.add(order);
            }
        }
        // While restoring, any answer, a purchase flow's too, is taken as the restore's.
        // payingOrderId stays as it is.
        if (restoring) {
            restoring = false;
            UserGameHelper.startRestoreStaticCallback(orders);
            return;
        }
        // Cleared before delivery, so a later answer cannot fail the same order again.
        String orderId = payingOrderId;
        payingOrderId = null;
        boolean paid = false;
        for (Map<String, String> order : orders) {
            // Every verified purchase is delivered, also those for orders other than the tracked
            // one.
            UserGameHelper.platSucceedCallback(order.get("orderNo"), order.get("prodId"));
            paid |= order.get("orderNo").equals(orderId);
        }
        // The tracked order fails only if no delivered purchase names it.
        if (orderId != null && !paid) {
            GooglePayHelper.notifyBuyError(orderId, PAY_FAILED_TIPS, "no verified purchase for the order", this);
        }
    }

    /**
     * Consumes a consumable and acknowledges anything else not yet acknowledged; returns the order
     * (the profile id its flow was given) and the product, or null for unreadable data.
     */
    private Map<String, String> finishPurchase(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.GQVY());
            String productId = PayConstant$PayItem.getProductIdBySku(json.optString("productId"));
            PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
            String purchaseToken = json.optString("purchaseToken");
            // Type 1 items are consumed so they can be bought again. Subscriptions and unknown
            // products are acknowledged instead, and only if not yet acknowledged.
            if (item != null && item.type == 1) {
                payHelper.consumeAsync(purchaseToken);
            } else if (!json.optBoolean("acknowledged")) {
                payHelper.acknowledgePurchase(purchaseToken);
            }
            Map<String, String> order = new HashMap<>();
            // The order comes from the purchase itself, not from payingOrderId, so restored and
            // late purchases name their own orders.
            order.put("orderNo", json.optString("obfuscatedProfileId"));
            order.put("prodId", productId);
            return order;
        } catch (JSONException e) {
            QuickLog.debug(TAG, "unreadable purchase: " + purchase);
            return null;
        }
    }

    @Override
    public void onConsumeFinished(String purchaseToken, zpn billingResult) {
        // A successful consume needs nothing more; the purchase was already delivered.
        if (billingResult.eekXX() != 0) {
            // The next purchases query finds the purchase again and retries.
            payHelper.removeToBeConsumed(purchaseToken);
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        QuickLog.debug(TAG, "billing ready");
    }

    @Override
    public void onInitFail() {
        QuickLog.debug(TAG, "billing setup failed");
    }
}
