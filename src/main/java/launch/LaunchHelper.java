package launch;

import com.common.common.utils.DurationTracker;
import com.common.route.task.TaskProvider;
import com.common.tasker.BaseTask;
import com.common.tasker.TaskerDispatcher;
import com.common.tasks.ThreatMonitorTask;
import com.common.tasks.UattConfigTask;
import com.common.tasks.WelcomeHelperTask;

import java.util.Arrays;

import ads.tracking.TaskHelper;

/**
 * The app's start tasks (registered as the TaskProvider at start): before the game screen first
 * comes up it waits for the welcome screen's splash, then sets up attribution config and the
 * threat check, and only then lets the game screen go on.
 */
public class LaunchHelper implements TaskProvider {

    /** The welcome screen's splash is over: the start-screen time marked in WelcomeGameAct ends here. */
    public static void onWelcomeFinish() {
        // The key must match the one started in WelcomeGameAct, or this time is never stopped.
        DurationTracker.getInstance().stopAndReport("dbt_startAct");
    }

    /**
     * No work is done here at launch, game or resume. Everything happens in executeResumeBefore.
     */
    @Override
    public void executeLaunch() {
    }

    @Override
    public void executeGame() {
    }

    @Override
    public void executeResume() {
    }

    @Override
    public void executeResumeBefore(TaskHelper.TaskFinishCallback callback) {
        // The game screen goes on only when callback fires, after TaskerDispatcher has finished
        // all three tasks.
        new TaskerDispatcher(Arrays.<BaseTask>asList(new WelcomeHelperTask(), new UattConfigTask(), new ThreatMonitorTask()),
                callback::onFinish).start();
    }
}
