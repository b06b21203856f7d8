package com.common.tasker;

/**
 * A task that is done when run() returns.
 */
public abstract class SimpleTask extends BaseTask {
}
