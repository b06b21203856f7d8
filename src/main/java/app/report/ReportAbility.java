package app.report;

import android.content.Context;

import com.common.apm.bean.ReportEvent;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.option.OptionConfig;

import java.util.Map;
import java.util.Random;

/**
 * Base of the APM's report abilities: the options they run with, sampling, and the hand-over of a
 * built event to the host app.
 */
public class ReportAbility {
    private static final Random random = new Random();

    public OptionConfig config;

    /** Whether an event is kept under a sampling rate in percent (100 keeps all, 0 none). */
    public boolean isSampled(int sampling) {
        // nextInt(100) gives 0..99, so 100 keeps all, 0 keeps none, and 30 keeps about 3 in 10.
        return random.nextInt(100) < sampling;
    }

    public String toText(String text) {
        // Null becomes "".
        return text == null ? "" : text;
    }

    /**
     * Adds the host's extra data to the event and hands it to the host; realTime for an event that
     * must go out at once (the process is about to die).
     */
    public void reportEvent(Context context, ReportEvent event, OptionConfig config,
                            EventDataReportInterface reportInterface, boolean realTime) {
        EventDataExtInterface ext = config.getDataExtInterface();
        Map<String, Object> extData = ext == null ? null : ext.getExtData();
        if (extData != null) {
            // Added before the hand-over, so the host gets the extra data in the same event.
            event.putAll(extData);
        }
        reportInterface.eventDataReport(event, realTime);
    }
}
