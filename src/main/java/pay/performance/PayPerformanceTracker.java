/*
 * Times the stages of a payment flow and sends each stage's duration through
 * PayStatisticUtil.payPerformanceEvent. Each stage is keyed by a scene string. A start call stamps
 * the current time into a shared static map. A report call computes the elapsed milliseconds, adds
 * a success or failed result and usually an id, then removes the stamp. Stages tied to an id store
 * it in a pending field when they start, and their report is dropped unless the same id comes
 * back. The order id from a successful create_order gates the all_scene report.
 */
package pay.performance;

import android.text.TextUtils;

import codec.ByteArrayDecoder;
import com.common.common.ActivityHelper;
import com.common.common.utils.NumberFormatUtils;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPerformanceTracker {

    private static String payPerformanceKey = "enable_pay_performance";

    // 开关
    private static boolean performanceEnabled = NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams(payPerformanceKey),1)==1;

    public static String allScene = "all_scene";

    /**
     * Each pending field holds the id of a stage in progress; a matching report clears it back to
     * empty.
     */
    private static String pendingOrderId = "";
    private static String pendingPayId = "";
    private static String pendingVerifyId = "";
    private static String pendingSdkId = "";
    private static String pendingCreateOrderPreId = "";

    public static String beforePayScene = "before_pay";
    public static String createOrderPreScene = "create_order_pre";
    public static String createOrderScene = "create_order";
    public static String orderVerifyScene = "order_verify";
    public static String callPaySdkApiScene = "call_pay_sdk_api";
    public static String payResultScene = "pay_result";
    public static String afterPayScene = "after_pay";
    public static String sendPropertyScene = "send_property";

    // 各个场景的start时间戳，map的key是场景，value是start的时间
    private static ConcurrentHashMap<String, Long> sceneStartTimes = new ConcurrentHashMap<>();

    // 标记某个场景开始: 记录起始时间戳
    private static void markSceneStart(String scene) {
        if (performanceEnabled) {
            // put replaces any earlier stamp for the same scene, so the duration runs from the
            // latest start.
            sceneStartTimes.put(scene, System.currentTimeMillis());
        }
    }

    // 上报某个场景耗时（ms）
    private static void reportPerformance(String action, Map<String, Object> params) {
        if (!performanceEnabled) return;

        // A scene that was never started, or was already reported, sends nothing.
        if (!sceneStartTimes.containsKey(action)) return;
        // For example, a start stamped at 1000 and a report at 1250 give durationMs 250.
        long durationMs = System.currentTimeMillis() - sceneStartTimes.get(action);
        // A zero-millisecond duration is not sent, but the stamp is still removed below.
        if(durationMs > 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("action", action);
            hashMap.put("_duration_ms", durationMs);
            // params are copied in last, so a caller key named action or _duration_ms would
            // replace the computed entry.
            hashMap.putAll(params);
            PayStatisticUtil.payPerformanceEvent(hashMap);
        }
        // Removing the stamp turns a repeated report for this scene into a no-op until the scene
        // is started again.
        sceneStartTimes.remove(action);
    }

    // 开始拉起支付时的场景
    public static void startPayScenes(){
        // The three scenes share one start instant, so all_scene spans the whole flow, from the
        // moment payment is launched.
        markSceneStart(allScene);
        // before_pay
        markSceneStart(beforePayScene);
        // create_order_pre
        markSceneStart(createOrderPreScene);
    }

    // create_order_pre 耗时
    public static void reportCreateOrderPre() {
        Map<String, Object> params = new HashMap<>();
        reportPerformance(createOrderPreScene, params);
    }

    // before_pay 耗时
    public static void reportBeforePay(boolean beforePaySuccess, String failOn, String PreId) {
        Map<String, Object> params = new HashMap<>();
        // fail_scene is attached only on failure.
        if (beforePaySuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
            params.put("fail_scene", failOn);
        }
        // The pre id is attached only when it is non-empty; its key comes from
        // ByteArrayDecoder.decode, as with the other ids.
        if(!TextUtils.isEmpty(PreId)) {
            params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), PreId);
        }
        reportPerformance(beforePayScene, params);
    }

    // create_order 耗时
    public static void reportCreateOrder(boolean performSuccess, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
            params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            // Only a successful create_order records orderId as pendingOrderId, which
            // reportAllScene must later match; a failure leaves the earlier value in place.
            pendingOrderId = orderId;
        } else {
            params.put("result", "failed");
        }
        reportPerformance(createOrderScene, params);
    }

    // 开始create_order的场景
    public static void startCreateOrder() {
        // create_order
        markSceneStart(createOrderScene);
    }

    // 开始call_pay_sdk_api的场景
    public static void startCallPaySdk() {
        // No id is stored for this scene, so reportCallPaySdk reports whenever a start stamp
        // exists.
        markSceneStart(callPaySdkApiScene);
    }

    // call_pay_sdk_api 耗时
    public static void reportCallPaySdk(boolean performSuccess, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        // The order id is added for both outcomes, even when it is null.
        params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        reportPerformance(callPaySdkApiScene, params);
    }

    // pay_result 耗时
    public static void setPendingPayId(String payId){
        // The id is stored before the clock starts, so reportPayResult can match against it.
        pendingPayId = payId;
        // 开始时间
        markSceneStart(payResultScene);
    }
    public static void reportPayResult(boolean performSuccess, String payId) {
        // For example, after setPendingPayId("P1"), reportPayResult(true, "P2") is dropped, and
        // "P1" reports and clears the id, so a repeated "P1" is dropped.
        if(payId == null || !TextUtils.equals(payId, pendingPayId)) return;
        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), payId);
        reportPerformance(payResultScene, params);
        // Clearing the id stops a duplicate callback from reporting again.
        pendingPayId = "";
    }

    // after_pay 耗时
    public static void setPendingCreateOrderPreId(String preId){
        pendingCreateOrderPreId = preId;
        // 开始时间
        markSceneStart(afterPayScene);
    }
    public static void reportAfterPay(boolean performSuccess, String preId) {
        // Same guard as pay_result: a null id or an id that does not match the stored pre id sends
        // nothing.
        if(preId == null || !TextUtils.equals(preId, pendingCreateOrderPreId)) return;
        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), preId);
        reportPerformance(afterPayScene, params);
        pendingCreateOrderPreId = "";
    }

    // send_property 耗时
    public static void setPendingSdkId(String sdkId){
        pendingSdkId = sdkId;
        // 开始时间
        markSceneStart(sendPropertyScene);
    }
    public static void reportSendProperty(boolean performSuccess, String sdkId) {
        // Reports only for the sdk id last passed to setPendingSdkId, then clears it.
        if(sdkId == null || !TextUtils.equals(sdkId, pendingSdkId)) return;
        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), sdkId);
        reportPerformance(sendPropertyScene, params);
        pendingSdkId = "";
    }

    // 全场景耗时
    public static void reportAllScene(boolean result, String orderId, String failScene) {
        // TextUtils.equals treats two nulls as equal. After reportCreateOrder(true, "O1"),
        // reportAllScene(false, "O1", "pay_result") sends a failed event with fail_scene, while an
        // orderId of "O2" sends nothing.
        if (!TextUtils.equals(orderId, pendingOrderId)) return;
        Map<String, Object> params = new HashMap<>();

        if (result) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
            params.put("fail_scene", failScene);
        }
        // The order id is added only when it is non-empty.
        if(!TextUtils.isEmpty(orderId)) {
            params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }

        reportPerformance(allScene, params);

        // Clearing the id makes a second all_scene report for the same order a no-op.
        pendingOrderId = "";
    }


    // order_verify 耗时

    public static void setPendingVerifyId(String verifyId) {
        // The id is stored first, so reportOrderVerify compares against the id of this
        // verification run.
        pendingVerifyId = verifyId;
        markSceneStart(orderVerifyScene);
    }

    public static void reportOrderVerify(boolean performSuccess, String verifyId) {
        // id不匹配时，order_verify不上报
        if(verifyId == null || !TextUtils.equals(verifyId, pendingVerifyId)) return;

        Map<String, Object> params = new HashMap<>();
        if (performSuccess) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), verifyId);
        reportPerformance(orderVerifyScene, params);
        pendingVerifyId = "";
    }

}
