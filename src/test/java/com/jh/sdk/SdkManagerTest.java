/*
 * Drives SdkManager's full-screen slots end to end under Robolectric. Each test registers its own
 * interstitial slots in AdConfigManager beside the shipped ones, starts the requests, asks for
 * shows, and checks the ordered events its listeners record. Load notices are logged only for this
 * test's codes. Shows, closes, refusals and banner failures are logged for any code, so assertions
 * cut the list from the first expected show. The SDK is initialised with a fresh activity before
 * each test and destroyed after it, and idle() advances the main looper so posted work runs.
 */
package com.jh.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.callback.RewardVideoListener2;
import ads.callback.SplashAdListener;
import config.AdConfig4;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /**
     * Ordered log of what the listeners heard. Shipped slots may add entries before a test's own,
     * which is why the assertions take a subList starting at the first show.
     */
    private final List<String> events = new ArrayList<>();
    /** The slots this test makes (the shipped slots load beside them). */
    private final Set<String> slots = new HashSet<>();
    private Activity act;

    /**
     * Full-screen listener handed to initAds. Loads are filtered to this test's slots because the
     * shipped slots load too, but shows and closes are logged for every code.
     */
    private final RewardVideoListener2 fullScreen = new RewardVideoListener2() {
        @Override
        public void onAdLoad(String adCode) {
            if (slots.contains(adCode)) {
                events.add(adCode + " loaded");
            }
        }

        @Override
        public void onAdLoadFailed(String adCode, String msg) {
        }

        @Override
        public void onVideoCompleted(String msg) {
        }

        @Override
        public void onVideoRewarded(String adCode, String msg) {
        }

        @Override
        public void onCloseAd(String adCode) {
            events.add(adCode + " closed");
        }

        @Override
        public void onClickAd(String adCode) {
        }

        @Override
        public void onShowAd(String adCode) {
            events.add(adCode + " shown");
        }
    };
    /**
     * Only a banner failure is recorded; the banner's other callbacks are ignored.
     */
    private final SplashAdListener banner = new SplashAdListener() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            events.add("banner failed");
        }

        @Override
        public void onCloseAd() {
        }
    };
    /**
     * Answers each show request. A success carries the row's price, 0.7 here, and a refusal
     * carries the reason text, so the assertions can check both.
     */
    private final RewardVideoListener2.TryShowListener tryShow = new RewardVideoListener2.TryShowListener() {
        @Override
        public void onTryShowSuccess(String adCode, double cpm, int artProportion, String i) {
            events.add(adCode + " show " + cpm);
        }

        @Override
        public void onTryShowFailed(String adCode, String msg) {
            events.add(adCode + " refused:" + msg);
        }
    };

    @Before
    public void start() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers both listeners; each test's startRequestAds then loads the slots it put into
        // AdConfigManager.
        SdkManager.getInstance().initAds(act, fullScreen, banner);
    }

    @After
    public void stop() {
        // Ends the SDK after each test, before the next test's start calls initAds again.
        SdkManager.getInstance().onDestroy();
    }

    private static void idle() {
        // Runs one second of posted main-looper work so loads and shows can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds a full-screen slot with a single row priced 0.7 whose id string ends with the code.
     * It registers the slot under adzCode, replacing any slot with that code, and adds the code to
     * slots so its loads are logged.
     */
    private AdConfig4 interstitial(String adzCode, int adzUnionType, String timesLimit) {
        AdConfig4 slot = new AdConfig4();
        slot.adzCode = adzCode;
        slot.adzType = 1;
        slot.adzUnionType = adzUnionType;
        slot.timesLimit = timesLimit;
        AdPlatConfig row = new AdPlatConfig();
        row.platId = 111;
        row.adIdVals = "vungle-app," + adzCode;
        row.price = 0.7;
        slot.adPlatConfigs.add(row);
        AdConfigManager.getInstance().adzConfigs.put(adzCode, slot);
        slots.add(adzCode);
        return slot;
    }

    /**
     * adzUnionType 0 runs the own waterfall; a type with no manager (9) and a code with no config
     * are refused with the code's own reasons.
     */
    @Test
    public void unionTypeChoosesTheMediation() {
        // The two slots differ only in union type, so a different answer can come only from that
        // type.
        interstitial("OWN", 0, "0,0,0,0");
        interstitial("UNION", 9, "0,0,0,0");
        SdkManager.getInstance().startRequestAds(act);
        idle();

        // Three asks in one turn: OWN was loaded by the idle above, and NONE was never registered.
        SdkManager.getInstance().showFullScreen("OWN", tryShow);
        SdkManager.getInstance().showFullScreen("UNION", tryShow);
        SdkManager.getInstance().showFullScreen("NONE", tryShow);
        idle();
        // The expected tail puts all three answers first, in the order asked, then OWN's shown,
        // closed and a fresh loaded from after the idle.
        assertEquals("[OWN show 0.7, UNION refused: no manager for union type 9, NONE refused: config null ,"
                + " OWN shown, OWN closed, OWN loaded]", events.subList(events.indexOf("OWN show 0.7"), events.size()).toString());
    }

    /** A slot's third timesLimit field caps its shows: past it the show is refused. */
    @Test
    public void showCountLimitRefusesFurtherShows() {
        // A limit of 1 in that field allows exactly one show.
        interstitial("ONCE", 0, "0,0,1,0");
        SdkManager.getInstance().startRequestAds(act);
        idle();
        SdkManager.getInstance().showFullScreen("ONCE", tryShow);
        idle();
        // No idle follows, so the refusal is expected at once, after the first show's close and
        // reload.
        SdkManager.getInstance().showFullScreen("ONCE", tryShow);
        assertEquals("[ONCE show 0.7, ONCE shown, ONCE closed, ONCE loaded, ONCE refused: show times limit ]",
                events.subList(events.indexOf("ONCE show 0.7"), events.size()).toString());
    }
}
