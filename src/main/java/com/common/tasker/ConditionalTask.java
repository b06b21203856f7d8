package com.common.tasker;

/**
 * A task that runs only when its condition holds at its turn; otherwise the dispatcher skips it
 * and calls notifyNotRunConditionMakeEffect().
 */
public abstract class ConditionalTask extends BaseTask {

    /**
     * Read at the task's turn, right before it would run, and not when the list is built.
     */
    protected abstract boolean getCanRunCondition();

    protected void notifyNotRunConditionMakeEffect() {
    }
}
