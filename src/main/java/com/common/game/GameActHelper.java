package com.common.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.BaseAgentAct;
import com.unity3d.player.UnityPlayer;

/**
 * Game-screen work of the game layer: the engine's start in the game activity, the version the
 * app ran before, and small settings the game reads.
 */
public class GameActHelper {
    public static final String TAG = "COM-GameActHelper";
    private static final String KEY_FIRST_INSTALL_VERSION = "first_install_version";
    private static final String KEY_LAST_RUN_VERSION = "last_run_version";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
    private static String previousVersion = "";

    /** A Unity game: the engine's player is made for the game activity and becomes its content. */
    public static void initGame(Activity act) {
        // The activity must be a BaseAgentAct, or the cast throws; the player is stored on it
        // before it becomes the content view.
        UnityPlayer player = new UnityPlayer(act);
        ((BaseAgentAct) act).mUnityPlayer = player;
        act.setContentView(player);
        player.requestFocus();
    }

    /** Keeps the version first installed, and the version that ran before this one. */
    public static void checkAndSaveFirstInstallVersion(Activity act) {
        String version;
        try {
            version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without a version nothing is stored, and previousVersion keeps its old value.
            return;
        }
        // Written only once, so later runs and updates keep the first version installed.
        if (TextUtils.isEmpty(UserAppHelper.getStringPref(KEY_FIRST_INSTALL_VERSION, ""))) {
            UserAppHelper.setStringPref(KEY_FIRST_INSTALL_VERSION, version);
        }
        // Read before the write below, so it holds the former run's version; swapping the two
        // lines would make it equal the current one.
        previousVersion = UserAppHelper.getStringPref(KEY_LAST_RUN_VERSION, "");
        UserAppHelper.setStringPref(KEY_LAST_RUN_VERSION, version);
    }

    /** The version that ran before this start, "" on the first run. */
    public static String getPreviousVersion() {
        return previousVersion;
    }

    /** The soft keyboard's height, kept where the game reads it (UserAppHelper.getIntPref). */
    public static void setKeyBoardHeight(int height) {
        UserAppHelper.setIntPref(KEY_KEYBOARD_HEIGHT, height);
    }

    /** The rating prompt: the app's store page (no in-app review service here). */
    public static void inAppReviewStatic() {
        ActivityHelper.showComment(ActDispatcher.getInstance().getActivity());
    }

    /** Whether the game holds the start interstitial back, and shows or hides the welcome overlay itself. */
    public static boolean delayPlayInterstital() {
        // Read from the ads constants by name; false when the constant is not defined.
        return ConstantReflector.getAdsBoolean("delayPlayInterstital", false);
    }

    public static String getMarketShareUrl() {
        // Store page link built from the package name, so it follows the running app's id.
        return "https://play.google.com/store/apps/details?id=" + UserAppHelper.getApplication().getPackageName();
    }
}
