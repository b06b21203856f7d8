package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/**
 * Crash and APM reports: all of them are called by app.analytics.BuglyDispatcher; implemented by
 * analytics.BuglyReporter.
 */
public interface BuglyProvider {
    void initBugly(Context context);

    boolean isSupportAPM();

    boolean isHappenException();

    /**
     * Takes a Throwable that the caller has already caught.
     */
    void postCatchedException(Throwable thr);

    void reportActiveEvent(String name, Map<String, Object> m);

    /**
     * needReport comes from the caller, and all the text fields of the report are Strings.
     */
    void reportException(int errorType, String tipMessage, String detailMessage, String signatureKey, boolean needReport);

    void setExceptionExtrasFromGameStatic(String key, String value);
}
