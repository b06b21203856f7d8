/*
 * Keeps one lazily created InstallReferrerHelper that fetches the InstallReferrerProvider once, in
 * its constructor, and forwards install-referrer initialisation, UTM source reads and event
 * reports to it. If no provider existed at the first getInstance, each method afterwards does
 * nothing or returns an empty string.
 */
package ads.tracking;

import android.content.Context;

import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;

import router.ProviderRegistry;

public class InstallReferrerHelper {
    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile InstallReferrerHelper instance;
    private static InstallReferrerProvider installReferrerProvider;

    public static InstallReferrerHelper getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerHelper.class) {
                if (instance == null) {
                    instance = new InstallReferrerHelper();
                }
            }
        }
        return instance;
    }

    private InstallReferrerHelper() {
        installReferrerProvider = ProviderRegistry.getInstance().getProvider(InstallReferrerProvider.class);
    }

    public void init() {
        if (null != installReferrerProvider) {
            installReferrerProvider.initInstallReferrer();
        }
    }

    // utm 来源
    public String getAdsUtmSource() {
        if (null != installReferrerProvider) {
            return installReferrerProvider.getAdsUtmSource();
        }
        return "";
    }

    //汇报事件
    public void reportEvent(Context context, int eventId, HashMap<String, Object> dataMap) {
        if (null != installReferrerProvider) {
            installReferrerProvider.onEvent(context, eventId, dataMap);
        }
    }

}
