/*
 * Wraps the AppsFlyer SDK as the app's single shared AppsFlyer provider. initSDK runs once: it
 * configures the SDK, sets or defers the customer user ID, and starts it; each start callback
 * reports the outcome and begins polling for the AppsFlyer ID. In delayed mode, delayDone stays
 * false until manualStartLogSession or the four-minute timer in finishDelayedReport sends the
 * customer ID and session. Until then, level, next-day and revenue events are dropped, except that
 * a next-day request is remembered and replayed. Events go out through onEvent, whose results can
 * be echoed as af_callback analytics events.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.UserApp;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.AppLauncherDay;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.route.statistic.af.AppsFlyerProvider;

import app.analytics.FirebaseManager;

import java.util.HashMap;
import java.util.Map;

import consent.ConsentHelper;

import codec.ByteArrayDecoder;

/**
 * 第三方统计
 *
 */
public class AppsFlyerProvider2 implements AppsFlyerProvider {

    protected static final String TAG = "COM-AppsFlyerProvider";
    protected String appsFlyerId;
    protected boolean initialized = false;

    /**
     * Gates level, next-day and revenue events; startSdk sets it to true at once when not delayed,
     * otherwise only the end of the delay does.
     */
    private boolean delayDone = false;
    /*标识是否上报过，上报过就不再上报了*/
    private boolean delayReported = false;
    /*标记是否延时上报*/
    private boolean delayed = false;
    private static AppsFlyerProvider2 instance;
    private static final Object LOCK = new Object();

    private Application application;

    /**
     * Null means the online switch has not been read yet; isReportEventEnabled fills it on first
     * use and keeps it for the process.
     */
    Boolean reportEventEnabled = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxRetryCount = 10;//自动获取的重试次数
    private final int retryStart = 0;
    /**
     * Counts down from maxRetryCount in scheduleIdRetry; the full value also marks the first
     * attempt, which runs without delay.
     */
    private int retryCount = maxRetryCount;//当前的重试次数
    /**
     * Cached by decrypt after the first successful key derivation so the key is derived only once.
     */
    private String cryptoKey = null;
    private final String emptyPrefix = "";
    private static final String defaultKey = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
    public static final String defaultValue = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
    private final String zeroIv = "0000000000000000";

    //用于延时上报的场景
    private boolean pendingNextDayStart;

    //自定义事件回调
    private void reportCallback(String eventType, String status, String eventId, String errCode, String errMessage) {
        // Builds one af_callback event: status, event name, error code and message are added only
        // when non-empty.
        Map<String, Object> params = new HashMap<>();
        params.put("type", eventType);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(eventId)) {
            params.put("name", eventId);
        }
        if (!TextUtils.isEmpty(errCode)) {
            // A non-numeric error code is dropped from the event rather than failing the callback.
            try {
                params.put("errotype", Integer.parseInt(errCode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errMessage)) {
            params.put("error_msg", errMessage.length() > 200 ? errMessage.substring(0, 198) : errMessage);
        }
        AnalyticsFacade.logParamsEventValues("af_callback", params, 1);
    }

    protected static void logInfo(String msg) {
        LogUtil.info(TAG, msg);
    }

    protected static void logDebug(String msg) {
        LogUtil.debug(TAG, msg);
    }

    private SharedPreferencesUtil getPreferences() {
        return SharedPreferencesUtil.getInstance();
    }

    //开启延时上报的next day事件
    private void startPendingNextDay() {
        // Replays the next-day event with the current application context; onEventNextDayStart
        // clears the flag once it runs past its gate.
        if (pendingNextDayStart) {
            onEventNextDayStart(UserApp.curApp());
        }
    }

    //结束延时上报
    private void finishDelayedReport() {
        // Ends the delay at most once; manualStartLogSession sets the same flags, so whichever
        // runs first wins and the other does nothing.
        if (delayReported) {
            return;
        }
        delayDone = true;
        delayReported = true;
        logDebug("延时上报结束");
        // The delayed path uses the device ID plus the key from UnionIdUtils, joined by "|", as
        // the customer ID, and opens the session in the same call.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId(false) + "|" + UnionIdUtils.getInstance().readUmengAppKey(), application);
        logInfo("AppsFlyer init success");
        startPendingNextDay();
    }

    private String fetchAppsFlyerId() {
        // The saved ID wins; the SDK is asked only when nothing is saved, and its answer is stored
        // even if empty, so the next retry asks again.
        appsFlyerId = getPreferences().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPreferences().setString(application, "APPSFLY_ID", appsFlyerId);
            log("" + appsFlyerId);
        }
        return appsFlyerId;
    }

    public static AppsFlyerProvider2 getInstance() {
        if (instance == null) {
            // Lazily creates the one shared instance; the second null check inside the lock stops
            // two threads from each creating one.
            synchronized (LOCK.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProvider2();
                }
            }
        }
        return instance;
    }

    protected void onUsageDuration(Long newDuration, int interval) {
        logDebug("AF获取用户时长：" + newDuration);
    }

    protected static void log(String msg) {
        logDebug(msg);
    }

    public void initSDK(final Application application, final boolean isDelay) {
        // A second call is ignored, so the delay mode and application from the first call stay in
        // force.
        if (initialized) {
            log("已经初始化AF直接返回");
            return;
        }
        this.delayed = isDelay;
        this.application = application;
        logDebug("AppsFlyer init begin ,是否延时:" + isDelay);
        initAppsFlyer(application);
    }

    public void onEvent(Context context, String eventId) {
        Map<String, Object> evtMap = new HashMap<>();
        // Sends the event through the three-argument overload with a one-entry map whose value is
        // 1.
        evtMap.put(emptyPrefix, 1);
        onEvent(context, eventId, evtMap);
    }

    public void onEventOnLineTimeNum(int level) {
        // Dropped, not queued, while a delay is pending.
        if (!delayDone) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context context = UserApp.curApp();
        Map<String, Object> evtMap = new HashMap<>();
        evtMap.put("af_level", level);
        onEvent(context, "af_level_achieved", evtMap);
        // For example, level 5 sends af_level_achieved with af_level=5, then time_level_5 to
        // AppsFlyer and to Firebase.
        String eventId = "time_level_" + level;
        onEvent(context, eventId);
        FirebaseManager.logEventBundle(eventId, new Bundle());
        log("上报给AF服务器时长事件级：" + level);
    }

    //初始化appsFlyer
    protected void initAppsFlyer(final Application application) {
        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The dev key comes from the ads constant APPSFLYER_ID; if that is missing or empty, the
        // decrypted fallback is used.
        String devKey = ConstantReflector.getAdsString("APPSFLYER_ID", decrypt(emptyPrefix));
        if (TextUtils.isEmpty(devKey)) {
            devKey = decrypt(emptyPrefix);
        }

        String afRouPrefix = emptyPrefix;
        if (!TextUtils.isEmpty(afRouPrefix)) {
            LogUtil.debug(TAG, "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost(afRouPrefix, "");
        } else {
            LogUtil.debug(TAG, "Default af route host make effects!");
        }
        AppsFlyerLib.getInstance().init(devKey, null, application);
        // Data collection is configured after init and before start, so the device identifiers are
        // in place before the first request.
        configureDataCollection();

        if (UserApp.isDebugVersion() || LogUtil.isDebugEnabled()) {
            logDebug("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        if (delayed) {
            // Keeps the SDK from sending until a customer user ID is set by finishDelayedReport or
            // manualStartLogSession.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            //非海外地区，4分钟后自动结束延时
            if (!LocationUtils.isForeign()) {
                // Only outside foreign regions does the delay end by itself after 240000 ms (four
                // minutes); elsewhere only manualStartLogSession ends it.
                mainHandler.postDelayed(() -> finishDelayedReport(), 240000L);
            }
        } else {
            // The non-delayed path sets the customer ID from the user ID and the UnionIdUtils key
            // before start, so the first session already carries it.
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getUserId() + "|" + UnionIdUtils.getInstance().readUmengAppKey());
            logInfo("AppsFlyer init success");
        }
        // Set before startSdk so a repeated initSDK during startup is already rejected.
        initialized = true;
        startSdk();
    }

    //调用start()启动AF
    private void startSdk() {
        ContextWrapper activity = ActDispatcher.getInstance().getActivity();
        // Starts with the current activity when ActDispatcher has one, falling back to the
        // application.
        ContextWrapper context = activity == null ? application : activity;
        AppsFlyerLib.getInstance().start(context, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                reportCallback("track_init", "fail", null, i + "", s);
                // Polling for the ID starts whether start failed or succeeded.
                scheduleIdRetry();
            }

            @Override
            public void onSuccess() {
                reportCallback("track_init", "success", null, null, null);
                scheduleIdRetry();
            }
        });
        //如果不进行延时上报，需要设置delayDone为true
        delayDone = !delayed;
    }

    private boolean isReportEventEnabled() {
        if (reportEventEnabled == null) {
            // The online value is parsed as an integer, defaulting to 0; any non-zero value turns
            // the send_event callbacks on.
            reportEventEnabled = NumberFormatUtils.parseInt(ActivityHelper.getOnlineConfigParams("report_af_event_state"), 0) != 0;
        }
        return reportEventEnabled;
    }

    private void setConsentData2() {
        // Consent data is only passed to the SDK outside the local region; this method runs only
        // from manualStartLogSession.
        if (!LocationUtils.isForeign()) {
            log("local is not in foreign,return !");
            return;
        }
        // When TCF is enabled the SDK reads consent itself; otherwise an explicit GDPR or non-GDPR
        // consent object is built.
        if (ConsentHelper.isTcfEnabled()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent afConsent;

            if (ConsentHelper.isInEea()) {
                boolean hasConsentForDataUsage = ConsentHelper.hasConsentForDataUsage(UserApp.curApp());
                boolean hasConsentForAdsPersonalization = ConsentHelper.hasConsentForAdsPersonalization(UserApp.curApp());
                log("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                afConsent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
            } else {
                log("Not in eea hasConsentForDataUsage ");
                afConsent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(afConsent);
        }
    }


    private void scheduleIdRetry() {
        // Each run fetches the ID and counts down; it reschedules only while the ID is empty and
        // the count is above 0. With a start of 10, it fetches at most ten times: first at once,
        // then every 30 seconds.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                String id = fetchAppsFlyerId();
                --retryCount;
                if (TextUtils.isEmpty(id) && retryCount > retryStart) {
                    scheduleIdRetry();
                }
            }
        }, (retryCount == maxRetryCount ? 0 : 30000));
    }

    //data collection
    protected void configureDataCollection() {
        //这里需要区分渠道
        String channel = ChannelUtil.getInstance().getChannel();
        // Only for a known channel whose name lacks "google": automatic IMEI and Android ID
        // collection is turned off, and values from DevicesUtils are passed in instead. A null
        // channel changes nothing.
        if (channel != null && !channel.contains("google")) {
            //默认都是false，不收集imei和androidId，直接写入
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            //设置OAID
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // OAID collection is turned on only above Android 9 (API 28).
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    public void onEventNextDayStart(final Context ctx) {
        // Remembered rather than sent, so the end of the delay can replay it.
        if (!delayDone) {
            pendingNextDayStart = true;
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        pendingNextDayStart = false;
        // For example, launch day 3 gives key common_3_day; if it is not yet "true", day_3_start
        // goes to AppsFlyer and Firebase, and the key is set so that day is never sent again.
        int day = AppLauncherDay.getInstance().getLaunchDayIndex(ctx);
        String sp_day_key = "common_" + day + "_day";
        //从1-7天计数
        boolean isReported = NumberFormatUtils.toBoolean(getPreferences().getString(application, sp_day_key, String.valueOf(false)));
        if (!isReported) {
            // Days outside 1 to 7 are never marked, so they are checked and skipped on every call.
            if (day >= 1 && day <= 7) {
                String currDayEvent = "day_" + day + "_start";
                onEvent(ctx, currDayEvent);
                FirebaseManager.logEventBundle(currDayEvent, new Bundle());
                getPreferences().setString(application, sp_day_key, String.valueOf(true));
            } else {
                log("" + day + "天打开，不用上报");
            }
        } else {
            log(day + "日留存已经上报");
        }
    }

    protected void trackRevenue(Context ctx, final Float amount, final String contentType, final String contentId, final String currency) {
        if (!delayDone) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // A result of -1 means the online config gave no usable value; then the ads constant is
        // tried, and 0.7 is the last fallback.
        float proportion = NumberFormatUtils.parseFloat(ActivityHelper.getOnlineConfigParams("revenue_proportion"), -1);
        if (proportion == -1) {
            String value = ConstantReflector.getAdsString("revenue_proportion", null);
            if (value == null) {
                proportion = 0.7f;
            } else {
                try {
                    proportion = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            }
        }
        Map<String, Object> evtMap = new HashMap<>();
        // The reported revenue is the amount scaled by the proportion, for example 10.0 with 0.7
        // gives 7.0; amount must not be null, since it is unboxed here.
        evtMap.put("af_revenue", amount * proportion);
        evtMap.put("af_content_type", contentType);
        evtMap.put("af_content_id", contentId);
        evtMap.put("af_currency", currency);
        onEvent(ctx, "in_app_purchase", evtMap);
        logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + amount + ","
                + proportion + "," + currency + ";");
    }

    public void onEvent(final Context context, final String eventId, final Map<String, Object> eventValues) {
        // A null context drops the event, since the SDK call needs one.
        if (context == null) {
            log("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventId, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                // The success and failure echoes are sent only when the online switch is on; the
                // SDK result itself is not otherwise acted on.
                if (isReportEventEnabled()) {
                    reportCallback("send_event", "fail", eventId, i + "", s);
                }
            }

            @Override
            public void onSuccess() {
                if (isReportEventEnabled()) {
                    reportCallback("send_event", "success", eventId, null, null);
                }
            }
        });
        log("" + eventId + ((null != eventValues) ? ",param" + eventValues.toString() : ""));
    }

    /**
     * 获取解密的数据
     */
    public String decrypt(String prefix) {
        try {
            // Derives the key on first use and caches it; a failed derivation leaves it empty, so
            // the next call tries again.
            if (TextUtils.isEmpty(cryptoKey)) {
                cryptoKey = CryptoUtils.decryptKey(emptyPrefix, zeroIv, null);
            }
            // The input is reversed before decryption; any exception is printed and emptyPrefix is
            // returned instead of the plaintext.
            String bs = CryptoUtils.decrypt(CommonUtil.reverseString(prefix), cryptoKey, zeroIv);
            return new String(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyPrefix;
    }

    public void manualStartLogSession() {
        log("调用主动触发延时");
        // Works only in delayed mode and only before either ending path has run; consent is set
        // before the session is logged so the first session carries it.
        if (delayed && !delayReported) {
            setConsentData2();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId(false) + "|" + UnionIdUtils.getInstance().readUmengAppKey(), application);
            delayDone = true;
            delayReported = true;
            log("主动触发延时结束....");
            logInfo("AppsFlyer init success");

            startPendingNextDay();
        } else {
            log("主动触发延时结束失败...delayReport.>" + delayed + "<....isDelayDone>" + delayReported);
        }

    }

    public void updateUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        // Forwards the push token to the SDK with the current application context for uninstall
        // tracking.
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }
}
