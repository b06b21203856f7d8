/*
 * Opens a named private preference file on one daemon worker thread and returns a Future, so the
 * caller decides when to block on the file's first load.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads preference files off the caller's thread.
 */
class SharedPrefsProvider {
    private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NDPrefsLoader");
        // Daemon, so an idle loader thread does not keep the process alive.
        t.setDaemon(true);
        return t;
    });

    Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        return loader.submit(() -> context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
