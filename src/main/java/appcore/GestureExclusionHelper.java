/*
 * Sets, from Android 10 (API 29) on, the areas of a view where system gestures such as edge-swipe
 * back are not handled by the system. With exclusionForBack true it excludes one rectangle sized
 * from the display metrics; with false it passes a single empty rectangle, so no area is excluded.
 */
package appcore;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

public class GestureExclusionHelper {

    /**
     * 设置Android Q手势冲突排除区域
     * for android Q （API level >= 29）
     * @param exclusionForBack 排除左右滑动返回手势
     */
    public static void setGestureExclusion(Activity activity, View webView, boolean exclusionForBack){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if(webView == null || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        ArrayList<Rect> exclusionRectList = new ArrayList<>(2);
        if (exclusionForBack) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The rectangle spans the full display width from the top down to 16 dp above the
            // bottom. For example, heightPixels 2400 and density 2.75 give 2400 - 44 = 2356, which
            // leaves the bottom strip to system gestures.
            int rectHeight = metrics.heightPixels - (int)(metrics.density * 16f);
            Rect leftRect = new Rect(0, 0,
                    metrics.widthPixels, rectHeight);
            exclusionRectList.add(leftRect);
        } else {
            exclusionRectList.add(new Rect());
        }
        webView.setSystemGestureExclusionRects(exclusionRectList);
    }
}
