/*
 * A lazily created singleton whose fetchConfig asks LocationUtils.requestLocation for a result. It
 * logs the returned string under tag and forwards it unchanged to the caller's Callback as success
 * or failure.
 */
package appcore;

import com.common.common.utils.LocationUtils;
import com.common.common.utils.LogUtil;

public class SettingsLoader {
    private static volatile SettingsLoader instance;
    public static String tag = "";

    private SettingsLoader() {

    }

    /**
     * Double-checked locking on the volatile instance yields a single instance even when first
     * called from several threads.
     */
    public static SettingsLoader getInstance() {
        if (instance == null) {
            // Java同步锁
            synchronized (SettingsLoader.class) {
                if (instance == null) {
                    instance = new SettingsLoader();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onSuccess(String o);
        void onFail(String o);
    }

    /**
     * callback must be non-null; it is only used when LocationUtils reports back.
     */
    public void fetchConfig (Callback callback) {
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onSuccess(String o) {
                LogUtil.log(tag, "" + o);
                callback.onSuccess(o);
            }

            @Override
            public void onFail(String o) {
                LogUtil.log(tag, "" + o);
                callback.onFail(o);
            }
        });
    }
}
