package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.DebugLogger;

/**
 * The event queue of the stats reporting. Events are kept (also across runs) until the server has
 * taken them; they go out in batches of at most the max size, every send interval and whenever a
 * batch is full or a flush is asked for, on the "NDStatisticsThread".
 * <p>
 * A report is the common parameters with the events under "events"; each event is
 * {"_event_id", "_event_time" (ms), "properties"}.
 */
public class NDStatisticManager {
    private static final String TAG = "COM-NDStatisticManager";
    private static final String KEY_PENDING = "pending_events";
    private static final int DEFAULT_INTERVAL_MS = 30000;
    private static final int DEFAULT_MAX_SIZE = 30;
    private static final NDStatisticManager instance = new NDStatisticManager();

    public interface SendIntervalProvider {
        int getInterval();
    }

    public interface TimeProvider {
        /** The server's time in ms, or 0 when not known. */
        long getTime();
    }

    public interface MaxSizeProvider {
        int getMaxSize();
    }

    public interface CommonParamsProvider {
        JSONObject getCommonParams();
    }

    /**
     * One daemon thread does every send, so sends never overlap and this thread does not keep the
     * process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "NDStatisticsThread");
        t.setDaemon(true);
        return t;
    });
    private JSONArray pending = new JSONArray();
    private boolean cacheLoaded;
    private Context context;
    private CommonParamsProvider commonParams;
    private RemoteService service;
    private SendIntervalProvider intervalProvider;
    private TimeProvider timeProvider;
    private MaxSizeProvider maxSizeProvider;

    public static NDStatisticManager getInstance() {
        return instance;
    }

    public void setSendIntervalProvider(SendIntervalProvider provider) {
        intervalProvider = provider;
    }

    public void setTimeProvider(TimeProvider provider) {
        timeProvider = provider;
    }

    public void setMaxSizeProvider(MaxSizeProvider provider) {
        maxSizeProvider = provider;
    }

    /**
     * Starts sending. apmSupported tells whether the app has the APM module; the queue works the
     * same either way.
     */
    public synchronized void init(Context context, boolean apmSupported, CommonParamsProvider params, RemoteService service) {
        // Only the first init starts the timer; later calls just replace context, params and
        // service.
        boolean first = this.service == null;
        this.context = context.getApplicationContext();
        this.commonParams = params;
        this.service = service;
        if (first) {
            scheduleSend();
        }
    }

    /**
     * Puts the events that a former run left unsent in front of the queue, once: after that the saved
     * queue is this run's own.
     */
    public synchronized void loadCache(Context context) {
        this.context = context.getApplicationContext();
        // Runs once per process. Saved events go first, then any queued before loading, so the
        // queue stays in order of age.
        if (cacheLoaded) {
            return;
        }
        cacheLoaded = true;
        try {
            JSONArray saved = new JSONArray(SettingsStore.getInstance(context).getString(KEY_PENDING, "[]"));
            for (int i = 0; i < pending.length(); i++) {
                saved.put(pending.get(i));
            }
            pending = saved;
        } catch (JSONException e) {
            // The queue is left as it was; cacheLoaded stays true, so the next save overwrites the
            // unreadable text.
            DebugLogger.warn(TAG, "unreadable saved events dropped");
        }
    }

    public void addEvent(String eventId, JSONObject props) {
        addEventWithDate(eventId, props, null);
    }

    public void addEventWithDate(String eventId, JSONObject props, Date date) {
        boolean full;
        synchronized (this) {
            try {
                JSONObject event = new JSONObject();
                event.put("_event_id", eventId);
                // A given date wins; otherwise now(), which prefers server time.
                event.put("_event_time", date != null ? date.getTime() : now());
                event.put("properties", props);
                pending.put(event);
            } catch (JSONException e) {
                // An event that cannot be built is dropped, with no save and no log.
                return;
            }
            // Each event is saved at once, so the process dying right after loses nothing queued.
            save();
            full = pending.length() >= maxSize();
        }
        DebugLogger.debug(TAG, "queued " + eventId);
        if (full) {
            // flush() only posts the send to the worker; this thread does not wait for it.
            flush();
        }
    }

    /**
     * An event whose effect is needed at once; the caller flushes after it.
     */
    public void addInstantEvent(String eventId, JSONObject props) {
        // Same as addEvent; nothing here sends at once.
        addEvent(eventId, props);
    }

    public void flush() {
        worker.execute(this::sendAll);
    }

    public void flushNow() {
        flush();
    }

    public void sendPendingEvents() {
        flush();
    }

    private void scheduleSend() {
        // The interval is asked for before each cycle, so a changed provider takes effect next
        // time; zero or less means 30000 ms.
        int interval = intervalProvider == null ? DEFAULT_INTERVAL_MS : intervalProvider.getInterval();
        worker.schedule(() -> {
            sendAll();
            // Rescheduled after the send ends, so the gap counts from the end of one send, not
            // from its start.
            scheduleSend();
        }, interval > 0 ? interval : DEFAULT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends batch after batch until the queue is empty or a send fails (then the rest waits).
     */
    private void sendAll() {
        while (true) {
            JSONArray batch = new JSONArray();
            RemoteService remote;
            JSONObject body;
            synchronized (this) {
                remote = service;
                if (remote != null) {
                    // Loads the saved events here if loadCache has not run yet.
                    loadCache(context);
                }
                if (remote == null || pending.length() == 0) {
                    return;
                }
                // E.g. 70 queued with a max of 30 gives batches of 30, 30 and 10.
                int n = Math.min(pending.length(), maxSize());
                for (int i = 0; i < n; i++) {
                    batch.put(pending.opt(i));
                }
            }
            try {
                // Built outside the lock; "events" is put into the object the provider returns.
                body = commonParams == null ? new JSONObject() : commonParams.getCommonParams();
                body.put("events", batch);
                NDConfig config = NDConfig.getDefaultInstance(context);
                remote.send(config.getBaseUrl(), body.toString(), false, config.getSslSocketFactory(), "event");
            } catch (IOException | JSONException | RemoteService.ServiceUnavailableException e) {
                DebugLogger.debug(TAG, "send failed, the events wait for the next send: " + e);
                // The batch stays at the head of the queue, and sending stops until the next flush
                // or timer.
                return;
            }
            synchronized (this) {
                JSONArray rest = new JSONArray();
                // Drops exactly the events sent: those added during the send sit past
                // batch.length() and stay. This holds because only sendAll, on the worker, removes
                // events.
                for (int i = batch.length(); i < pending.length(); i++) {
                    rest.put(pending.opt(i));
                }
                pending = rest;
                save();
            }
        }
    }

    private void save() {
        if (context != null) {
            // Loads the saved events first, so the first save cannot overwrite a former run's
            // queue before it has been read.
            loadCache(context);
            SettingsStore.getInstance(context).putString(KEY_PENDING, pending.toString());
        }
    }

    private int maxSize() {
        int size = maxSizeProvider == null ? DEFAULT_MAX_SIZE : maxSizeProvider.getMaxSize();
        // Zero or less falls back to 30.
        return size > 0 ? size : DEFAULT_MAX_SIZE;
    }

    private long now() {
        long time = timeProvider == null ? 0 : timeProvider.getTime();
        // Server time when known, the device clock otherwise.
        return time > 0 ? time : System.currentTimeMillis();
    }
}
