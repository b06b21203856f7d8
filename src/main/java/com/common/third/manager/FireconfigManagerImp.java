/*
 * Keeps Firebase Remote Config values current. init creates the instance once, applies the minimum
 * fetch interval and starts the first fetch through fetchRemoteConfigProtected, which swallows
 * exceptions. Each completed fetch schedules the next one on a Handler: 30 minutes after a
 * success, 5 seconds after a failure for up to 10 retries, then 30 minutes with the retry count
 * reset. isFetching, retryCount and isSuccess are shared between a fetch and its completion
 * callback. getFireConfigValue reads the currently active value and strips one leading "#".
 */
package com.common.third.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.common.managers.FireconfigManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * 在线参数 Impl用来做一些操作的实现的
 */
@Keep
public class FireconfigManagerImp implements FireconfigManager {
    //是否是测试模式 默认关闭
    private boolean isDeveloperModeModel = false;

    //是否同步成功
    private boolean isSuccess = false;
    /**
     * Set when a request starts and cleared first thing in its completion callback, so requests
     * never overlap.
     */
    private boolean isFetching = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    //同步时间间隔，单位：秒
    public long fierbaseInvitationTime = 30 * 60L;
    /**
     * Counts consecutive failed fetches. It is reset to 0 on success and after the limit is
     * passed.
     */
    private int retryCount = 0;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the wait after a success or after the retries run out.
     */
    public static final long DELAY = 30 * 60 * 1000L;
    public static final int RETRY_NUM = 10;
    /**
     * 5000 ms between retries after a failure.
     */
    public static final long TRY_PERIOD = 5 * 1000L;


    private void fetchRemoteConfig() throws Exception {
        // A call made while a request is pending schedules nothing itself; the pending request's
        // callback schedules the next fetch.
        if (isFetching) {
            //避免重复请求
            Log.d("Fireconfig", "正在请求中莫急");
            return;
        }
        isFetching = true;
        Log.d("Fireconfig", "开始请求");
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Cleared before any rescheduling, so the delayed fetch is not rejected by
                        // the guard.
                        isFetching = false;
                        if (task.isSuccessful()) {
                            //成功之后失败更新次数就归零
                            Log.d("Fireconfig", "获取谷歌在线参数成功");
                            retryCount = 0;
                            // fetchAndActivate yields true only when newly fetched values were
                            // activated. A successful request with no new values therefore leaves
                            // isSuccess false.
                            isSuccess = task.getResult();
                            // A Handler without an explicit looper uses the current thread's
                            // looper; task listeners added without an executor run on the main
                            // thread, so the next fetch is posted there.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("Fireconfig", "30分钟再同步");
                                            fetchRemoteConfigProtected();
                                        }
                                    },
                                    DELAY);
                            Log.d("Fireconfig", "30分钟再同步");
                        } else {
                            retryCount++;
                            // Failures 1 to 10 each retry after 5 seconds. The 11th failure waits
                            // 30 minutes and resets the count, so each cycle makes at most 11
                            // attempts.
                            if (retryCount <= RETRY_NUM) {
                                Log.d("Fireconfig", "同步失败5秒后重试，重试次数：" + retryCount);
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                fetchRemoteConfigProtected();
                                            }
                                        },
                                        TRY_PERIOD);
                            } else {
                                //如果失败的次数大于10 那么 只能等到30分钟到时候重新来吧 搞定之后 retryCount 就清0
                                Log.d("Fireconfig", "失败重试次数大于10次，重试次数：" + retryCount);
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                fetchRemoteConfigProtected();
                                            }
                                        },
                                        DELAY);
                                Log.d("Fireconfig", "30分钟再同步");
                                retryCount = 0;
                            }
                            Log.d(
                                    "Fireconfig",
                                    "获取谷歌在线参数 failed. exception:" + task.getException().toString());
                        }
                    }
                });
    }

    private void fetchRemoteConfigProtected() {
        try {
            fetchRemoteConfig();
        } catch (Exception e) {
            Log.d("Fireconfig", "获取参数异常");
        }
    }


    //fierbaseInvitationTime 这个是你请求的间隔时间 这个间隔时间是多长时间请求一次的时间差
    @Override
    public void init() {
        Log.d("Fireconfig", "init begin");
        // Only the first init sets up the instance and starts the polling chain; later calls only
        // log.
        if (mFirebaseRemoteConfig == null) {
            //获取实例
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            //隔多少秒从谷歌服务器再拉取一次数据
                            .setMinimumFetchIntervalInSeconds(fierbaseInvitationTime)
                            .build();
            if (isDeveloperModeModel) {
                Log.d("Fireconfig", "测试模式生效");
                //测试模式下请求间隔置0
                fierbaseInvitationTime = 0L;
            }
            // The settings are applied asynchronously, and the first fetch starts right away
            // without waiting for them.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            fetchRemoteConfigProtected();
        }
        Log.d("Fireconfig", "init end");
    }


    @Override
    public String getFireConfigValue(String key) {
        Log.d("Fireconfig", "getFireConfigValue key:" + key);
        try {
            // Before init, every key reads as an empty string.
            if (mFirebaseRemoteConfig == null) {
                return "";
            }

            String result = mFirebaseRemoteConfig.getString(key);
            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                // Exactly one character is removed, so "#123" gives "123" and "##a" gives "#a".
                if (result.startsWith("#")) {
                    return result.substring(1);
                }
                return result;
            }
        } catch (Exception e) {
            // Any exception while reading also results in an empty string.
            e.printStackTrace();
        }

        return "";
    }
}
