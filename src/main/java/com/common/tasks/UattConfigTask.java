package com.common.tasks;

import com.common.tasker.SimpleTask;

import attribution.UattConfig;

/**
 * Initializes UattConfig synchronously on whichever thread the tasker runs it.
 */
public class UattConfigTask extends SimpleTask {
    private String TAG = "Launch-UattConfigTask";

    @Override
    public void run() {
        UattConfig.init();
    }
}
