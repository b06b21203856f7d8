/*
 * Lazily builds one shared BackgroundTaskManager on the first get() call and returns that same
 * instance on every later call.
 */
package io.bidmachine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.task.BackgroundTaskManager;
import io.bidmachine.utils.task.TaskManager;

class TaskManagerProvider {

    @Nullable
    private static volatile TaskManager instance;

    @NonNull
    public static TaskManager get() {
        TaskManager localInstance = instance;
        if (localInstance == null) {
            synchronized (TaskManagerProvider.class) {
                // Checked again under the lock because another thread may have created the
                // instance after the first check; this prevents building two managers.
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new BackgroundTaskManager();
                }
            }
        }
        return localInstance;
    }
}
