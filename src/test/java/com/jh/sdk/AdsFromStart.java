package com.jh.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.act.v2.ActDispatcher;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.controllers.MediationController;
import com.jh.mediation.adapters.AdapterBase;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.callback.ControllerCallbackListener;
import app.callback2.GameCallbacksTest;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Test side of the app's ads from its start (the manifest's app, then the launcher's and the game
 * screen's calls): each game screen loads the shipped config's slots with only the rows a test keeps,
 * and the engine's calls show them; the game's messages are read back.
 */
public final class AdsFromStart {
    /** What the controllers a test makes itself heard, in order. */
    public final List<String> heard = new ArrayList<>();
    /**
     * Each slot's shipped rows, kept so stop() can put them back after gameScreen or showNative
     * has replaced a slot's list.
     */
    private final Map<AdzConfig, List<AdPlatConfig>> shipped = new HashMap<>();
    private final AdsManagerHelper ads = AdsManagerHelper.getInstance();

    /** The launcher's start of the ads (the SDK starters run for the shipped rows). */
    public AdsFromStart() {
        ActDispatcher.getInstance().setHost(new GameCallbacksTest.Host());
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAds(launcher);
        ads.willInitSplash(launcher);
        // No banner is wanted yet (one the game asked for shows as soon as it has loaded).
        ads.hiddenBanner();
        for (AdzConfig config : AdConfigManager.getInstance().adzConfigs.values()) {
            // A copy, so the kept rows stay as shipped even if a slot's list is changed in place.
            shipped.put(config, new ArrayList<>(config.adPlatConfigs));
        }
        // One second of looper time lets the SDK starters run their main-thread steps before any
        // test loads.
        idle(Duration.ofSeconds(1));
    }

    /** The shipped slot's rows of these platform ids. */
    public List<AdPlatConfig> rows(String adzCode, Integer... platIds) {
        List<AdPlatConfig> rows = new ArrayList<>();
        // The slot object from AdConfigManager is the map key. A code whose slot is not a key
        // gives null here, and the loop throws NullPointerException.
        for (AdPlatConfig row : shipped.get(AdConfigManager.getInstance().getAdsConfig(adzCode))) {
            // The rows come back in their shipped order, not the order of platIds. For example,
            // rows("INTERSTITAL", 415, 111) returns whichever of the two is shipped first.
            if (Arrays.asList(platIds).contains(row.platId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A new game screen whose slots hold only these rows (of the shipped slot adzCode); it loads them.
     * The game screen before it (in this process, maybe another test's) is gone.
     */
    public void gameScreen(String adzCode, List<AdPlatConfig> rows) {
        ads.onGameActDestroy();
        for (Map.Entry<AdzConfig, List<AdPlatConfig>> slot : shipped.entrySet()) {
            // Every other slot gets an empty list, so the new screen loads only the chosen slot's
            // rows.
            slot.getKey().adPlatConfigs = slot.getKey().adzCode.equals(adzCode) ? rows : new ArrayList<>();
        }
        ads.startRquestAds(Robolectric.buildActivity(Activity.class).setup().get());
        waitForLoads();
        // This drains the messages sent while loading, so the show calls return only what the show
        // itself sent.
        sent();
    }

    /**
     * The game's calls: a banner at the bottom (hidden again after), an interstitial, a rewarded video
     * (flag 7); what the game heard.
     */
    public List<String> showBanner() {
        ads.showBanner(1);
        // Read before hiding, so the messages from the hide are left for the next call.
        List<String> heard = heardNow();
        ads.hiddenBanner();
        return heard;
    }

    public List<String> showInterstitial() {
        ads.willShowInterstitial();
        return heardNow();
    }

    public List<String> showVideo() {
        ads.showVideo(7);
        return heardNow();
    }

    /** A controller of its own for the slot, on a new screen (in the view, if given): what it hears goes to heard. */
    public MediationController controller(AdzConfig slot, ViewGroup view) {
        // A given view's context must be an Activity, or the cast throws.
        Activity act = view != null ? (Activity) view.getContext() : Robolectric.buildActivity(Activity.class).setup().get();
        String code = slot.adzCode;
        return new MediationController(act, view, slot, new ControllerCallbackListener() {
            @Override
            public void onAdLoadSuccess(MediationController controller) {
                heard.add(code + " loaded " + controller.getShowPrice());
            }

            @Override
            public void onAdLoadFail(String error, MediationController controller) {
                heard.add(code + " failed");
            }

            @Override
            public void onAdClose(MediationController controller) {
                heard.add(code + " closed");
            }

            @Override
            public void onShowController(MediationController controller) {
                heard.add(code + " shown");
            }

            @Override
            public void onVideoStateCallBack() {
            }

            @Override
            public HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase adapter) {
                return null;
            }
        });
    }

    /**
     * The shipped native slot with only this row, loaded and shown in a view of a game screen: what its
     * controller heard, up to the tap on the ad's close button.
     */
    public List<String> showNative(AdPlatConfig row) {
        AdzConfig slot = AdConfigManager.getInstance().getAdsConfig("NATIVE");
        // This replaces the shipped native rows; stop() puts them back.
        slot.adPlatConfigs = new ArrayList<>(Arrays.asList(row));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout view = new RelativeLayout(act);
        act.setContentView(view);
        MediationController controller = controller(slot, view);
        controller.load();
        waitForLoads();
        controller.show();
        idle(Duration.ofSeconds(2));
        // The container's close button is its last view.
        RelativeLayout container = (RelativeLayout) view.getChildAt(view.getChildCount() - 1);
        // The click depends on the layout order: the container is the view's last child, and its
        // close button is the container's last child.
        container.getChildAt(container.getChildCount() - 1).performClick();
        idle(Duration.ofSeconds(1));
        // Copied and then cleared, so the next showNative returns only its own events.
        List<String> now = new ArrayList<>(heard);
        heard.clear();
        return now;
    }

    /** Runs the main looper while a show runs through (a show may load first): the game's messages since the last call. */
    private List<String> heardNow() {
        waitForLoads();
        return sent();
    }

    /** The ids of the game's messages since the last call, with the video flag, result or eCPM where sent. */
    private static List<String> sent() {
        List<String> ids = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            // A payload of the text "null" means none. Otherwise the first of videoFlag, result or
            // ecpm is appended. For example, id 64 with {"result":1} gives "64:1".
            JsonObject payload = "null".equals(m[2]) ? null : JsonParser.parseString(m[2]).getAsJsonObject();
            ids.add(payload != null && payload.has("videoFlag") ? m[1] + ":" + payload.get("videoFlag").getAsInt()
                    : payload != null && payload.has("result") ? m[1] + ":" + payload.get("result").getAsInt()
                    : payload != null && payload.has("ecpm") ? m[1] + ":" + payload.get("ecpm").getAsString() : m[1]);
        }
        // Cleared so the next call returns only later messages.
        UnityPlayer.sentMessages().clear();
        return ids;
    }

    /** The game screen's slots are let go and the slots hold their shipped rows again. */
    public void stop() {
        // The game screen's slots are dropped before the shipped rows go back, so nothing loads
        // with the test's rows in place.
        ads.onGameActDestroy();
        ActDispatcher.getInstance().setHost(null);
        for (Map.Entry<AdzConfig, List<AdPlatConfig>> slot : shipped.entrySet()) {
            slot.getKey().adPlatConfigs = slot.getValue();
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the slots load (bids and images are fetched off the main thread). */
    public static void waitForLoads() {
        // 40 rounds of 25 ms real sleep and 100 ms of looper time: about 1 s real and 4 s on the
        // looper. The sleeps let background threads post their results, and the idle runs them.
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on.
                Thread.currentThread().interrupt();
            }
            idle(Duration.ofMillis(100));
        }
    }
}
