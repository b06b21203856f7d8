/*
 * Forwards shortcut initialisation, feedback and submit events, and the feedback-routing check to
 * the ShortcutProvider fetched from ProviderRegistry on each call. Every method does nothing
 * without a provider, and none returns a result, so the decision made by judgeIsGotoFeedback stays
 * inside the provider.
 */
package ads.tracking;

import android.content.Intent;

import com.common.route.shortcut.ShortcutProvider;

import router.ProviderRegistry;

public class ShortcutHelper {
    public static void init(){
        ShortcutProvider provider = ProviderRegistry.getInstance().getProvider(ShortcutProvider.class);
        if (null != provider) {
            provider.init();
        }
    }

    public static void uploadShortcutFeedbackEvent(Intent intent){
        ShortcutProvider provider = ProviderRegistry.getInstance().getProvider(ShortcutProvider.class);
        if (null != provider) {
            provider.uploadShortcutFeedbackEvent(intent);
        }
    }

    /**
     * The from string is passed through unchanged, as in judgeIsGotoFeedback.
     */
    public static void uploadShortcutSubmitEvent(Intent intent, String from){
        ShortcutProvider provider = ProviderRegistry.getInstance().getProvider(ShortcutProvider.class);
        if (null != provider) {
            provider.uploadShortcutSubmitEvent(intent, from);
        }
    }

    public static void judgeIsGotoFeedback(Intent intent, String from){
        ShortcutProvider provider = ProviderRegistry.getInstance().getProvider(ShortcutProvider.class);
        if (null != provider) {
            provider.judgeIsGotoFeedback(intent, from);
        }
    }
}
