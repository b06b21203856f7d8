/*
 * Base Application, kept in a static so the layer can reach it through curApp() and the static
 * helpers. attachBaseContext stores the instance and loads the static library before anything else
 * runs. onCreate then starts the activity tracker, registers each route provider's implementation
 * in ProviderRegistry, starts Bugly, runs UserAppHelper's init and starts the online config sync,
 * in that order. The game screen reports its start and exit through onAppStart and doAppExit.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.common.utils.ActivityLifecycleTracker;
import com.common.common.utils.LogUtil;
import com.common.route.age.AgeProvider;
import com.common.route.privacy.GDPRProvider;
import com.common.route.shortcut.ShortcutProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.task.TaskProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import launch.LaunchHelper;
import router.ProviderRegistry;

import java.util.List;

import analytics.AppsFlyerProvider2;
import analytics.BuglyReporter;
import analytics.FirebaseAnalyticsImpl;
import analytics.ShortcutHelper;
import app.analytics.BuglyDispatcher;
import app.config.ConfigManager;
import privacy.gdpr.GDPRProviderImpl;
import ui.prompt.AgeDialogProvider;
import ui.prompt.ForceUpdateProvider2;

/**
 * Base application of the app: holds the current application, registers the start tasks
 * ({@link LaunchHelper}) and runs the app's init ({@link UserAppHelper#initApp()}) when the
 * process starts.
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    /**
     * Set in attachBaseContext, which runs before onCreate and before any activity; every static
     * helper here reads it.
     */
    private static UserApp app;
    /**
     * Volatile because it is written and read from different threads; it starts true, so
     * interstitials are allowed until setAllowShowInter(false).
     */
    private static volatile boolean allowShowInter = true;

    public boolean isGameApp = false;

    public static UserApp curApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before the static library loads, so code run by initStaticLibrary can already
        // reach the application through curApp().
        app = this;
        UserAppEnv.initStaticLibrary(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first, with this application, so the tracker's activity stack exists before any
        // provider, init step or first activity runs.
        ActivityLifecycleTracker.getInstance(this);
        // Every provider is in the registry before initApp and the config sync start, so lookups
        // by interface, from those steps or from screens such as WelcomeAct, find an
        // implementation.
        ProviderRegistry.getInstance().register(TaskProvider.class, new LaunchHelper());
        ProviderRegistry.getInstance().register(AppsFlyerProvider.class, AppsFlyerProvider2.getInstance());
        ProviderRegistry.getInstance().register(FirebaseProvider.class, new FirebaseAnalyticsImpl());
        ProviderRegistry.getInstance().register(BuglyProvider.class, new BuglyReporter());
        ProviderRegistry.getInstance().register(AgeProvider.class, new AgeDialogProvider());
        ProviderRegistry.getInstance().register(ForceUpdateProvider.class, new ForceUpdateProvider2());
        ProviderRegistry.getInstance().register(GDPRProvider.class, new GDPRProviderImpl());
        ProviderRegistry.getInstance().register(ShortcutProvider.class, new ShortcutHelper());
        BuglyDispatcher.initBugly(this);
        UserAppHelper.getInstance().initApp();
        ConfigManager.getInstance().startSync();
    }

    /** The game screen has started. */
    public void onAppStart() {
        LogD(TAG, "onAppStart");
        // Runs on each game-screen start and resets the exit flag that UserAppHelper keeps.
        UserAppHelper.getInstance().clearExitFlag();
    }

    /** The game screen has gained focus. */
    public void onAppResume() {
        LogD(TAG, "onAppResume");
    }

    /** The game screen is gone: the app exits. */
    public void doAppExit() {
        UserAppHelper.getInstance().exitApp();
    }

    public String getAppChannel() {
        return UserAppHelper.getAppChannel(this);
    }

    public static List<Activity> getActivitiesList() {
        return ActivityLifecycleTracker.getInstance(app).getActivityStack();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        // False while no application is attached; otherwise it comes from the manifest's
        // debuggable flag in ApplicationInfo.flags.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether going to the background may show an interstitial (false after the app's own ad click). */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static void LogD(String msg) {
        LogUtil.log(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
