/*
 * Records a share analytics event, then hands a share request to the system share helper on the
 * main activity's UI thread. The integer type picks the share kind: 0 app, 1 friend, 2 image, 3
 * mini program, 4 file. Every kind gets the market share URL. Type 0 and type 1 do not use the
 * image path. The after-share hook runs on every call, whatever the type and whether a share was
 * started.
 */
package com.common.game.helper;

import android.app.Activity;

import androidx.annotation.Keep;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.game.GameActHelper;
import com.common.game.UserGameHelper;
import com.common.share.SystemShareHelper;

import java.util.HashMap;

@Keep
public class ShareHelper {
    public static final String TAG = "COM-ShareHelper";

    private static void log(String message) {
        UserApp.LogD(TAG, message);
    }

    // 最后一个参数不使用, 直接转发
    public static void shareApp(int type, String title, String text, String img, String[] args, int extra) {
        // The trailing int is dropped, so both overloads behave the same.
        shareApp(type, title, text, img, args);
    }

    /**
     * 分享APP
     *
     * @param type   0:分享app 1:分享好友 2:图片 3:小程序  4:文件
     * @param title  标题
     * @param text   内容
     * @param img    图片或文件路径
     * @param args   附加参数, 可为 null
     */
    public static void shareApp(final int type, final String title, final String text, final String img, String[] args) {
        log("shareApp---type:" + type + ",title:" + title + ",content:" + text + ",imgFile:" + img);

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "system");
        map.put("share_type", "" + type);
        // The event is sent before the activity check, so it is recorded even when no share UI can
        // open.
        BaseActivityHelper.onNewEvent("share", map);

        // A null args becomes an empty array, so the log loop and the share calls always get a
        // non-null array. It must also be final because the Runnable captures it.
        final String[] shareArgs = args == null ? new String[0] : args;
        for (int i = 0; i < shareArgs.length; i++) {
            log("args[" + i + "]:" + shareArgs[i]);
        }
        final Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        // With no main activity, or one that is finishing, nothing is shown, but the event and the
        // after-share hook still happen.
        if (null != activity && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (0 == type) {
                        SystemShareHelper.getInstance().shareApp(activity, title, text, GameActHelper.getMarketShareUrl(), shareArgs);
                    } else if (1 == type) {
                        SystemShareHelper.getInstance().shareFriendRoom(activity, title, text, GameActHelper.getMarketShareUrl(), shareArgs);
                    } else if (2 == type) {
                        SystemShareHelper.getInstance().shareImage(activity, title, text, GameActHelper.getMarketShareUrl(), img, shareArgs);
                    } else if (3 == type) {
                        SystemShareHelper.getInstance().shareWechatApplet(activity, title, text, GameActHelper.getMarketShareUrl(), img, shareArgs);
                    } else if (4 == type) {
                        SystemShareHelper.getInstance().shareFile(activity, title, text, GameActHelper.getMarketShareUrl(), img, shareArgs);
                    }
                }
            });
        }
        // This runs right after posting the Runnable. Called off the UI thread, it can run before
        // the share call has executed.
        UserGameHelper.afterShareApp(0);
    }
}
