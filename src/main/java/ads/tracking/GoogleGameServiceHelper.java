/*
 * Exposes the GoogleGameServiceProvider to the game as static calls for sign-in, achievements,
 * leaderboards, user info and activity lifecycle hooks. Each method fetches the provider from
 * ProviderRegistry anew and forwards its arguments unchanged; when none is registered, actions do
 * nothing and queries return fixed defaults of 0, an empty string or false. Callbacks such as the
 * sign-in callback are not invoked on that path, so callers must not wait on them when the
 * provider is absent.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;

import router.ProviderRegistry;

public class GoogleGameServiceHelper {
    /**
     * Returns 0 when no provider is registered; callers cannot tell that case from a provider that
     * itself returns 0.
     */
    public static int getAccountStatus() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
           return provider.getAccountStatus();
        }
        return 0;
    }

    /**
     * Without a provider this method never invokes the callback.
     */
    public static void signIn(GameServiceSignInCallback callback) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.signIn(callback);
        }
    }

    /**
     * count, total_count and achievement_id go to the provider unchanged; total_count is a String
     * while the other two are ints.
     */
    public static void unlockAchievements(int count, String total_count, int achievement_id) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.unlockAchievements(count, total_count, achievement_id);
        }
    }

    public static String getUserInfo() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            return provider.getUserInfo();
        }
        return "";
    }

    public static void onResume() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.onResume();
        }
    }

    public static void init(Activity activity) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.init(activity);
        }
    }

    public static void signOut() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.signOut();
        }
    }

    /**
     * type is forwarded as an int without validation here; the provider decides which values it
     * accepts.
     */
    public static void showLeaderboards(String leaderboardId, int type) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.showLeaderboards(leaderboardId, type);
        }
    }

    /**
     * Falls back to false, the same value a provider could return, when no provider is registered.
     */
    public static boolean getShowAchievementsEntrance() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            return provider.getShowAchievementsEntrance();
        }
        return false;
    }

    public static void onActivityResult(int code, int resultCode, Intent data) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.onActivityResult(code, resultCode, data);
        }
    }

    public static void showAchievements() {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.showAchievements();
        }
    }

    public static void updateScore(String leaderboardId, int score) {
        GoogleGameServiceProvider provider = ProviderRegistry.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (null != provider) {
            provider.updateScore(leaderboardId, score);
        }
    }
}
