/*
 * Routes AppsFlyer initialization and event reporting through a provider that is fetched lazily
 * from ProviderRegistry and cached in a static field. initSdk must run first, because it sets the
 * shared initialized flag. Every reporting method checks that flag and, while it is false, only
 * writes a debug log and returns. Each call also skips the provider silently when the registry
 * returns none, so reporting then does nothing apart from logging.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.statistic.af.AppsFlyerProvider;
import router.ProviderRegistry;

import java.util.Map;

/**
 * AppsFlyer 封装类：
 *
 * 对 AppsFlyerProvider 进行二次封装，统一处理初始化与事件上报。
 *
 * <p>
 * 说明：
 * 1. 业务模块通过该类调用 AppsFlyer 能力，不直接依赖 Provider 接口；
 * 2. Provider 通过 ProviderRegistry 在运行时获取；
 * 3. 统一管理初始化状态，确保未初始化前不进行事件上报。
 * </p>
 */
public class AppsFlyerFacade {

    /**
     * Cached on the first successful lookup; while the registry has no provider it stays null and
     * the lookup is repeated on every call.
     */
    private static AppsFlyerProvider provider;

    /**
     * Set only by initSdk and never reset; gates all reporting methods.
     */
    private static boolean initialized = false;

    // ================= 初始化 =================

    /** 初始化 AppsFlyer SDK */
    public static void initSdk(Application context, boolean isMainProcess) {
        logDebug("initSDK");
        if (getProvider() != null) {
            getProvider().initSDK(context, isMainProcess);
        }
        // The flag is set even when no provider was found, so later reports pass the gate and are
        // then skipped at the provider null check.
        initialized = true;
    }

    // ================= 事件上报 =================

    /** 上报无参事件 */
    public static void logEvent(String eventName) {
        if (!isInitialized()) {
            logDebug("Appsflyer 未初始化，不入库事件");
            return;
        }

        logDebug(eventName + "");
        if (getProvider() != null) {
            // Events are sent with the application context from UserAppHelper rather than a
            // context supplied by the caller.
            getProvider().onEvent(UserAppHelper.getApplication(), eventName);
        }
    }

    /** 上报带参数事件 */
    public static void logEventWithParams(String eventName, Map<String, Object> eventValues) {
        if (!isInitialized()) {
            logDebug("Appsflyer 未初始化，不入库事件");
            return;
        }

        // eventValues must be non-null, because toString is called on it for the log before any
        // provider check.
        logDebug(eventName + " map:" + eventValues.toString());
        if (getProvider() != null) {
            getProvider().onEvent(UserAppHelper.getApplication(), eventName, eventValues);
        }
    }

    /** 次日启动统计 */
    public static void reportNextDayStart(Context context) {
        if (!isInitialized()) {
            logDebug("Appsflyer 未初始化，不入库事件");
            return;
        }

        logDebug("");
        if (getProvider() != null) {
            getProvider().onEventNextDayStart(context);
        }
    }

    /** 在线时长等级上报（自定义事件） */
    public static void reportOnlineTimeLevel(int level) {
        if (!isInitialized()) {
            logDebug("Appsflyer 未初始化，不入库事件");
            return;
        }

        logDebug("上报在线时长等级 level:" + level);
        if (getProvider() != null) {
            getProvider().onEventOnLineTimeNum(level);
        }
    }

    /** 手动开始会话统计 */
    public static void startLogSession() {
        if (!isInitialized()) {
            logDebug("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }

        if (getProvider() != null) {
            getProvider().manualStartLogSession();
        }
    }

    // ================= 内部工具 =================

    private static boolean isInitialized() {
        return initialized;
    }

    /** 懒加载 Provider */
    private static AppsFlyerProvider getProvider() {
        // getProvider runs twice per report, so once a provider is cached the second call is just
        // a field read.
        if (provider == null) {
            provider = ProviderRegistry.getInstance().get(AppsFlyerProvider.class);
        }
        return provider;
    }

    /** 统一日志输出 */
    protected static void logDebug(String msg) {
        LogUtil.logWithTag("COM-AppsFlyerProvider", msg);
    }
}
