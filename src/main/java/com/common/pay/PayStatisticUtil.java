/*
 * Builds analytics payloads for each stage of an in-app purchase and sends them through
 * AnalyticsFacade. The stages covered include click, order creation, platform ready/buy/success,
 * verification, delivery, completion, failure, subscription and refund queries. Most payloads go
 * under the in_app_purchase event with an action key naming the stage; payEvent instead uses its
 * event id as the event name. Instance methods are reached through the getInstance singleton, and
 * a handful of static methods need no instance. Many payloads are enriched by
 * getRecentPaymentDetails, which adds the current pay type and the last network request's outcome
 * only for the GOOGLE and AMAZON pay channels. Success and failure reports can look the order up
 * in PaySqliteHelper for stored product data, and success then fans out to attribution,
 * GravityEventTracker, ApplogHelper and ad revenue reporting.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.RequestStatusRecord;
import com.common.common.Channel;
import com.common.common.ConstantReflector;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LogUtil;
import com.common.newstatistic.NDStatisticManager;
import com.google.gson.Gson;

import app.analytics.StatisticHelper;
import app.analytics.StatisticManager;
import codec.ByteArrayDecoder;
import pay.performance.PayApiV3;
import ads.tracking.ApplogHelper;
import ads.tracking.GravityEventTracker;
import ads.tracking.ReportPurchaseHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付相关的数据埋点
 */

@Keep
public class PayStatisticUtil {

    /**
     * Tag used for every log line this class writes; it is static because the static reporting
     * methods log with it as well.
     */
    private static String TAG = "PayModule-PayStatisticUtil";
    /**
     * Volatile so that a thread seeing a non-null reference on the unsynchronised first check also
     * sees a fully constructed object under double-checked locking.
     */
    private static volatile PayStatisticUtil instance = null;
    /**
     * One shared Gson serialises performance maps in startVerifyOrderStatistic; Gson instances
     * hold no per-call state, so sharing one across callers is fine.
     */
    private static final Gson GSON = new Gson();

    /**
     * Private constructor leaves getInstance as the only way to obtain an instance.
     */
    private PayStatisticUtil() {}

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under the class monitor stops two threads that both saw null from each creating
     * one.
     */
    public static PayStatisticUtil getInstance() {
        if (instance == null) {
            synchronized (PayStatisticUtil.class) {
                if (instance == null) {
                    instance = new PayStatisticUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最近一次支付请求信息（仅谷歌和Amazon渠道）
     *
     * @param addNetworkStatus 是否添加网络状态埋点
     * @return 最近一次的支付请求信息
     */
    private static HashMap<String, Object> getRecentPaymentDetails(boolean addNetworkStatus) {
        // Capacity 3 matches the most keys this method ever adds: pay type, network status and
        // business name.
        HashMap<String, Object> postParamsMap = new HashMap<>(3);

        // The current pay channel decides whether any recent-request data is attached at all.
        String payChannel = PayManagerCom.getInstance().getPayChannel("");

        // 只谷歌和Amazon埋吧
        if (!TextUtils.equals(Channel.GOOGLE.getChannel(), payChannel)
                && !TextUtils.equals(Channel.AMAZON.getChannel(), payChannel)) {
            // For any other channel the caller receives an empty map, so its putAll adds nothing
            // and the payload carries no recent_* keys.
            return postParamsMap;
        }

        RequestStatusRecord.RecentStatus recentStatus = RequestStatusRecord.getRecentRequestInfo();
        if (recentStatus == null) {
            // If no request has been recorded yet the map is again returned empty, so not even
            // recent_pay_type is reported.
            return postParamsMap;
        }

        boolean succ = recentStatus.getRequestSuccess();
        String bizName = recentStatus.getBizName();

        // recent_pay_type is added whenever the channel and record checks pass, whatever
        // addNetworkStatus says.
        postParamsMap.put("recent_pay_type", BaseApplication.getPayType());
        // With addNetworkStatus false the result holds one entry; with true it holds three, for
        // example recent_pay_type, recent_net_status=true and the recorded business name.
        if (!addNetworkStatus) {
            return postParamsMap;
        }

        postParamsMap.put("recent_net_status", succ);
        postParamsMap.put("recent_net_bizname", bizName);
        // Logs the recorded request outcome so the attached values can be matched in the local
        // log.
        PayLogger.logInfo(TAG, "支付成功事件_recent_request_status_" + bizName + ":" + succ);

        return postParamsMap;
    }

    /**
     * Thin wrapper so the instance methods log under the class TAG.
     */
    private void log(String eventName) {
        PayLogger.logInfo(TAG, eventName);
    }

    /**
     * Sends the given action for a product under in_app_purchase, with the full recent-request
     * details.
     */
    private void newOrderEvent(String sku, String eventId, int off_price, String channel) {
        log("buyProductEvent---sku:" + sku + ",action:" + eventId + ",payType:" + off_price);
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", eventId);
        map.put("", sku);
        // An empty or null channel leaves the msg key out entirely instead of sending a blank
        // value.
        if(!TextUtils.isEmpty(channel)) {
            map.put("msg",channel);
        }
        // Passing true adds the network-status fields, so order creation carries the outcome of
        // the last recorded request.
        map.putAll(getRecentPaymentDetails(true));
        AnalyticsFacade.logParamsEvent("in_app_purchase", map);
    }

    /**
     * Of the four ad-removal and restore reports, only this one attaches recent payment data, and
     * then without network status; the other three send just the action.
     */
    public static void onRemoveAdsStatic() {
        PayLogger.logInfo(TAG, "onRemoveAdsStatic");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "remove_ads");
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    public static void onRemoveVideoAdsStatic() {
        PayLogger.logInfo(TAG, "onRemoveVideoAdsStatic");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "remove_video_ads");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    public static void onRestoreAdsStatic() {
        PayLogger.logInfo(TAG, "onRestoreAdsStatic");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "restore_ads");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    public static void onRestoreVideoAdsStatic() {
        PayLogger.logInfo(TAG, "onRestoreVideoAdsStatic");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "restore_video_ads");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Reports a confirmed purchase. The total for all units is computed exactly, then sent to
     * market attribution, to a detailed in_app_purchase complete event and to either the dry-run
     * or the regular tracker set. A separate revenue report follows for Google channels.
     */
    public static void onSucceedEvent(String orderID, String platOrderID, Float amount, String desc, String productID,
                                      String currency, String verify, String orderType, int quantity) {
        PayLogger.logInfo(TAG, "onSucceedEvent---orderID:" + orderID + ",platOrderID:" + platOrderID + ",amount:" + amount + ",contentType:" + desc + ",contentId:" + productID + ",currency:" + currency + ",verify:" + verify + ",orderType:" + orderType);
        // The BigDecimal is built from the Float's text form so the decimal value is kept; for
        // example amount 1.5 and quantity 2 give exactly 3.0. A null amount becomes the text
        // "null", which BigDecimal rejects with NumberFormatException, so callers must pass a
        // value.
        final BigDecimal totalAmount = new BigDecimal("" + amount).multiply(new BigDecimal(quantity));
        float totalPrice = totalAmount.floatValue();
        PayLogger.logInfo(TAG, "totalPrice:" + totalPrice);
        //市场归因
        StatisticHelper.reportPurchaseInfo(totalPrice, desc, productID, currency);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "complete");
        postParamsMap.put("result", "succeed");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.put("plat_orderID", platOrderID);
        // price is the per-unit amount as passed in; the number of units travels separately under
        // quantity.
        postParamsMap.put("price", amount);
        postParamsMap.put("_desc", desc);
        postParamsMap.put("", productID);
        postParamsMap.put("currency", currency);
        postParamsMap.put("verify", verify);
        postParamsMap.put("order_type", orderType);
        postParamsMap.put("quantity", quantity);
        // Network status is included, so a success event records the outcome of the last recorded
        // request next to the order data.
        postParamsMap.putAll(getRecentPaymentDetails(true));
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);

        //引力引擎埋点，dry run模式下上报完整参数
        if (ConstantReflector.getAdsBoolean("isGravityEngineDryRunMode", false)) {
            // In dry-run mode only the full tracker event is sent and ApplogHelper is skipped; the
            // amount goes in hundredths truncated by the int cast, so a 3.0 total becomes 300.
            GravityEventTracker.getInstance().onPayEventFull(
                    (int) (totalPrice * 100),
                    currency,
                    orderID,
                    productID,
                    PayManagerCom.getPayChannelStatic(productID),
                    quantity,
                    productID,
                    orderType
            );
        } else {
            // Outside dry-run both the ApplogHelper purchase report and the basic tracker event
            // are sent, each with the total for all units rather than the unit price.
            ApplogHelper.getInstance().reportPayPurchase(
                    orderType,
                    productID,
                    orderID,
                    quantity,
                    PayManagerCom.getPayChannelStatic(productID),
                    true,
                    totalPrice
            );

            GravityEventTracker.getInstance().onPayEventBasic(
                    (int) (totalPrice * 100),
                    currency,
                    orderID,
                    productID,
                    PayManagerCom.getPayChannelStatic(productID)
            );
        }

        //google渠道上报商品价格
        String channelWithRegion = ChannelUtil.getInstance().getChannelWithRegion();
        // The revenue report uses the product's configured price rather than totalPrice, so it is
        // not scaled by quantity.
        float productPrice = PayManagerCom.getInstance().getProductPrice(productID);
        // A zero price, or an empty channel string, skips the revenue report.
        if (productPrice != 0 && !TextUtils.isEmpty(channelWithRegion)
                && channelWithRegion.contains(Channel.GOOGLE.getChannel())) {
            ReportPurchaseHelper.getInstance().reportAdPayRevenue(productPrice);
        }
    }

    /**
     * Delegates with zero subscription count and zero quantity, so neither key appears in the
     * payload.
     */
    private void payEvent(String payAction, String productID) {
        PayLogger.logInfo(TAG, "payEvent---eventId:" + payAction + "" + productID);
        this.payEvent(payAction, productID, 0, 0);
    }

    /**
     * The caller supplies the whole payload, which is sent unchanged as the pay_performance event.
     */
    public static void payPerformanceEvent(HashMap<String, Object> postParamsMap) {
        AnalyticsFacade.logParamsEventValues("pay_performance", postParamsMap, 1);
    }

    /**
     * Turns one fix-order map into one fix_order_query event, reading its orderNo, prodId, action
     * and quantity entries; the map's action value is reported as result.
     */
    private void queryFixOrderEvent(Map<String, String> orders) {
        PayLogger.logInfo(TAG, "queryFixOrderEvent");
        String orderNO = orders.get("orderNo");
        String productID = orders.get("prodId");
        String orderStatus = orders.get("action");
        String quantityStr = orders.get("quantity");
        int quantity;
        // A missing or empty quantity counts as 1; otherwise the text is parsed as an int, so "3"
        // gives 3.
        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            quantity = Integer.parseInt(quantityStr);
        } else {
            quantity = 1;
        }

        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "fix_order_query");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderNO);
        postParamsMap.put("", productID);
        postParamsMap.put("result", orderStatus);
        postParamsMap.put("quantity", quantity);

        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Turns one refund map into one refund_product_query event carrying the order number, product
     * and quantity.
     */
    private void queryRefundProductEvent(Map<String, String> orders) {
        LogUtil.logInfo(TAG, "queryRefundProductEvent");
        String orderNO = orders.get("orderNo");
        String productID = orders.get("prodId");
        String quantityStr = orders.get("quantity");
        int quantity;
        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            // A non-numeric quantity such as "2x" falls back to 1 after printing the stack trace,
            // so the event is still sent.
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {
                quantity = 1;
                e.printStackTrace();
            }
        } else {
            quantity = 1;
        }

        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "refund_product_query");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderNO);
        postParamsMap.put("", productID);
        postParamsMap.put("quantity", quantity);

        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Static marker for the start of a subscription query; it carries only the sku and the action.
     */
    public static void querySubsEvent(String sku) {
        PayLogger.logInfo(TAG, "querySubsEvent---sku:" + sku);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("", sku);
        postParamsMap.put("action", "query_subscription");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Reports a failed purchase in two steps: a detailed in_app_purchase failure event, then a
     * pay_fail event that needs a product id. After both it flushes NDStatisticManager.
     */
    public void buyFailedStatistic(Context context, String orderID, String productID, int resultCode, String status) {
        log("buyFailedStatistic---orderID:" + orderID + ",errorMsg:" + status);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        // The payload starts with the recent-request details, network status included, and the
        // failure fields are then added next to them.
        postParamsMap.putAll(getRecentPaymentDetails(true));
        postParamsMap.put("action", "complete");
        postParamsMap.put("result", "failed");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.put("", productID);
        postParamsMap.put("error_code", resultCode);
        postParamsMap.put("msg", status);
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);

        // Without a product id the stored order record supplies it; pay_fail is sent only when the
        // query returns at least one record, and only the first record is used.
        if (TextUtils.isEmpty(productID)) {
            PaySqliteHelper sqliteHelper = PaySqliteHelper.getInstance(context);
            sqliteHelper.queryByOrderId(orderID, new PaySqliteHelper.QueryCallback() {
                @Override
                public void onQuerySuccess(List<PayData> payDataList) {
                    if (payDataList.size() > 0) {
                        PayData payData = payDataList.get(0);
                        payFailEvent(payData.productId);
                    }
                }
            });
        } else {
            payFailEvent(productID);
        }
        // Flushing comes after the failure event has been logged.
        NDStatisticManager.getInstance().flush();
    }

    /**
     * Sends the given action for a product with no recent-request data attached.
     */
    public void buyProductEvent(String productID, String eventId) {
        PayLogger.logInfo(TAG, "buyProductEvent---sku:" + productID + ",action:" + eventId);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", eventId);
        postParamsMap.put("", productID);
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    /**
     * Records the platform_buy step for a product and order, attaching the pay type but not
     * network status.
     */
    public void buyProductStatistic(String productID, String orderID) {
        log("buyProductStatistic---productID:" + productID + ",orderID:" + orderID);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        String action = "platform_buy";
        postParamsMap.put("action", action);
        postParamsMap.put("", productID);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    /**
     * Everything here waits on the stored order record. Price, description and product id come
     * from the first PayData found, while currency, verification, order type and quantity come
     * from the arguments. If the query finds no record, neither onSucceedEvent nor pay_success is
     * reported.
     */
    public void buySucceedStatistic(Context context, String orderID, String platOrderID, String currency, String verify, String orderType, int quantity) {
        log("buySucceedStatistic---orderID:" + orderID + ",platOrderID:" + platOrderID + ",verify:" + verify + ",orderType:" + orderType + ",quantity:" + quantity);
        PaySqliteHelper sqliteHelper = PaySqliteHelper.getInstance(context);
        sqliteHelper.queryByOrderId(orderID, new PaySqliteHelper.QueryCallback() {
            @Override
            public void onQuerySuccess(List<PayData> payDataList) {
                if (payDataList.size() > 0) {
                    PayLogger.logInfo("COM-AppsFlyer", payDataList.toString());
                    PayData payData = payDataList.get(0);
                    PayLogger.logInfo("COM-AppsFlyer", payData.toString());
                    onSucceedEvent(orderID, platOrderID, payData.productPrice,
                            payData.productDesc, payData.productId, currency, verify, orderType, quantity);
                    // pay_success follows the complete event and passes quantity, so payEvent adds
                    // the quantity key whenever it is non-zero.
                    paySuccessEvent(payData.productId, quantity);
                }
            }
        });
        // Flushing is requested once the order query call has returned.
        NDStatisticManager.getInstance().flush();
    }

    /**
     * Result-code variant: it passes an empty purchase type and reports resultCode as result.
     */
    public void doOnPurchaseResultStatistic(String productID, String orderID, String resultCode) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID);
        doOnPurchasesUpdatedStatistic(productID, orderID, "", resultCode);
    }

    /**
     * Purchase-type variant: it passes an empty result.
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);
        doOnPurchasesUpdatedStatistic(productID, orderID, purchaseType, "");
    }

    /**
     * Reports the outcome of repairing one order as fix_order_result, with its status and server
     * message.
     */
    public void fixOrderResultStatistic(String orderNO, String orderStatus, String resMsg) {
        PayLogger.logInfo(TAG, "fixOrderResultStatistic---orderNO:" + orderNO + ",orderStats:" + orderStatus + ",msg:" + resMsg);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "fix_order_result");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderNO);
        postParamsMap.put("status", orderStatus);
        postParamsMap.put("msg", resMsg);
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    /**
     * The status integer is sent as text, for example 2 becomes "2".
     */
    public void inAppMessagingSubsEvent(int subsStatus) {
        PayLogger.logInfo(TAG, "inAppMessagingSubsEvent start.");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("status", subsStatus + "");
        postParamsMap.put("action", "in_app_messaging_subscription");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Records the platform_ready step for a product and order, attaching the pay type but not
     * network status.
     */
    public void initiatePurchaseFlowStatistic(String productID, String orderID) {
        log("initiatePurchaseFlowStatistic---productID:" + productID + ",orderID:" + orderID);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        String action = "platform_ready";
        postParamsMap.put("action", action);
        postParamsMap.put("", productID);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    /**
     * Sends two events in order: a pay_click event through payEvent, then a create_order
     * in_app_purchase event carrying the channel.
     */
    public void newOrderStatistic(String productID, int off_price, String channel) {
        log("newOrderStatistic---productID:" + productID + ",payType:" + off_price);
        payClickEvent(productID);
        newOrderEvent(productID, "create_order", off_price,channel);
    }

    public void payClickEvent(String productID) {
        PayLogger.logInfo(TAG, "payClickEvent---sku:" + productID);
        // pay_click is one of the two payEvent names, with pay_fail, that attach the pay type.
        payEvent("pay_click", productID);
    }

    public void payFailEvent(String productID) {
        PayLogger.logInfo(TAG, "payFailEvent---sku:" + productID);
        payEvent("pay_fail", productID);
    }

    public void payShowEvent(String productID) {
        PayLogger.logInfo(TAG, "payShowEvent---sku:" + productID);
        // pay_show is not among the event names that payEvent enriches, so it carries only game
        // name and product.
        payEvent("pay_show", productID);
    }

    public void paySuccessEvent(String productID, int quantity) {
        PayLogger.logInfo(TAG, "paySuccessEvent---sku:" + productID);
        // Zero quantity is passed through as-is, and payEvent then omits the key.
        payEvent("pay_success", productID, 0, quantity);
    }

    public void queryFixOrderStatistic(List<Map<String, String>> orderList) {
        PayLogger.logInfo(TAG, "queryFixOrderStatistic");
        // A null or empty list sends nothing; otherwise one event is sent per map, in list order.
        if (orderList == null || orderList.size() <= 0) {
            return;
        }
        for (int i = 0; i < orderList.size(); i++) {
            Map<String, String> orders = orderList.get(i);
            queryFixOrderEvent(orders);
        }
    }

    public void queryPayStatusEvent(String sku, String orderId, String status) {
        PayLogger.logInfo(TAG, "querySubsCompleteEvent---sku:" + sku + ",orderId:" + orderId + ",status:" + status);
        // Capacity 4 matches the four keys put below.
        HashMap<String, Object> postParamsMap = new HashMap<>(4);
        postParamsMap.put("", sku);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        postParamsMap.put("status", status);
        postParamsMap.put("action", "query_pay_status");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    public void queryRefundProductStatistic(List<Map<String, String>> orderList) {
        LogUtil.logInfo(TAG, "queryRefundProductStatistic");
        // A null or empty list sends nothing; otherwise each map yields one refund_product_query
        // event in list order.
        if (orderList == null || orderList.size() <= 0) {
            return;
        }
        for (int i = 0; i < orderList.size(); i++) {
            Map<String, String> orders = orderList.get(i);
            queryRefundProductEvent(orders);
        }
    }

    /**
     * Reports a finished subscription query, with the status as text and the subscription info
     * string under result.
     */
    public void querySubsCompleteEvent(String sku, String orderId, int status, String subsInfo) {
        PayLogger.logInfo(TAG, "querySubsCompleteEvent---sku:" + sku + ",orderId:" + orderId + ",status:" + status + ",expiryTimeStr:" + subsInfo);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("", sku);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        postParamsMap.put("status", status + "");
        postParamsMap.put("result", subsInfo);
        postParamsMap.put("action", "query_subscription_complete");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Same payload as the completion report, except for the query_subscription_retry action.
     */
    public void querySubsRetryEvent(String sku, String orderId, int status, String subsInfo) {
        PayLogger.logInfo(TAG, "querySubsRetryEvent---sku:" + sku + ",orderId:" + orderId + ",status:" + status + ",expiryTimeStr:" + subsInfo);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("", sku);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        postParamsMap.put("status", status + "");
        postParamsMap.put("result", subsInfo);
        postParamsMap.put("action", "query_subscription_retry");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Marker event for a reconnection to the billing service; it carries only the action.
     */
    public void reconnectBillingServiceEvent() {
        PayLogger.logInfo(TAG, "reconnectBillingServiceEvent");
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "reconnect_billing_service");
        AnalyticsFacade.logParamsEventValues("in_app_purchase", postParamsMap, 1);
    }

    /**
     * Reports a finished refund for one order number, with no product or recent-request data.
     */
    public void refundProductFinishStatistic(String orderNO) {
        LogUtil.logInfo(TAG, "fixOrderResultStatistic---orderNo:" + orderNO);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "refund_product_result");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderNO);
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    public void resumeRequestEvent(String productID) {
        PayLogger.logInfo(TAG, "resumeRequestEvent---sku:" + productID);
        // resume_request goes through payEvent without recent-request data.
        payEvent("resume_request", productID);
    }

    public void resumeSuccessEvent(String productID) {
        PayLogger.logInfo(TAG, "resumeSuccessEvent---sku:" + productID);
        payEvent("resume_success", productID);
    }

    /**
     * Reports the result of delivering purchased goods: local and platform order ids, result code
     * and message, plus the pay type.
     */
    public void sendPropertyStatistic(String orderID, String platOrderID, String code, String resMsg) {
        PayLogger.logInfo(TAG, "sendDaoJuStatistic---orderID:" + orderID + ",pltOrderNum:" + platOrderID + ",status:" + code + ",resMsg:" + resMsg);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        postParamsMap.put("action", "send_property");
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.put("plat_orderID", platOrderID);
        postParamsMap.put("status", code);
        postParamsMap.put("msg", resMsg);
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    /**
     * Records the platform_verify step, including the platform order id and any performance data
     * PayApiV3 holds for this order.
     */
    public void startVerifyOrderStatistic(String productID, String orderID, String platOrderID) {
        log("startVerifyOrderStatistic---productID:" + productID + ",orderID:" + orderID);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        String action = "platform_verify";
        postParamsMap.put("action", action);
        postParamsMap.put("", productID);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.put("plat_orderID",platOrderID);
        Map<String, String> perf = PayApiV3.getPerformanceInfo(orderID);
        // The performance map is serialised to JSON under msg only when it is non-null and
        // non-empty; otherwise msg is absent.
        if (perf != null && !perf.isEmpty()) {
            postParamsMap.put("msg", GSON.toJson(perf));
        }
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }

    public void subscriptionOverEvent(String productID) {
        PayLogger.logInfo(TAG, "subscriptionOverEvent---sku:" + productID);
        // subscriptions_over goes through payEvent without a count or quantity.
        payEvent("subscriptions_over", productID);
    }

    public void subscriptionRenewEvent(String productID, int subsCount) {
        PayLogger.logInfo(TAG, "subscriptionRenewEvent---sku:" + productID + ",count:" + subsCount);
        // The renewal count goes in as subscriptions_count, so a count of 3 adds
        // subscriptions_count=3, while a count of 0 adds nothing.
        payEvent("subscriptions_renew", productID, subsCount, 0);
    }

    /**
     * @param subscriptions_count 续订的次数
     */
    private void payEvent(String eventId, String sku, int subscriptions_count, int quantity) {
        // Core of the pay_* and resume/subscription events. The event id becomes the event name
        // itself, and every such payload includes the game name and product. Optional fields are
        // added by the rules below.
        PayLogger.logInfo(TAG, "payEvent---eventId:" + eventId + "" + sku + ",quantity:" + quantity + ",subscriptions_count:" + subscriptions_count);
        // A null or empty event id sends nothing, since there would be no event name to log under.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        String gameName = StatisticManager.getInstance().getGameName();
        PayLogger.logInfo(TAG, "payEvent---sku:" + sku + ",gameName:" + gameName);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        // Zero counts are omitted rather than sent as 0, and the same rule applies to quantity
        // below.
        if (subscriptions_count != 0) {
            postParamsMap.put("subscriptions_count", subscriptions_count);
        }
        postParamsMap.put("game_name", gameName);
        postParamsMap.put("", sku);
        // quantity为0时不上报
        if (quantity != 0) {
            postParamsMap.put("quantity", quantity);
        }
        // pay_success additionally carries the current mode name and level from StatisticManager
        // and the pay type.
        if (TextUtils.equals("pay_success", eventId)) {
            String modeName = StatisticManager.getInstance().getModeName();
            String modeLevel = StatisticManager.getInstance().getModeLevel();
            postParamsMap.put("mode_name", modeName);
            postParamsMap.put("mode_level", modeLevel);
            postParamsMap.putAll(getRecentPaymentDetails(false));
        }
        // pay_click and pay_fail attach the pay type as well; the other event ids, such as
        // pay_show or resume_success, carry none.
        if (TextUtils.equals("pay_click", eventId) || TextUtils.equals("pay_fail", eventId)) {
            postParamsMap.putAll(getRecentPaymentDetails(false));
        }
        AnalyticsFacade.logParamsEvent(eventId, postParamsMap);
    }

    /**
     * Both shorter overloads land here to record the platform_success step, one supplying an empty
     * result and the other an empty purchase type.
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType, String result) {
        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);
        HashMap<String, Object> postParamsMap = new HashMap<>();
        String action = "platform_success";
        postParamsMap.put("action", action);
        postParamsMap.put("", productID);
        postParamsMap.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        postParamsMap.put("purchase_type", purchaseType);
        postParamsMap.put("result", result);
        // Only the pay type is attached here, without network status.
        postParamsMap.putAll(getRecentPaymentDetails(false));
        AnalyticsFacade.logParamsEvent("in_app_purchase", postParamsMap);
    }
}
