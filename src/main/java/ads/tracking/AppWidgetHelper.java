/*
 * Wraps the AppWidgetProvider behind static calls for quick-add support, widget refresh and extern
 * widget info, caching the provider in a static field after the first successful lookup. Queries
 * answer false and actions do nothing while no provider is registered.
 */
package ads.tracking;

import android.content.Context;

import com.common.route.appwidget.AppWidgetProvider;

import router.ProviderRegistry;

/**
 * App Widget 辅助类
 */
public class AppWidgetHelper {

    /**
     * Stays null until a registry lookup succeeds, so a missing provider is looked up again on
     * each later call.
     */
    private static AppWidgetProvider appWidgetProvider;

    private static AppWidgetProvider getProvider() {
        if (appWidgetProvider == null) {
            appWidgetProvider = ProviderRegistry.getInstance().getProvider(AppWidgetProvider.class);
        }
        return appWidgetProvider;
    }

    public static boolean isSupportQuickAdd(Context context) {
        AppWidgetProvider p = getProvider();
        return p != null && p.isSupportQuickAdd(context);
    }

    public static void notifyWidget(Context context) {
        AppWidgetProvider p = getProvider();
        if (p != null) p.notifyWidget(context);
    }

    public static boolean isShowExternWidget(Context context) {
        AppWidgetProvider p = getProvider();
        return p != null && p.isShowExternWidget(context);
    }

    public static void setExternWidgetInfo(Context context, String info) {
        AppWidgetProvider p = getProvider();
        if (p != null) p.setExternWidgetInfoStatic(context, info);
    }
}
