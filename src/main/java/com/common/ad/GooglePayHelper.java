/*
 * Wraps a billing client so callers can set up a connection, look up product prices, start a
 * purchase, and consume or acknowledge purchase tokens. Requests go through executeServiceRequest,
 * which does one of three things: it runs them at once when connected, queues them while a
 * connection is under way, or starts a connection that runs them on success. A successful setup
 * also picks the IGooglePayVersion that every later request delegates to. Purchase results arrive
 * in onPurchasesUpdated and are moved to the main thread. There they are signature-checked,
 * collected in mPurchases and passed to the GoogleUpdatesListener, while failures go to the
 * GooglePayCallback saved by the last initiatePurchaseFlow. initSDK must run first, since it
 * builds the client and stores the context, key and listener the other methods use.
 */
package com.common.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.EEQOt;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SEYFd;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StZRP;
import com.android.billingclient.api.eekXX;
import com.android.billingclient.api.mgPre;
import com.android.billingclient.api.ywrX;
import com.android.billingclient.api.zpn;
import com.common.ad.googlepay.listener.ILoadProductInfoListener;
import com.common.ad.googlepay.listener.ProductInfoListener;
import com.common.ad.googlepay.listener.QueryPurchasesRunnableListener;
import com.common.ad.googlepay.version.GooglePayVersion4;
import com.common.ad.googlepay.version.GooglePayVersion6;
import com.common.ad.googlepay.version.IGooglePayVersion;
import com.common.common.utils.QuickLog;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements mgPre, whose onPurchasesUpdated is overridden below; initSDK hands this object to the
 * client builder through GQVY(this).
 */
public class GooglePayHelper implements mgPre {
    /**
     * Held by mBillingClientResponseCode until the first setup callback overwrites it with the
     * result's eekXX() value.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private final static String TAG = "PayModule-PayManagerGoogle-GooglePayHelper";
    /**
     * Static, so every instance verifies against the key passed to the most recent initSDK call.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Null until the first successful setup, when createGooglePayVersion sets it; all product,
     * purchase and query requests are forwarded to it.
     */
    private IGooglePayVersion iGooglePayVersion;
    // Google Play的API计费。类
    private BillingClient mBillingClient;
    /**
     * 跟踪服务连接状态
     * true:服务已连接，可以处理新请求
     * false: 服务正连接或未连接
     */
    private volatile boolean mIsServiceConnected;
    /**
     * 跟踪服务连接状态
     * true:服务正在连接
     * false:服务失效或未连接
     */
    private volatile boolean mIsServiceConnecting;
    /**
     * Cleared at the start of each purchase update and refilled only with purchases whose
     * signature checks out; the listener receives this same list object, so its contents are
     * replaced on the next update.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private GoogleUpdatesListener mBillingUpdatesListener;
    /**
     * Created lazily and shared by consumeAsync and acknowledgePurchase; a token stays here until
     * removeToBeConsumed drops it, and repeat calls for it are skipped.
     */
    private Set<String> mTokensToBeConsumed;
    private Context context;
    private GooglePayCallback mBuyCallback;

    //发送Google支付请求前生成的订单id，保存下来，在支付成功的回调中使用
    private String launchOrderId = "";
    //服务连接中时待执行的操作
    private List<Runnable> connectRunnableCache = new ArrayList<>();

    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Filled once from the google-currency.json asset on first lookup, then reused.
     */
    private Map<String, String> countryApiMap;
    /**
     * 创建一个 google pay 版本
     */
    private void createGooglePayVersion() {
        // Called from the setup callback before mIsServiceConnected becomes true, so requests that
        // run after connection always find iGooglePayVersion set; GooglePayVersion6 is chosen when
        // eekXX() is 0, any other value gives GooglePayVersion4.
        zpn billingResult = mBillingClient.unB("fff");

        log("product_details Result: " + billingResult);
        if (billingResult.eekXX() == 0) {
            iGooglePayVersion = new GooglePayVersion6();
        } else {
            iGooglePayVersion = new GooglePayVersion4();
        }
    }

    public void initSDK(Activity context, String base64EncodedPublicKey, GoogleUpdatesListener listener) {
        this.context = context;
        // Writing through this still sets the static key shared by all instances.
        this.BASE_64_ENCODED_PUBLIC_KEY = base64EncodedPublicKey;
        this.mBillingUpdatesListener = listener;

        // The client must be built before startServiceConnection, which calls yd on
        // mBillingClient.
        BillingClient.ywrX builder = BillingClient.zpn(context);
        builder.eekXX();
        builder.GQVY(this);
        mBillingClient = builder.ywrX();
        // This runnable runs only when setup returns eekXX() 0, and it runs before any requests
        // cached during the connection.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                log("Setup successful. Querying inventory.");
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    public void initiatePurchaseFlow(Activity mActivity, final String orderId, final Object skuDetails, GooglePayCallback callback) {
        // A null skuDetails returns without calling the callback, so the caller gets no failure
        // notice.
        if(skuDetails == null){
            log("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        String orderSign = "";
        // Saved here so doOnPurchasesUpdated can report cancel or failure for this order; a later
        // call replaces both.
        this.mBuyCallback=callback;
        launchOrderId = orderId;
        //google play 支付的额外参数数据是存储在本地的
        List<PayData> tempList = PaySqliteHelper.StZRP(mActivity).vS(orderId);
        // Only the first stored row is used; with no row the account id passed on stays empty.
        if(tempList.size()>0){
            orderSign = tempList.get(0).orderSign;
        }
        log("initiatePurchaseFlow---accountId:"+orderSign);
        // A final copy is needed because orderSign is reassigned and cannot be captured by the
        // anonymous Runnable.
        final String accountId = orderSign;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                iGooglePayVersion.purchaseFlow(mBillingClient,mActivity,orderId,skuDetails,accountId);
            }
        });
    }


    /**
     * 查询商品详情  内购商品和订阅通用
     *
     * @param skuList
     * @param skuDetailsResponseListener
     */
    public void queryProductDetailsAsync(String skuType, final List<String> skuList, final ProductInfoListener skuDetailsResponseListener) {
        // Which of the listener's two methods is called depends on the IGooglePayVersion picked at
        // setup.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                iGooglePayVersion.queryProductDetails(mBillingClient,skuType, skuList, skuDetailsResponseListener);
            }
        });
    }

    /**
     * Converts either response type into ProductInfo items; when eekXX() is not 0 or the list is
     * null or empty, the listener is never called.
     */
    public void loadProductInfo(String skuType, final List<String> skuList, final ILoadProductInfoListener productDetailsResponseListener) {
        queryProductDetailsAsync(skuType, skuList, new ProductInfoListener() {
            @Override
            public void onProductDetailsResponse(@NonNull zpn billingResult, @NonNull List<ProductDetails> skuDetailsList) {
                if (billingResult.eekXX() == 0&& skuDetailsList!=null && !skuDetailsList.isEmpty()) {
                    QuickLog.debug(TAG, "加载查询商品详情成功 ： queryProductDetails onProductDetailsResponse ");
                    List<ProductInfo> productInfos = new ArrayList<>();
                    for (ProductDetails skuDetails : skuDetailsList) {
                        if (skuDetails != null) {
                            String price = "";
                            String priceCurrencyCode = "";
                            // For "inapp" the price text and currency come from eekXX(); if that
                            // is null, price stays empty and the regex below leaves it empty.
                            if("inapp".equals(skuDetails.unB())){
                                if(skuDetails.eekXX()!=null){
                                    price = skuDetails.eekXX().ywrX();
                                    priceCurrencyCode = skuDetails.eekXX().GQVY();
                                }
                            }else if ("subs".equals(skuDetails.unB()) && skuDetails.UoC() != null){
                                long maxPriceMicros = 0;
                                List<ProductDetails.eekXX> pricingPhaseList = skuDetails.UoC().get(0).eekXX().ywrX();
                                for (ProductDetails.eekXX pricingPhase:pricingPhaseList){
                                    if(maxPriceMicros<=pricingPhase.eekXX()){
                                        maxPriceMicros = pricingPhase.eekXX();
                                        price = pricingPhase.ywrX();
                                    }
                                }
                                // Falls back to the first phase's text when the chosen phase had
                                // none.
                                if(TextUtils.isEmpty(price)){
                                    price = pricingPhaseList.get(0).ywrX();
                                }
                                // Currency always comes from the first phase, even when the price
                                // came from another.
                                priceCurrencyCode = pricingPhaseList.get(0).GQVY();
                            }

                            log("onProductDetailsResponse---priceNum :" + price + ", priceCountryCode : " + priceCurrencyCode);
                            // Greedy match from the first digit to the last one strips surrounding
                            // currency text. "US$1,234.99" gives "1,234.99", but a single-digit
                            // price like "$5" has no two digits to match, so it is kept unchanged.
                            Pattern pattern = Pattern.compile("(\\d.*\\d)");
                            Matcher matcher = pattern.matcher(price);
                            String priceNum = price;
                            if (matcher.find()) {
                                priceNum = matcher.group(1);
                            }

                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setSku(skuDetails.GQVY());
                            productInfo.setTitle(skuDetails.StZRP());
                            productInfo.setDescription(skuDetails.ywrX());
                            productInfo.setPrice(priceNum);
                            productInfo.setPriceCountryCode(priceCurrencyCode);
                            // The same currency code fills both country fields; the API type is
                            // looked up in the asset map and is empty when absent.
                            productInfo.setPriceCountryApiCode(priceCurrencyCode);
                            productInfo.setPriceCountryApiType(queryCountryApiTypeByCode(priceCurrencyCode));
                            // 添加到返回数据
                            productInfos.add(productInfo);
                        }
                    }
                    if (productDetailsResponseListener != null) {
                        productDetailsResponseListener.onProductDetailsResponse(productInfos);
                    }
                }
            }

            @Override
            public void onSkuDetailsResponse(@NonNull zpn billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                // Same conversion for the older SkuDetails type: price text from StZRP(), sku from
                // SEYFd(), title from wYL(), currency from EEQOt().
                if (billingResult.eekXX() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    QuickLog.debug(TAG, "加载查询商品详情成功 ： queryProductDetails onSkuDetailsResponse ");
                    List<ProductInfo> productInfos = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails != null) {
                            String price = skuDetails.StZRP();
                            //根据正则去掉后面的货币单位
                            Pattern pattern = Pattern.compile("(\\d.*\\d)");
                            Matcher matcher = pattern.matcher(skuDetails.StZRP());
                            String priceNum = price;
                            if (matcher.find()) {
                                priceNum = matcher.group(1);
                            }
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setSku(skuDetails.SEYFd());
                            productInfo.setTitle(skuDetails.wYL());
                            productInfo.setDescription(skuDetails.ywrX());
                            productInfo.setPrice(priceNum);
                            productInfo.setPriceCountryCode(skuDetails.EEQOt());
                            productInfo.setPriceCountryApiCode(skuDetails.EEQOt());
                            productInfo.setPriceCountryApiType(queryCountryApiTypeByCode(skuDetails.EEQOt()));
                            // 添加到返回数据
                            productInfos.add(productInfo);
                        }
                    }
                    if (productDetailsResponseListener != null) {
                        productDetailsResponseListener.onProductDetailsResponse(productInfos);
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(final zpn billingResult, @Nullable final List<Purchase> purchaseList) {
        // Makes sure doOnPurchasesUpdated always runs on the main thread, posting to it when
        // called from elsewhere; onQueryPurchasesFinished also enters here with a built result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doOnPurchasesUpdated(billingResult, purchaseList);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doOnPurchasesUpdated(billingResult, purchaseList);
                }
            });
        }
    }

    /**
     * Purchase 购买商品  GooglePayCallback  支付回调信息
     *
     * @param billingResult
     * @param purchaseList
     */
    private void doOnPurchasesUpdated(zpn billingResult, @Nullable List<Purchase> purchaseList) {
        // Branches on eekXX(). With 0, purchases are verified and forwarded; with 1, failure code
        // 30003 is reported; any other value uses the default code 30001. When launchOrderId is
        // still empty, no callback is made in any branch.
        log("doOnPurchasesUpdated---billingResult:" + billingResult.eekXX());
        //每次调用前先清除一次
        mPurchases.clear();
        if (billingResult.eekXX() == 0) {
            // A null list with a 0 result is reported to the buy callback as a failure, and the
            // listener is not told.
            if (purchaseList == null) {
                if (!launchOrderId.equals("")) {
                    notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, mBuyCallback);
                }
                return;
            }
            // 处理返回产品
            for (Purchase purchase : purchaseList) {
                handlePurchase(purchase);
            }
            // 抛出信息到调用层
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (billingResult.eekXX() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            QuickLog.error(TAG, "支付失败:用户取消支付 onPurchasesUpdated() - user cancelled ");
            if (!launchOrderId.equals("")) {
                notifyBuyError(launchOrderId, 30003, PayManager.USER_CANCELED_TIPS, PayManager.USER_CANCELED_TIPS, mBuyCallback);
            }
        } else {
            // Handle any other error codes.
            QuickLog.error(TAG, "支付失败:" + "具体原因参照 google error code " + billingResult.eekXX());
            if (!launchOrderId.equals("")) {
                notifyBuyError(launchOrderId, PayManager.PAY_FAILED_TIPS, "unknown resultCode:" + billingResult.eekXX(), mBuyCallback);
            }
        }
    }
    /**
     * Handle a purchase,校验订单并处理
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // Passes purchase.GQVY() as the signed data and purchase.zpn() as the signature; a failed
        // check drops the purchase silently, with no callback.
        if (!verifyValidSignature(purchase.GQVY(), purchase.zpn())) {
            QuickLog.error(TAG, "支付失败: 支付商品验签失败 ，请检查项目中Base64EncodedPublicKey值是否正确");
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        log("Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * 发起购买后的支付失败回调
     *
     * @param orderId
     * @param reason
     * @param callback
     */
    public static void notifyBuyError(String orderId, String reason, String log, GooglePayCallback callback) {
        // Uses 30001 as the default failure code.
        notifyBuyError(orderId, 30001, reason, log, callback);
    }

    /**
     * Does nothing for a null callback; otherwise onFail runs on the main thread, directly or by
     * posting.
     */
    public static void notifyBuyError(final String orderId, final int code, final String reason, final String log, final GooglePayCallback callback) {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onFail(orderId, code, reason, log);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(orderId, code, reason, log);
                    }
                });
            }
        }
    }


    /**
     * 检查订阅是否支持。 如果被支持，返回true。
     */
    public boolean areSubscriptionsSupported() {
        // Synchronous check that needs mBillingClient set by initSDK and not cleared by destroy;
        // true only when eekXX() is 0.
        zpn billingResult = mBillingClient.unB("subscriptions");
        if (billingResult.eekXX() != 0) {
            log("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.eekXX() == 0;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(zpn billingResult, List<Purchase> purchaseList) {
        QuickLog.debug(TAG, "已拥有商品查询结束 queryPurchases ");
        // Stops when destroy has cleared the client or the query result is not 0.
        if (mBillingClient == null || billingResult.eekXX() != 0) {
            log("Billing client was null or result code (" + billingResult.eekXX() + ") was bad - quitting");
            return;
        }
        log("Query inventory was successful.");
        // 更新购买信息
        mPurchases.clear();
        // A fresh result with code 0 sends query results down the first branch of
        // doOnPurchasesUpdated, so they get the same signature check as live updates.
        zpn.ywrX builder = zpn.GQVY();
        builder.GQVY(0);
        onPurchasesUpdated(builder.ywrX(), purchaseList);
    }


    /**
     * 服务连接
     *
     * @param executeOnSuccess
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Set before yd so that concurrent executeServiceRequest calls queue their work instead of
        // starting a second connection.
        mIsServiceConnecting = true;
        mBillingClient.yd(new StZRP() {
            @Override
            public void onBillingSetupFinished(zpn billingResult) {
                log("Setup finished. Response code: " + billingResult.eekXX());
                if (billingResult.eekXX() == 0) {
                    // The version is chosen before the connected flag is set, so no request can
                    // reach a null iGooglePayVersion.
                    createGooglePayVersion();
                    mIsServiceConnected = true;
                    mIsServiceConnecting = false;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    // 执行连接期间缓存的请求
                    if(!connectRunnableCache.isEmpty()){
                        log(" run cache runnable  ");
                        // Cached requests run in the order they were added; the cache is cleared
                        // only here. On failed setup it is kept, so those requests run after a
                        // later successful setup.
                        for(Runnable runnable : connectRunnableCache){
                            runnable.run();
                        }
                        connectRunnableCache.clear();
                    }

                } else {
                    mIsServiceConnected = false;
                    mIsServiceConnecting = false;
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onInitFail();
                    }
                }
                // Recorded for both success and failure, after the flags and callbacks are
                // handled.
                mBillingClientResponseCode = billingResult.eekXX();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect the next executeServiceRequest starts a new connection;
                // requests that were in flight are not re-run.
                mIsServiceConnected = false;
                mIsServiceConnecting = false;
            }
        });
    }

    /**
     * Returns -1 until the first setup callback has arrived.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void destroy() {
        log("Destroying the manager.");
        // The client is ended and cleared only when UoC() is true; otherwise it is kept as is.
        if (mBillingClient != null && mBillingClient.UoC()) {
            mBillingClient.GQVY();
            mBillingClient = null;
        }
    }

    public void queryPurchases() {
        log("queryPurchases");
        // The listener routes results into onQueryPurchasesFinished and lets the version ask
        // areSubscriptionsSupported.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                iGooglePayVersion.queryPurchases(mBillingClient, new QueryPurchasesRunnableListener() {
                    @Override
                    public void queryPurchasesFinished(zpn billingResult, List<Purchase> purchaseList) {
                        onQueryPurchasesFinished(billingResult, purchaseList);
                    }

                    @Override
                    public boolean subscriptionsSupported() {
                        return areSubscriptionsSupported();
                    }
                });
            }
        };
        executeServiceRequest(queryToExecute);
    }

    private void executeServiceRequest(Runnable runnable) {
        // Connected: run now on the calling thread. Connecting: cache until setup succeeds.
        // Otherwise: start a connection with this runnable as its success action.
        if (mIsServiceConnected) {
            runnable.run();
        } else if (mIsServiceConnecting) {
            log("executeServiceRequest is service connecting");
            connectRunnableCache.add(runnable);
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Tells the library that the client is ready to acknowledge a non purchase.
     * Mark the purchase token as to be acknowledged. Will try to acknowledge as soon
     * as possible.
     *
     * @param purchaseToken 商品标识码
     */
    public void acknowledgePurchase(final String purchaseToken) {

        // The token is recorded before the request is sent, so a second call for it is skipped
        // even if the first has not finished.
        log("开始通知此非消耗商品 acknowledgePurchase---purchaseToken:" + purchaseToken);
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            //防止重复消费。
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // 通知谷歌：确认此非消耗商品
        final eekXX onConsumeListener = new eekXX() {
            @Override
            public void onAcknowledgePurchaseResponse(final zpn billingResult) {
                log("onAcknowledgePurchaseResponse---billingResult.getResponseCode():" + billingResult.eekXX());
                // The listener's onConsumeFinished is always invoked on the main thread, whatever
                // thread the response arrives on.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 消费完成的回调信息
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Parameters carry only the token and are built inside the runnable, so they are
                // created when the request actually runs.
                ywrX.ywrX_2 acknowledgePurchaseParams_builder =
                        ywrX.eekXX();
                acknowledgePurchaseParams_builder.eekXX(purchaseToken);
                ywrX acknowledgePurchaseParams = acknowledgePurchaseParams_builder.ywrX();
                mBillingClient.ywrX(acknowledgePurchaseParams, onConsumeListener);
            }
        });
    }

    /**
     * Handles the purchase of one-time consumable 只针对一次性消耗类商品
     * marks an associated purchase token as "to be consumed".
     * Attempts to consume as soon as possible.
     *
     * @param purchaseToken a token corresponding to a consumable purchase.
     */
    public void consumeAsync(final String purchaseToken) {
        // Same duplicate guard as acknowledgePurchase and the same shared set, so a token already
        // acknowledged is skipped here until removed.
        log("开始消耗此一次性商品 consumeAsync---purchaseToken:" + purchaseToken);
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            // 防止重复消费。
            log("当前商品已被消耗 Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // 通知谷歌：商品已被消费
        final SEYFd onConsumeListener = new SEYFd() {
            @Override
            public void onConsumeResponse(final zpn billingResult, final String purchaseToken) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 消费完成的回调信息
                    mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                EEQOt.ywrX consumeParams_builder = EEQOt.eekXX();
                consumeParams_builder.eekXX(purchaseToken);
                EEQOt consumeParams = consumeParams_builder.ywrX();
                // Sends the built parameters with the listener above; the result reaches the
                // GoogleUpdatesListener through onConsumeFinished.
                mBillingClient.eekXX(consumeParams, onConsumeListener);
            }
        });
    }

    public void removeToBeConsumed(final String purchaseToken) {
        // Lets a later consume or acknowledge of the same token go through; unknown tokens are
        // ignored.
        if (mTokensToBeConsumed != null && mTokensToBeConsumed.contains(purchaseToken)) {
            mTokensToBeConsumed.remove(purchaseToken);
        }
    }


    /**
     * 根据货币代码查询 google-currency.json 中对应的国家API类型
     */
    private String queryCountryApiTypeByCode(String priceCountryApiCode) {
        QuickLog.debug(TAG, "queryCountryApiTypeByCode priceCountryApiCode = " + priceCountryApiCode);
        // Gson returns null for empty text, so if the asset cannot be opened the map stays null
        // and the next call tries the read again.
        if (countryApiMap == null) {
            StringBuilder result = new StringBuilder();
            try {
                InputStream is = context.getResources().getAssets().open("google-currency.json");
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = reader.readLine()) != null) {
                    //将数据一行一行读取出来拼接到StringBuilder
                    result.append(line);
                }
                reader.close();
                inputStreamReader.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                QuickLog.debug(TAG, "queryCountryApiTypeByCode read google-currency.json exception");
            }

            String resultFormat = result.toString();
            Gson gson = new Gson();//创建Gson对象
            Type type = new TypeToken<Map<String, String>>() {
            }.getType(); //将Json的字符串转换成Map的类型

            countryApiMap = gson.fromJson(resultFormat, type);
        }


        // Returns an empty string when the map is missing or lacks the code.
        if(countryApiMap != null && countryApiMap.containsKey(priceCountryApiCode)){
            return countryApiMap.get(priceCountryApiCode);
        }

        return "";
    }


    //-------------------------tool---------------------------

    private void log(String log) {
        QuickLog.debug(TAG, log);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException from an undecodable key makes the check fail, and handlePurchase then
            // drops the purchase.
            return GoogleSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }


}
