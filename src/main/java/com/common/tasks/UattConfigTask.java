package com.common.tasks;

import com.common.tasker.SimpleTask;

import uatt.UattConfigHelper;

/**
 * Initializes UattConfigHelper synchronously on whichever thread the tasker runs it.
 */
public class UattConfigTask extends SimpleTask {
    private String TAG = "Launch-UattConfigTask";

    @Override
    public void run() {
        UattConfigHelper.init();
    }
}
