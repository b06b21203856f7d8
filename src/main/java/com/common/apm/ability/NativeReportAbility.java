package com.common.apm.ability;

/**
 * The APM's capture of native (C/C++) crashes. It runs in the app's native library, which is not
 * part of this build (see com.common.common.UserAppEnv): no native handler is installed here, so
 * there is never anything to write out.
 */
public final class NativeReportAbility {
    /**
     * The one shared instance, made when the class loads; flush on it does nothing, so it returns
     * at once even on a crash path.
     */
    private static final NativeReportAbility instance = new NativeReportAbility();

    public static NativeReportAbility getInstance() {
        return instance;
    }

    /** Writes out what the native side holds before the process dies. */
    public void flush() {
    }
}
