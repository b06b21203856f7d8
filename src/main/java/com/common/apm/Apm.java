package com.common.apm;

import android.content.Context;
import android.util.Log;

import com.common.apm.bean.ReportEvent;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import java.util.HashMap;
import java.util.Map;

import app.report.ExitInfoReporter;
import app.report.JavaCrashReporter;
import app.report.ReportAbility;
import data.DeviceInfoProvider;
import model.ErrorType;
import util.Logger;

/**
 * The APM: set up once with the host app's options, it catches the app's uncaught Java exceptions
 * (JavaCrashReporter), reports the reasons of earlier exits (ExitInfoReporter), and reports the
 * errors and events the app hands it; everything goes to the host's EventDataReportInterface.
 */
public final class Apm {

    /** Fills in the options the APM starts with. */
    public interface OptionSetter {
        void apply(OptionConfig option);
    }

    /**
     * volatile because the report methods read it without init's lock; each reads it once into a
     * local.
     */
    private static volatile ReportAbility ability;

    public static synchronized void init(Context context, OptionSetter setter) {
        OptionConfig config = new OptionConfig().setContext(context);
        // The setter fills the options before anything reads them, so its logger is the one
        // installed next.
        setter.apply(config);
        Logger.setLogger(config.getLogger());
        ReportAbility reports = new ReportAbility();
        reports.config = config;
        // Published before the crash handler is installed.
        ability = reports;
        if (config.isEnableJavaCrash()) {
            // As with the exit reports: the options are replaced on every init, the handler is
            // installed once.
            if (JavaCrashReporter.instance == null) {
                JavaCrashReporter.instance = new JavaCrashReporter();
            }
            JavaCrashReporter crash = JavaCrashReporter.instance;
            crash.config = config;
            if (!crash.registered) {
                // The earlier handler is saved only on first registration, so a second init cannot
                // save this reporter as its own earlier handler.
                crash.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crash);
                crash.registered = true;
            }
        }
        if (config.isEnableExitInfo()) {
            ExitInfoReporter.getInstance().register(config);
        }
        Logger.log("Apm", "init done, sdk " + config.getSDKVersion(), 2);
    }

    /** A Java exception the app caught. */
    public static void reportJavaException(Throwable thr) {
        reportError(ErrorType.ERROR_JAVA, Log.getStackTraceString(thr), null);
    }

    /** An exception of the game engine; needReport false keeps it out of the APM. */
    public static void reportU3dException(int errorType, String tipMessage, String detailMessage,
                                          String signatureKey, boolean needReport) {
        if (!needReport) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("error_type", errorType);
        fields.put("error_msg", tipMessage);
        fields.put("error_detail", detailMessage);
        // For engine errors, signatureKey fills the stack field.
        reportError(ErrorType.ERROR_U3D, signatureKey, fields);
    }

    /** An app event (e.g. going to the foreground), handed to the host as a new event. */
    public static void reportActiveEvent(String name, Map<String, Object> info) {
        ReportAbility a = ability;
        EventDataReportInterface host = a == null ? null : a.config.getDataReportInterface();
        // Events, unlike errors, are not sampled; before init they are dropped, not queued.
        if (host == null) {
            Logger.log("Apm", "not set up, drop event " + name, 2);
            return;
        }
        // The host gets a copy, so changes on either side leave the other's map alone; null
        // becomes an empty map.
        host.newEventDataReport(name, info == null ? new HashMap<>() : new HashMap<>(info));
    }

    private static void reportError(ErrorType type, String stack, Map<String, Object> fields) {
        ReportAbility a = ability;
        EventDataReportInterface host = a == null ? null : a.config.getDataReportInterface();
        // Each error passes the configured sampling or is only logged.
        if (host == null || !a.isSampled(a.config.getErrorSampling())) {
            Logger.log("Apm", "not set up or not sampled, drop " + type, 2);
            return;
        }
        ReportEvent event = new ReportEvent(type);
        event.putAll(DeviceInfoProvider.getInstance(a.config).getInfo());
        if (fields != null) {
            event.putAll(fields);
        }
        event.put("error_thread_stack_trace", stack);
        a.reportEvent(a.config.getContext(), event, a.config, host, false);
    }
}
