/*
 * Contract for home-screen widgets: capability checks, widget refresh and saving extern widget
 * info as a string, each taking a Context.
 */
package com.common.route.appwidget;

import android.content.Context;

/**
 * Home-screen widgets: looked up by ads.tracking.AppWidgetHelper.
 */
public interface AppWidgetProvider {
    boolean isSupportQuickAdd(Context context);

    void notifyWidget(Context context);

    boolean isShowExternWidget(Context context);

    void setExternWidgetInfoStatic(Context context, String info);
}
