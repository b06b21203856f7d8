package ads.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.UserAppHelper;

/**
 * HPE 体验版工具类
 * 用于检测当前运行设备是否支持 Google Play Experience 特性
 *
 */
public class PlayExperienceChecker {

    /**
     * 判断设备是否支持 HPE 体验版
     *
     * @param context 上下文，用于访问系统服务和检测包功能
     * @return true 表示支持 HPE 体验版，false 表示不支持或参数错误
     */
    public static boolean hasPlayExperience(Context context) {
        // 参数校验：context 不能为空
        if (null == context) {
            // A null context counts as not supported rather than an error.
            return false;
        }

        // 获取当前 App 的 PackageManager
        PackageManager packageManager = context.getPackageManager();
        // Guards against a missing package manager so the feature check cannot throw.
        if (null == packageManager) {
            return false;
        }

        // 判断系统是否支持 HPE 体验版功能
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * 判断当前设备是否支持 HPE 体验版（简化调用）
     * 这个方法直接从 UserAppHelper 中获取全局 Context 来判断
     *
     * @return true 表示当前设备支持 HPE 体验版，false 表示不支持
     */
    public static boolean isPlayExperience() {
        // Depends on UserAppHelper already holding the application context.
        return hasPlayExperience(UserAppHelper.getInstance().getContext());
    }
}
