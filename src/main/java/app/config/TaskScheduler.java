/*
 * Drives a fetch task on a dedicated HandlerThread through three message codes: 1 runs the task, 2
 * counts a failure and reruns it, and 3 hands a success to the listener and queues the next 1.
 * runTask queues a retry after an unsuccessful result or a timeout, interruption or execution
 * exception, while any other exception stops the scheduler. The running flag gates every message,
 * so stop, which also clears the queue, halts the cycle until start is called again.
 */
package app.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Background scheduler for online config fetching.
 * Runs on its own thread, refreshes every 30 minutes after a successful run,
 * retries every 5 seconds on failure and gives up after 10 failures.
 */
class TaskScheduler {

    private Handler handler;
    private final Task2 task;
    private final HandlerThread thread;
    private Listener listener;
    private int failCount = 0;
    private boolean running = false;
    private boolean executing = false;

    public TaskScheduler(Task2 task) {
        this.task = task;
        this.thread = new HandlerThread("OCTaskScheduler");
        this.thread.start();
        this.handler = new SchedulerHandler(thread.getLooper());
    }

    /**
     * True only while task.run is executing on the handler thread.
     */
    public boolean isExecuting() {
        return executing;
    }

    /**
     * Ignored while already running; otherwise it resets the failure count and queues an immediate
     * run on the handler thread.
     */
    public void start() {
        if (running) return;
        running = true;
        failCount = 0;
        if (listener != null) {
            listener.onStart();
        }
        handler.sendEmptyMessage(1);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * A task already inside run keeps going, but the messages it posts afterwards are dropped
     * unless start is called again before they are handled.
     */
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    private class SchedulerHandler extends Handler {

        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        private void runTask() {
            try {
                executing = true;
                FetchResult result = task.run();
                if (result.success) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 3;
                    sendMessage(msg);
                } else {
                    // Removing pending retries first keeps at most one retry queued.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, 5000);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                handleFailure(e);
            } catch (Exception e) {
                OssFileUtils.logOss("" + e.getMessage()); // abnormal: stop scheduler
                stop();
            } finally {
                executing = false;
            }
        }

        private void handleFailure(Exception e) {
            removeMessages(2);
            OssFileUtils.logOss("" + e.getMessage());
            sendEmptyMessageDelayed(2, 5000);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) return;

            switch (msg.what) {
                case 1:
                    runTask();
                    break;

                case 2:
                    // The count rises as each retry message arrives. A first run plus nine retries
                    // therefore fail before the tenth message gives up, and onRetry sees 1 through
                    // 9.
                    failCount++;
                    if (failCount >= 10) {
                        // After 10 failures, reset and wait for the next periodic run
                        if (listener != null) {
                            listener.onGiveUp();
                        }
                        failCount = 0;
                        // Clearing pending runs first leaves exactly one periodic run queued.
                        removeMessages(1);
                        sendEmptyMessageDelayed(1, 1800000L);
                        return;
                    }

                    // Notify the listener and retry
                    if (listener != null) {
                        listener.onRetry(failCount);
                    }
                    runTask(); // try again immediately
                    break;

                case 3:
                    failCount = 0;
                    if (listener != null) {
                        FetchResult result = null;
                        if (msg.obj instanceof FetchResult) {
                            result = (FetchResult) msg.obj;
                        }
                        listener.onResult(result);
                    }

                    // Schedule next auto-refresh in 30 minutes
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1800000L);
                    break;
            }
        }
    }

    public interface Task2 {
        FetchResult run() throws Exception;
    }

    public interface Listener {
        void onStart();

        void onRetry(int failCount);

        void onResult(FetchResult result);

        void onGiveUp();
    }
}
