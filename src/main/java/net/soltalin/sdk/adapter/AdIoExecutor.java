/*
 * Runs adapter background work on one shared daemon thread, so queued tasks run one at a time in
 * the order they were submitted.
 */
package net.soltalin.sdk.adapter;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AdIoExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(AdIoExecutor::createDaemonThread);

    private static Thread createDaemonThread(@NonNull Runnable r) {
        Thread t = new Thread(r, "SoltaLinAdapter-IO");
        // A daemon thread never keeps the JVM from exiting.
        t.setDaemon(true);
        return t;
    }

    static void execute(@NonNull Runnable task) {
        executor.execute(task);
    }
}
