/*
 * Builds TaskerDispatcher chains from small recording tasks and checks the order of names in the
 * shared ran list. It also drives LaunchHelper against activities built with and without a
 * SplashParam extra.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.route.WelcomeActRoute;
import com.common.tasker.BaseTask;
import com.common.tasker.ConditionalTask;
import com.common.tasker.SimpleTask;
import com.common.tasker.TaskerDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import splash.SplashParam;

/**
 * The start tasks: run in order, a task whose condition fails is skipped, a waiting task holds the
 * rest; the game screen waits for the welcome screen's splash only when it was handed one, and only
 * while that splash runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTasksTest {
    /**
     * Shared log that every task and callback appends to, so its order is the order in which the
     * dispatcher and helper ran them.
     */
    private final List<String> ran = new ArrayList<>();

    private class Step extends SimpleTask {
        private final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            ran.add(name);
        }
    }

    /**
     * Reports itself as waiting, so after its run the dispatcher stops until notifyWaitFinish is
     * called through finish.
     */
    private class Waiting extends SimpleTask {
        @Override
        public void run() {
            ran.add("waiting");
        }

        @Override
        protected boolean waitForNotifyFinish() {
            return true;
        }

        void finish() {
            notifyWaitFinish();
        }
    }

    /**
     * Its condition is always false, so the dispatcher is expected to call
     * notifyNotRunConditionMakeEffect instead of run, and "never" must not appear.
     */
    private class Never extends ConditionalTask {
        @Override
        protected boolean getCanRunCondition() {
            return false;
        }

        @Override
        protected void notifyNotRunConditionMakeEffect() {
            ran.add("skipped");
        }

        @Override
        public void run() {
            ran.add("never");
        }
    }

    @Test
    public void tasksRunInOrderSkipByConditionAndWaitForTheirNotify() {
        Waiting waiting = new Waiting();
        // The final callback adds "done" once the last task has finished.
        TaskerDispatcher dispatcher = new TaskerDispatcher(
                Arrays.<BaseTask>asList(new Step("a"), new Never(), waiting, new Step("b")), () -> ran.add("done"));
        dispatcher.start();
        // Right after start the chain stands at the waiting task; b and the final callback have
        // not run.
        assertEquals(Arrays.asList("a", "skipped", "waiting"), ran);
        waiting.finish();
        // A second notify is expected to change nothing: b and done each appear once.
        waiting.finish();
        assertEquals(Arrays.asList("a", "skipped", "waiting", "b", "done"), ran);
    }

    @Test
    public void gameScreenStartsWithOrWithoutTheWelcomeScreensSplash() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), BaseAgentAct.class);
        // A game screen created with no extra; the hook is expected to run its callback straight
        // away.
        Robolectric.buildActivity(BaseAgentAct.class, plain).create();
        new LaunchHelper().executeResumeBefore(() -> ran.add("ready"));
        assertEquals(Arrays.asList("ready"), ran);

        ran.clear();
        // The same screen handed a SplashParam, as from the welcome screen. With no splash running
        // the callback still runs at once, and the dispatcher keeps the extra.
        Intent fromWelcome = new Intent(plain).putExtra(ActDispatcher.EXTRA, new SplashParam());
        Robolectric.buildActivity(BaseAgentAct.class, fromWelcome).create();
        new LaunchHelper().executeResumeBefore(() -> ran.add("ready"));
        assertEquals(Arrays.asList("ready"), ran);
        assertTrue(ActDispatcher.getInstance().getExtra() instanceof SplashParam);

        // While the welcome screen's splash runs, the game screen waits for its end.
        ran.clear();
        // Once a splash has started, the callback is held back until finishSplash.
        WelcomeActRoute.getInstance().startSplash();
        new LaunchHelper().executeResumeBefore(() -> ran.add("ready"));
        assertEquals(Arrays.asList(), ran);
        WelcomeActRoute.getInstance().finishSplash(false);
        assertEquals(Arrays.asList("ready"), ran);
    }
}
