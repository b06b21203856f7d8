/*
 * Exercises ProviderRegistry through AgeHelper and BuglyDispatcher. With nothing registered for an
 * interface the helpers return their defaults, and after register they forward to what was
 * registered. The age test checks that a single provider is found by its own interface. The Bugly
 * test checks that every provider registered under one interface is reached.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.common.route.statistic.bugly.BuglyProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ads.tracking.AgeHelper;
import app.analytics.BuglyDispatcher;

/**
 * Lookups by interface through the helpers that use them: the default with nothing registered,
 * then the registered provider(s).
 */
public class ProviderLookupTest {

    @Test
    public void singleLookupFallsBackThenForwardsToTheProviderOfThatInterface() {
        List<String> finished = new ArrayList<>();
        // Records the age and flag handed back, joined, so "0" and false give "0false".
        ShowAgeCallBack callBack = (age, agetage) -> finished.add(age + agetage);
        // a provider under another interface must not answer for AgeProvider
        ProviderRegistry.getInstance().register(BuglyProvider.class, new Bugly(false, new ArrayList<>()));

        // Default with no AgeProvider: the age value is "0", and showAge answers "0" with false
        // instead of echoing the given "1".
        assertEquals("0", AgeHelper.getAgeValue());
        AgeHelper.showAge(null, "1", callBack);
        assertEquals(Collections.singletonList("0false"), finished);

        ProviderRegistry.getInstance().register(AgeProvider.class, new AgeProvider() {
            public String getAgeValue() {
                return "2";
            }

            public void setAgeOptionListener(AgeOptionListener optionListener) {
            }

            public void showAge(Activity activity, String ageControl, ShowAgeCallBack cb) {
                // Echoes the control value with true, so the forwarded call can be told apart from
                // the default's "0false".
                cb.ageFinish(ageControl, true);
            }
        });
        assertEquals("2", AgeHelper.getAgeValue());
        AgeHelper.showAge(null, "1", callBack);
        // The second entry, "1" plus true, came from the registered provider.
        assertEquals("1true", finished.get(1));
    }

    @Test
    public void listLookupReachesEveryProviderOfTheInterface() {
        List<String> events = new ArrayList<>();
        // Defaults: APM is unsupported and the event reaches no list.
        assertFalse(BuglyDispatcher.isApmSupported());
        BuglyDispatcher.reportActiveEvent("start", null);
        assertTrue(events.isEmpty());

        ProviderRegistry.getInstance().register(BuglyProvider.class, new Bugly(false, events));
        // Two providers under one interface. One reporting APM is enough for true, and the event
        // reaches both of them, hence two entries.
        ProviderRegistry.getInstance().register(BuglyProvider.class, new Bugly(true, events));
        assertTrue(BuglyDispatcher.isApmSupported());
        BuglyDispatcher.reportActiveEvent("start", null);
        assertEquals(2, events.size());
    }

    /**
     * Stub provider in which only isSupportAPM and reportActiveEvent act: the first returns the
     * given flag and the second appends the event name to the given list.
     */
    private static class Bugly implements BuglyProvider {
        private final boolean apm;
        private final List<String> events;

        Bugly(boolean apm, List<String> events) {
            this.apm = apm;
            this.events = events;
        }

        public boolean isSupportAPM() {
            return apm;
        }

        public void reportActiveEvent(String name, Map<String, Object> m) {
            events.add(name);
        }

        public void initBugly(Context context) {
        }

        public boolean isHappenException() {
            return false;
        }

        public void postCatchedException(Throwable thr) {
        }

        public void reportException(int errorType, String tipMessage, String detailMessage, String signatureKey, boolean needReport) {
        }

        public void setExceptionExtrasFromGameStatic(String key, String value) {
        }
    }
}
