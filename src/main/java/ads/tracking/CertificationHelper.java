/*
 * Forwards configuration changes, certification checks and pay-limit dialogs to the
 * CertificationProvider looked up in ProviderRegistry on every call. Only startCheckForResult has
 * a fallback: with no provider it reports a result directly, while the other three methods simply
 * do nothing.
 */
package ads.tracking;

import android.content.Context;
import android.content.res.Configuration;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

import router.ProviderRegistry;

public class CertificationHelper {
    public static void onConfigurationChanged(Context context, Configuration newConfig){
        CertificationProvider provider = ProviderRegistry.getInstance().getProvider(CertificationProvider.class);
        if (null != provider) {
            provider.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * The boolean z is passed through untouched; its meaning lies with the provider.
     */
    public static void startCheckForResult(Context context, boolean z, CertificationResultCallback resultCallback){
        CertificationProvider provider = ProviderRegistry.getInstance().getProvider(CertificationProvider.class);
        if (null != provider) {
            provider.startCheckForResult(context, z, resultCallback);
        } else if (null != resultCallback) {
            // With no provider the callback is answered immediately with true for both arguments
            // instead of being left pending.
            resultCallback.onResult(true, true);
        }
    }

    public static void startCheckFromPayLimit(Context context){
        CertificationProvider provider = ProviderRegistry.getInstance().getProvider(CertificationProvider.class);
        if (null != provider) {
            provider.startCheckFromPayLimit(context);
        }
    }

    public static void showLimitPayDialog(Context context){
        CertificationProvider provider = ProviderRegistry.getInstance().getProvider(CertificationProvider.class);
        if (null != provider) {
            provider.showLimitPayDialog(context);
        }
    }
}
