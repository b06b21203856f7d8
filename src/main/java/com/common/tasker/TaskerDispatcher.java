package com.common.tasker;

import com.common.common.utils.LogUtil;

import java.util.List;

/**
 * Runs tasks one after another in list order, on the calling thread. A task that waits for a
 * notify holds the ones after it until it calls notifyWaitFinish(), and the sequence goes on on
 * that thread. onDone runs once, after the last task.
 */
public class TaskerDispatcher {
    private static final String TAG = "TaskerDispatcher";
    private final List<BaseTask> tasks;
    private final Runnable onDone;

    public TaskerDispatcher(List<BaseTask> tasks, Runnable onDone) {
        this.tasks = tasks;
        this.onDone = onDone;
    }

    public void start() {
        runFrom(0);
    }

    private void runFrom(int index) {
        for (int i = index; i < tasks.size(); i++) {
            BaseTask task = tasks.get(i);
            if (task instanceof ConditionalTask && !((ConditionalTask) task).getCanRunCondition()) {
                ((ConditionalTask) task).notifyNotRunConditionMakeEffect();
                continue;
            }
            LogUtil.d(TAG, "run task【" + task.mName + "】");
            final int next = i + 1;
            // Set before run(), so a task that ends its wait during run() still hands on to the
            // next index.
            task.setOnFinish(() -> runFrom(next));
            task.run();
            // Checked after run(): a waiting task ends this loop, and its notifyWaitFinish picks
            // up at the next index.
            if (task.waitForNotifyFinish()) {
                return;
            }
            // A task that did not wait loses its hook, so a late notifyWaitFinish call does
            // nothing.
            task.setOnFinish(null);
        }
        // Also runs at once for an empty list, or when every task was skipped.
        onDone.run();
    }
}
