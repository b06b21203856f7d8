package com.common.common.act;

import android.content.Intent;

import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.common.route.WelcomeActRoute;
import com.common.route.privacy.GDPRProvider;

import router.ProviderRegistry;
import splash.SplashParam;

/**
 * The start screen: shows the splash (its window background, then the splash ad it requests) while
 * the start steps run on its first resume, then hands over to the game screen.
 */
public class WelcomeAct extends BaseAct {

    @Override
    public void onStartRun() {
        super.onStartRun();
        // The start steps run after the base class's own start work.
        initControls();
    }

    /**
     * The start steps: the consent flow, the app's start work on this screen, then on to the game
     * screen once the splash that work requested is over (at once when it requested none).
     */
    protected void initControls() {
        GDPRProvider gdpr = ProviderRegistry.getInstance().getProvider(GDPRProvider.class);
        // With no consent provider registered, the start goes on at once.
        if (gdpr == null) {
            startAppTask();
        } else {
            // Whatever the consent result, the start goes on; the code and message are not read.
            gdpr.showGDPRInLauncher(getAct(), (requestId, code, msg) -> startAppTask());
        }
    }

    private void startAppTask() {
        // The callback is set before the splash task starts, so a splash that ends at once still
        // reaches it; failure and success both go on to the game screen.
        WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override
            public void onFail() {
                initSuccess();
            }

            @Override
            public void onSuccess() {
                initSuccess();
            }
        });
        // The subclass's work runs before the splash task starts.
        initAppTask();
        WelcomeActRoute.getInstance().startSplashTask();
    }

    /** The app's start work on this screen; a subclass adds its own. */
    public void initAppTask() {
    }

    /**
     * Start is done: the game screen comes up with this screen's intent (its data and extras) and
     * the splash it is to wait for, or, when it runs already, comes back to the front with that
     * intent; this screen closes.
     */
    public void initSuccess() {
        // A copy, so the launch data and extras pass on without changing this screen's intent.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, BaseAgentAct.class);
        // With CLEAR_TOP and SINGLE_TOP, a game screen that already runs gets the intent as a new
        // intent instead of a second instance starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ActDispatcher.EXTRA, new SplashParam());
        startActivity(intent);
        // This screen closes, so going back from the game screen does not return to it.
        finish();
    }
}
