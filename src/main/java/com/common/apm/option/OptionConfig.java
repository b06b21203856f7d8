/*
 * Stores the settings for a monitoring setup: which collectors are on (Java crash, native crash,
 * ANR, exit info), their sampling values, log size caps, device id, context, logger and the report
 * and extension callbacks. Callers set values on an instance and read them back through the
 * getters. Most setters return this so calls can be chained, but the debug, sampling and size
 * setters return void and so end a chain. Nothing here acts on the values. The only adjustments
 * are the non-negative clamp on the two exit-info timings, the random fallback in setDeviceId and
 * the switch to the application context in setContext.
 */
package com.common.apm.option;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;

import java.util.UUID;

@Keep
public class OptionConfig {

    /**
     * Holds the application context taken from the argument, not the context that was passed in.
     * It stays null until setContext is called.
     */
    private Context mContext;
    /**
     * Each instance gets a fresh random UUID, so two configs that never call setDeviceId carry
     * different ids.
     */
    private String mDeviceId = UUID.randomUUID().toString();
    private boolean debugMode = false;

    /**
     * 采集日志的大小
     */
    private int logcatMaxSize = 20 * 1024;
    /**
     * 自定义事件日志的大小
     */
    private int eventLogMaxSize = 1000;

    /**
     * All four sampling values start at 100 and are stored exactly as given, with no range check
     * on any setter.
     */
    private int javaCrashSampling = 100;
    private int nativeCrashSampling = 100;
    private int anrSampling = 100;
    private int errorSampling = 100;

    private boolean isEnableJavaCrash = true;
    private boolean isEnableNativeCrash = true;
    private boolean isEnableAnr = true;
    private boolean isBigImageReport = false;
    /**
     * Both callbacks stay null until their setters run, and the getters return them as they are,
     * null included.
     */
    private EventDataReportInterface mDataReportInterface;
    private EventDataExtInterface mDataExtInterface;

    private boolean isEnableExitInfo = true;

    private ILogger logger;
    /**
     * The startup delay defaults to 10 * 1000 = 10000 and the report interval to 200. Their
     * setters clamp negatives to 0, so setExitInfoStartupDelay(-5) stores 0.
     */
    private long exitInfoStartupDelay = 10 * 1000;
    private long exitInfoReportInterval = 200;
    private int exitInfoTraceMaxSize = 20 * 1024;

    public EventDataReportInterface getDataReportInterface() {
        return mDataReportInterface;
    }

    public EventDataExtInterface getDataExtInterface() {
        return mDataExtInterface;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean isBigImageReport() {
        return this.isBigImageReport;
    }

    public boolean isEnableJavaCrash() {
        return isEnableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return isEnableNativeCrash;
    }

    public boolean isEnableAnr() {
        return isEnableAnr;
    }

    /**
     * Returns a fixed constant that no setter changes.
     */
    public String getSDKVersion() {
        return "1.2.6";
    }

    public int getJavaCrashSampling() {
        return javaCrashSampling;
    }

    public int getNativeCrashSampling() {
        return nativeCrashSampling;
    }

    public int getAnrSampling() {
        return anrSampling;
    }

    public void setAnrSampling(int anrSampling) {
        this.anrSampling = anrSampling;
    }

    public void setJavaCrashSampling(int javaCrashSampling) {
        this.javaCrashSampling = javaCrashSampling;
    }

    public void setNativeCrashSampling(int nativeCrashSampling) {
        this.nativeCrashSampling = nativeCrashSampling;
    }


    public int getErrorSampling() {
        return errorSampling;
    }

    public void setErrorSampling(int errorSampling) {
        this.errorSampling = errorSampling;
    }

    /**
     * The arguments go in the order Java, native, ANR, error. All four are ints, so swapping two
     * of them still compiles and silently stores the wrong values.
     */
    public void setSampling(int javaSampling, int nativeSampling,
                            int anrSampling, int errorSampling) {
        this.javaCrashSampling = javaSampling;
        this.nativeCrashSampling = nativeSampling;
        this.anrSampling = anrSampling;
        this.errorSampling = errorSampling;
    }


    public int getLogcatMaxSize() {
        return logcatMaxSize;
    }

    public void setLogcatMaxSize(int logcatMaxSize) {
        this.logcatMaxSize = logcatMaxSize;
    }

    public int getEventLogMaxSize() {
        return eventLogMaxSize;
    }

    public void setEventLogMaxSize(int eventLogMaxSize) {
        this.eventLogMaxSize = eventLogMaxSize;
    }

    /**
     * Calls getApplicationContext on the argument, so a null context throws NullPointerException
     * before anything is stored.
     */
    public OptionConfig setContext(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public OptionConfig setDeviceId(String deviceId) {
        // Null or empty input, as judged by TextUtils.isEmpty, replaces the current id with a new
        // random UUID instead of keeping the old one. Two calls with empty input therefore leave
        // two different ids.
        this.mDeviceId = TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId;
        return this;
    }

    public OptionConfig setBigImageReport(boolean bigImageReport) {
        isBigImageReport = bigImageReport;
        return this;
    }

    public OptionConfig setEnableJavaCrash(boolean enableJavaCrash) {
        this.isEnableJavaCrash = enableJavaCrash;
        return this;
    }

    public OptionConfig setEnableNativeCrash(boolean enableNativeCrash) {
        this.isEnableNativeCrash = enableNativeCrash;
        return this;
    }

    public OptionConfig setEnableAnr(boolean enableAnr) {
        this.isEnableAnr = enableAnr;
        return this;
    }

    public OptionConfig setEventDataReportListener(EventDataReportInterface listener) {
        mDataReportInterface = listener;
        return this;
    }

    public OptionConfig setEventDataExtInterface(EventDataExtInterface dataExtInterface) {
        mDataExtInterface = dataExtInterface;
        return this;
    }

    public boolean isEnableExitInfo() {
        return isEnableExitInfo;
    }

    public OptionConfig setEnableExitInfo(boolean enableExitInfo) {
        isEnableExitInfo = enableExitInfo;
        return this;
    }

    public OptionConfig setLogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public OptionConfig setExitInfoStartupDelay(long startupDelay) {
        this.exitInfoStartupDelay = Math.max(0, startupDelay);
        return this;
    }

    public OptionConfig setExitInfoReportInterval(long reportInterval) {
        this.exitInfoReportInterval = Math.max(0, reportInterval);
        return this;
    }

    public OptionConfig setExitInfoTraceMaxSize(int exitInfoTraceMaxSize) {
        // Unlike the two timing setters, this one does not clamp, so zero or negative values are
        // stored as given.
        this.exitInfoTraceMaxSize = exitInfoTraceMaxSize;
        return this;
    }

    public ILogger getLogger() {
        return logger;
    }

    public long getExitInfoStartupDelay() {
        return exitInfoStartupDelay;
    }

    public long getExitInfoReportInterval() {
        return exitInfoReportInterval;
    }

    public int getExitInfoTraceMaxSize() {
        return exitInfoTraceMaxSize;
    }
}
