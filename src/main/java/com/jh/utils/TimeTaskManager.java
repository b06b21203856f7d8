package com.jh.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the ad requests' tasks one by one on the main looper, each after the work in hand. A task
 * added under a key that is still waiting replaces the waiting one, so a slot asks only once.
 */
public class TimeTaskManager {
    private static final TimeTaskManager instance = new TimeTaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, since a LinkedHashMap is not thread-safe.
     */
    private final Map<String, TimeTaskListener> waiting = new LinkedHashMap<>();

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    public static TimeTaskManager getInstance() {
        return instance;
    }

    public void addTimeTask(final String key, TimeTaskListener listener) {
        synchronized (waiting) {
            // A key already waiting has a post queued; the new listener has replaced the old one
            // in the map, and that post will run it, so no second post is made.
            if (waiting.put(key, listener) != null) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TimeTaskListener task;
                synchronized (waiting) {
                    // Removing before running lets a task add its own key again and get a new
                    // post.
                    task = waiting.remove(key);
                }
                if (task != null) {
                    task.taskTimeDown();
                }
            }
        });
    }
}
