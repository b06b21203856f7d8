/*
 * Overlays a scrolling list on the current activity and fills it from a logcat child process. init
 * builds the view and starts the process, a background task run through WorkManagerExecutors reads
 * its output, and each line is posted to the main thread, where add appends it. finish destroys
 * the process, removes the view and drops pending posts, so init can run again afterwards.
 */
package com.common.common.utils.logcat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.common.UserAppHelper;
import com.common.common.managers.LogcatManagerCallback;
import com.common.common.utils.QuickLog;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own log on screen: a list over the upper half of the current activity, fed by
 * "logcat -v time" (level letter at offset 19, as LogcatAdapter reads it).
 */
public class LogcatUtil {
    private static final String TAG = "COM-LogcatUtil";
    private static final int MAX_LINES = 500;
    /**
     * Every getInstance call replaces the stored context, so init uses whichever context was
     * passed last; it must be an Activity or the cast in init fails.
     */
    private static LogcatUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> lines = new ArrayList<>();
    private Context context;
    private RecyclerView listView;
    private Process process;
    private boolean pingResult;

    public static synchronized LogcatUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatUtil();
        }
        instance.context = context;
        return instance;
    }

    /** Shows the list and starts reading the log into it; on the main thread. */
    public void init() {
        // A non-null list means init already ran; later calls are ignored until finish clears it.
        if (listView != null) {
            return;
        }
        Activity act = (Activity) context;
        listView = new RecyclerView(act);
        listView.setLayoutManager(new LinearLayoutManager(act));
        listView.setAdapter(new LogcatAdapter(act, lines));
        listView.setBackgroundColor(0xCC000000);
        int height = act.getResources().getDisplayMetrics().heightPixels / 2;
        act.addContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
        } catch (IOException e) {
            QuickLog.debug(TAG, "logcat not readable: " + e.getMessage());
            return;
        }
        // The reader keeps its own reference, so finish nulling the field leaves it alone;
        // destroying the process ends the stream, which stops the loop through null or an
        // IOException.
        final Process source = process;
        WorkManagerExecutors.executeCached(new NamedRunnable("logcat") {
            @Override
            protected void execute() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Keeps only lines long enough to have a character at index 19, where the
                        // adapter reads the level.
                        if (line.length() > 19) {
                            final String item = line;
                            // The shared list and the adapter are touched only on the main thread;
                            // the reader never changes them directly.
                            handler.post(() -> add(item));
                        }
                    }
                } catch (IOException e) {
                    QuickLog.debug(TAG, "logcat closed: " + e.getMessage());
                }
            }
        });
    }

    private void add(String line) {
        // A post can still arrive after finish while the reader is mid-loop; a null list view
        // makes it a no-op.
        if (listView == null) {
            return;
        }
        // At 500 lines the oldest is removed before adding, so the list never exceeds 500.
        if (lines.size() >= MAX_LINES) {
            lines.remove(0);
        }
        lines.add(line);
        listView.getAdapter().notifyDataSetChanged();
        listView.scrollToPosition(lines.size() - 1);
    }

    /** Stops reading and takes the list off the screen; on the main thread. */
    public void finish() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        if (listView != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
            listView = null;
        }
        // Drops lines already posted but not yet added, before the buffer is cleared.
        handler.removeCallbacksAndMessages(null);
        lines.clear();
    }

    /** Test mode is the app's debug mode; the answer is kept as the ping result. */
    public void gameCheckTestMode(LogcatManagerCallback callback) {
        pingResult = UserAppHelper.isDebugMode();
        callback.onResult(pingResult ? "1" : "0");
    }

    public boolean getPingResult() {
        return pingResult;
    }
}
