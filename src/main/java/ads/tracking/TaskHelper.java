/*
 * Triggers the TaskProvider's game, resume and launch task runs, fetched from ProviderRegistry on
 * each call, and declares the callback type used for the before-resume run. All calls do nothing
 * without a provider.
 */
package ads.tracking;

import com.common.route.task.TaskProvider;

import router.ProviderRegistry;

public class TaskHelper {
    public static void executeGame() {
        TaskProvider provider = ProviderRegistry.getInstance().getProvider(TaskProvider.class);
        if (null != provider) {
            provider.executeGame();
        }
    }

    public static void executeResume() {
        TaskProvider provider = ProviderRegistry.getInstance().getProvider(TaskProvider.class);
        if (null != provider) {
            provider.executeResume();
        }
    }

    /**
     * Without a provider onFinish is not called here, so a caller waiting on it cannot rely on it
     * in that case.
     */
    public static void executeResumeBefore(TaskFinishCallback callback) {
        TaskProvider provider = ProviderRegistry.getInstance().getProvider(TaskProvider.class);
        if (null != provider) {
            provider.executeResumeBefore(callback);
        }
    }

    public static void executeLaunch() {
        TaskProvider provider = ProviderRegistry.getInstance().getProvider(TaskProvider.class);
        if (null != provider) {
            provider.executeLaunch();
        }
    }

    public interface TaskFinishCallback {
        void onFinish();
    }
}
