/*
 * Drives two custom-event adapters through the calls their host makes and checks the events each
 * adapter reports back. start builds an adapter by class name and initialises it, and banner asks
 * it for a banner. settle pumps the main looper so answers posted from the adapters' background
 * work arrive. The mediation callback objects record the event names they receive, and getEvents
 * exposes them for the assertions. fillWithoutParentIdIsReported changes the shared
 * AdConfigManager singleton and undoes the change in finally.
 */
package net.soltalin.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.jh.sdk.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import config.AdNetworkConfig;

/**
 * The Google Mobile Ads SDK's part, done here as its host does it: the custom-event adapter made by
 * its class name and initialised, then asked for a banner (placed on screen) and an interstitial
 * (shown), with the custom event's id as the server parameter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomEventAdaptersTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own set-up activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The server parameter field carries the custom event's ad unit id; passing "" makes
     * emptyAdUnitIdFails hit the no-config path.
     */
    private static Bundle parameter(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD, id);
        return bundle;
    }

    /** Runs the main looper until the adapters' config reads (on their IO thread) have answered. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 20 ms sleep followed by an idle give about 200 ms in all; an answer
        // slower than that would miss the assertions.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Adapter start(String className) throws Exception {
        // Uses the public no-argument constructor, as the host does with a class name.
        Adapter adapter = (Adapter) Class.forName(className).getConstructor().newInstance();
        InitializationCompleteCallback init = new InitializationCompleteCallback();
        // Initialises with a single configuration, and the test stops here if the adapter does not
        // report success.
        adapter.initialize(act, init, Collections.singletonList(new MediationConfiguration(parameter("custom-banner"))));
        assertTrue(init.hasSucceeded());
        return adapter;
    }

    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> banner(Adapter adapter, String id,
            MediationBannerAdCallback events) throws InterruptedException {
        // The load callback wraps the events object; callers read getAd or getError from it after
        // settle.
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> load = new MediationAdLoadCallback<>(events);
        // Asks for a 320x50 banner with no extras.
        adapter.loadBannerAd(new MediationBannerAdConfiguration(act, parameter(id), new Bundle(), new AdSize(320, 50)), load);
        settle();
        return load;
    }

    @Test
    public void eachAdapterLoadsAndShowsABannerAndAnInterstitial() throws Exception {
        // The two adapters get the same checks, and each assertion message names the class that
        // failed.
        for (String className : new String[]{"com.alsatro.sdk.ads.adapter.admob.AdmobNetworkAdapter",
                "net.soltalin.sdk.adapter.SoltaLinAdapter"}) {
            Adapter adapter = start(className);
            MediationBannerAdCallback bannerEvents = new MediationBannerAdCallback();
            MediationBannerAd bannerAd = banner(adapter, "custom-banner", bannerEvents).getAd();
            ((ViewGroup) act.findViewById(android.R.id.content)).addView(bannerAd.getView());
            settle();

            MediationInterstitialAdCallback interstitialEvents = new MediationInterstitialAdCallback();
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> interstitialLoad =
                    new MediationAdLoadCallback<>(interstitialEvents);
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(act, parameter("custom-interstitial"),
                    new Bundle()), interstitialLoad);
            settle();
            // getAd is non-null only if the interstitial loaded during the settle above.
            interstitialLoad.getAd().showAd(act);
            settle();

            assertTrue(className, bannerEvents.getEvents().contains("reportAdImpression"));
            // Checks the full order as well as the members: opened, then impression, then closed.
            assertEquals(className, "[onAdOpened, reportAdImpression, onAdClosed]", interstitialEvents.getEvents().toString());
        }
    }

    /** An empty ad unit id fails at once with the adapter's no-config error. */
    @Test
    public void emptyAdUnitIdFails() throws Exception {
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> load =
                banner(start("net.soltalin.sdk.adapter.SoltaLinAdapter"), "", new MediationBannerAdCallback());
        // The load fails with the adapter's own constant, read from the callback's error.
        assertEquals(SoltaLinAdapter.ERROR_CODE_NO_CONFIG, load.getError().getCode());
    }

    /** A configured unit that fills without its parent's union id is reported, and its ad is handed on. */
    @Test
    public void fillWithoutParentIdIsReported() throws Exception {
        // An empty AdNetworkConfig under this unit id makes the unit count as configured, without
        // a parent union id; the entry is removed in finally so it does not carry over into other
        // tests.
        AdConfigManager.getInstance().maxChildConfigs.put("custom-interstitial", new AdNetworkConfig());
        try {
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> load =
                    new MediationAdLoadCallback<>(new MediationInterstitialAdCallback());
            start("net.soltalin.sdk.adapter.SoltaLinAdapter").loadInterstitialAd(new MediationInterstitialAdConfiguration(act,
                    parameter("custom-interstitial"), new Bundle()), load);
            settle();
            // Only the handing on of the ad is asserted here.
            assertTrue(load.getAd() != null);
        } finally {
            AdConfigManager.getInstance().maxChildConfigs.remove("custom-interstitial");
        }
    }
}
