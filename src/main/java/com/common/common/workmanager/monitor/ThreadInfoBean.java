package com.common.common.workmanager.monitor;

/**
 * One sampled task run: its name, when it ended (ms after sampling began) and how long it ran (ms).
 */
public class ThreadInfoBean {
    public final String name;
    public final long timeFromSample;
    public final long runTime;

    /**
     * All fields are final, so a sample never changes after it is recorded.
     */
    public ThreadInfoBean(String name, long timeFromSample, long runTime) {
        this.name = name;
        this.timeFromSample = timeFromSample;
        this.runTime = runTime;
    }
}
