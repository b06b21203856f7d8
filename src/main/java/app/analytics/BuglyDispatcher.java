/*
 * Forwards crash-reporting calls to every BuglyProvider that ProviderRegistry returns, so callers
 * do not need to know how many providers exist. Each method looks the providers up again on every
 * call and does nothing when the list is null or empty. Void methods pass the call to all
 * providers in list order. Boolean queries return true as soon as one provider answers true. No
 * state is kept between calls.
 */
package app.analytics;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import router.ProviderRegistry;

import java.util.List;
import java.util.Map;

/**
 * Bugly调用点转发支持器
 */
public class BuglyDispatcher {

    /**
     * The same Context goes to each provider; with no providers nothing is initialised and no
     * error is raised.
     */
    public static void initBugly(Context application) {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.initBugly(application);
            }
        }
    }

    /**
     * Providers after the first one that reports APM support are not asked; the result is false
     * when none are registered or none support it.
     */
    public static boolean isApmSupported() {
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                boolean result = provider.isSupportAPM();
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 上报异常
     */
    public static void reportException(int category, String name, String reason, String stackTrace, boolean quit) {
        // Every provider gets identical arguments, so one call can produce one report per
        // registered provider.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportException(category, name, reason, stackTrace, quit);
            }
        }
    }

    /**
     * 上报捕获到的Java异常
     */
    public static void postCaughtException(Throwable exception) {
        // The same Throwable instance is handed to each provider's postCatchedException in turn.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.postCatchedException(exception);
            }
        }
    }

    /**
     * 是否发生了异常
     */
    public static boolean hasHappenedException() {
        // Uses the same first-true rule as isApmSupported: one provider that has seen an exception
        // is enough for true.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                boolean ret = provider.isHappenException();
                if (ret) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 上报APM事件
     */
    public static void reportActiveEvent(String eventName, Map<String, Object> info) {
        // info is passed through unchanged; StatisticHelper calls this with null for its
        // foreground and background APM events.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportActiveEvent(eventName, info);
            }
        }
    }

    /**
     * 收集游戏静态关键数据用以上报
     * @param extrasKey 数据key
     * @param extrasVal 数据val
     */
    public static void setGameExtras(String extrasKey, String extrasVal) {
        // Each provider receives the key/value pair, so every registered provider keeps its own
        // copy of the game extras.
        List<BuglyProvider> providers = ProviderRegistry.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.setExceptionExtrasFromGameStatic(extrasKey, extrasVal);
            }
        }
    }
}
