/*
 * Holds back selected content providers from the app's startup provider installation and installs
 * them later on request. hookProviders uses reflection on ActivityThread to read the pending
 * provider list in the bound-application data. It moves entries whose description contains either
 * of two provider class names into yandexProviders and writes the remaining otherProviders back in
 * its place. It also caches installContentProviders, which installYandexProviders invokes with the
 * held-back list, so hookProviders must have completed successfully first.
 */
package appcore;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.LocationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProviderHook {
    /**
     * Providers held back by hookProviders; this list is later passed to installContentProviders.
     */
    public static List<ProviderInfo> yandexProviders = new ArrayList<>();
    public static List<ProviderInfo> preservedProviders = new ArrayList<>();
    /**
     * Every non-matching provider, in its original order; this list object replaces the
     * framework's pending list.
     */
    public static List<ProviderInfo> otherProviders = new ArrayList<>();

    public static Object activityThread = null;
    public static Method hookMethod;
    public static Class<?> activityThreadClass;

    private static volatile ProviderHook instance;

    public boolean initialized = false;

    public static ProviderHook getInstance() {
        // 第一次判断
        if (instance == null) {
            // Java同步锁
            synchronized (ProviderHook.class) {
                // 第二次判断
                if (instance == null) {
                    instance = new ProviderHook();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the Yandex providers from the pending provider list so they can be installed later.
     */
    public void hookProviders() {
        // Returning here leaves initialized false, so a later call made after location becomes
        // enabled still runs the hook.
        if (!LocationUtils.isAppLocationEnabled()) return;

        log("ProviderHookUtils: init");

        // The flag is set before the reflective work, so a failure inside the try is not retried
        // on later calls.
        if (initialized) return;
        initialized = true;

        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            activityThread = activityThreadMethod.invoke(null);

            Field mBoundApplication = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplication.setAccessible(true);
            Object appBindData = mBoundApplication.get(activityThread);

            Field providers = appBindData.getClass().getDeclaredField("providers");
            providers.setAccessible(true);
            List<ProviderInfo> providerList = (List<ProviderInfo>) providers.get(appBindData);
            // An empty list returns before hookMethod is cached, so a later installYandexProviders
            // call would fail.
            if (providerList.size() == 0) {
                return;
            }
            log("initProvider providers:" + providerList);
            Iterator<ProviderInfo> iterator = providerList.iterator();
            while (iterator.hasNext()) {
                ProviderInfo providerInfo = iterator.next();
                if (providerInfo.toString().contains("MobileAdsInitializeProvider")
                 || providerInfo.toString().contains("io.appmetrica.analytics.internal.PreloadInfoContentProvider")) {
                    yandexProviders.add(providerInfo);
                    log("find yandex provider");
                } else {
                    otherProviders.add(providerInfo);
                }
            }

            log("set providers:" + otherProviders);
            providers.set(appBindData, otherProviders);

            hookMethod = activityThreadClass.getDeclaredMethod("installContentProviders",
                    Context.class, List.class);
            hookMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }

    private void log(String msg) {
        Log.d("ProviderHookUtils -- ", msg);
    }

    public void installYandexProviders(Context context) throws Exception {
        log(" init Yandex Provider");
        // Propagates reflective exceptions, or a NullPointerException when hookMethod was never
        // set.
        hookMethod.invoke(activityThread, context, yandexProviders);
    }
}
