/*
 * Handles uncaught exceptions: for a sampled crash it flushes native reporting, then uploads a
 * Java crash or OOM event on a background task, and after that always passes the exception to the
 * handler stored in defaultHandler, if one is set. buildCrashReport uses the stack trace of the
 * innermost cause, adds device and thread details, and adds file descriptor and process limit
 * fields only for OOM.
 */
package app.report;

import android.content.Context;

import com.common.apm.ability.NativeReportAbility;
import com.common.apm.bean.ReportEvent;
import com.common.apm.interfaces.EventDataReportInterface;

import data.DeviceInfoProvider;

import util.Logger;
import app.analytics.OnlineTimeStore;
import util.ProcessInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

// JVM Crash 上报能力
public final class JavaCrashReporter extends ReportAbility implements Thread.UncaughtExceptionHandler {

    public static volatile JavaCrashReporter instance;
    /**
     * When null, uncaughtException ends after reporting and no other handler receives the
     * exception.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public boolean registered;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            handleUncaught(thread, throwable);
        } catch (Exception e) {
            Logger.log("CrashJavaReportAbility", "handleException failed", 2);
        }
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, throwable);
        }
    }

    public final void handleUncaught(final Thread thread, final Throwable exception) {
        if (!isSampled(config.getJavaCrashSampling())) {
            Logger.log("CrashJavaReportAbility", "Check java crash sampling failed, drop it, exception name: " + (exception != null ? exception.getClass().getName() : "UnknownException"), 2);
            return;
        }
        Logger.log("CrashJavaReportAbility", "receive uncaught exception", 2);
        final EventDataReportInterface dataReport = config.getDataReportInterface();
        // Runs on the crashing thread before the upload is scheduled.
        NativeReportAbility.getInstance().flush();
        if (dataReport != null) {
            OnlineTimeStore.runAsync(() -> buildCrashReport(exception, thread, dataReport), "apm_javaCrash_upload", true);
        }
    }

    public final void buildCrashReport(Throwable throwable, Thread thread, EventDataReportInterface reportInterface) {
        final Context context = config.getContext();

        StringWriter sw = new java.io.StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // 取最底层的异常原因
        Throwable cause = throwable;
        // Follows getCause to the innermost exception, e.g. A caused by B caused by C gives C,
        // whose trace becomes error_thread_stack_trace.
        while (cause != null) {
            Throwable clause = cause.getCause();
            if (clause == null) {
                break;
            }
            cause = clause;
        }
        String exceptionName;
        if (cause != null) {
            cause.printStackTrace(pw);
            exceptionName = sw.toString();
        } else {
            exceptionName = "";
        }
        // Checks the whole printed trace text, so a match anywhere in it, not only in the class
        // name, marks the event as OOM.
        boolean isOOM = exceptionName.contains("OutOfMemoryError");
        ReportEvent event = new ReportEvent(isOOM ? model.ErrorType.OOM : model.ErrorType.CRASH_JAVA);

        event.putAll(DeviceInfoProvider.getInstance(config).getInfo());

        // This records the crashed thread, not the one doing the upload; the crashed thread is
        // also given by name in otherThread.
        event.put("error_process_thread", OnlineTimeStore.threadInfo(context, thread));
        event.put("error_thread_stack_trace", exceptionName);
        event.addField(context, "otherThread", ProcessInfo.describeThread(thread.getName()));
        if (isOOM) {
            // The file descriptor and process limit fields are added only when the event is
            // classified as OOM.
            event.addField(context, "fds", ProcessInfo.getFds());
            event.addField(context, "processLimits", ProcessInfo.getLimits());
        }

        reportEvent(context, event, config, reportInterface, true);
    }
}
