package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package data.
 */
public class PackageInfoHelper {

    /**
     * The app's ApplicationInfo with the manifest's meta-data, or null when it can't be read.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            // GET_META_DATA makes metaData filled. Without it that bundle is null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null.
            return null;
        }
    }
}
