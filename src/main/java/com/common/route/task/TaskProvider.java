package com.common.route.task;

import ads.tracking.TaskHelper;

/**
 * Start and resume tasks: looked up by ads.tracking.TaskHelper.
 */
public interface TaskProvider {
    void executeLaunch();

    void executeGame();

    void executeResume();

    /**
     * The callback tells the caller when the work that comes before resume is done.
     */
    void executeResumeBefore(TaskHelper.TaskFinishCallback callback);
}
