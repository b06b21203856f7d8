/*
 * Activity that routes each lifecycle, input and result callback through ActDispatcher, passing a
 * callback that runs the matching super method, so the app's template can take over those events.
 * onCreate attaches the activity to the dispatcher. The template starts only after the first
 * window-focus gain, through a chain of main-thread posts and TaskHelper.executeResumeBefore that
 * ends in createAndStart. The class also forces font scale to 1 and, on API 33 and up, registers
 * broadcast receivers as not exported.
 */
package com.common.common.act.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import ads.tracking.TaskHelper;

import ui.callback.ResultProvider;

public class BaseAgentAct extends AppCompatActivity {

    /**
     * Becomes true once createAndStart has returned. Before that, focus changes trigger startup
     * instead of being dispatched.
     */
    private boolean initialized = false;
    /**
     * Static and never reset here, so it persists across activity instances in the process. Only
     * the first focus gain in the process schedules startup.
     */
    private static boolean focusHandled = false;

    public Object mUnityPlayer;

    /** 延迟投递启动任务到 UI 线程 */
    private void scheduleStart() {
        // Startup order: focus gain, then post runStartup, then TaskHelper.executeResumeBefore,
        // then postReady, then post initGame, then createAndStart.
        new Handler(Looper.getMainLooper()).post(this::runStartup);
    }

    /** 在 UI 线程创建并启动页面模板 */
    private void initGame() {
        // initialized is set as soon as createAndStart returns, but delegate is set by later
        // posts. Focus events arriving in between still fall through to super.
        ActDispatcher.getInstance().createAndStart();
        initialized = true;
    }

    /** 交给 TaskHelper 执行，回调后再初始化 */
    private void runStartup() {
        // postReady posts initGame to the main looper, so createAndStart runs on the UI thread
        // whatever thread TaskHelper calls back on.
        TaskHelper.executeResumeBefore(this::postReady);
    }

    /** 投递逻辑到 UI 线程 */
    private void postReady() {
        new Handler(Looper.getMainLooper()).post(this::initGame);
    }

    /**
     * The input overrides return the template's answer once it is the delegate, and super's result
     * before that.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return ActDispatcher.getInstance().routeKeyEvent(event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.dispatchKeyEvent(event);
            }
        });
    }

    public boolean dispatchTouchEvent(final MotionEvent event) {
        return ActDispatcher.getInstance().routeTouchDispatch(event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.dispatchTouchEvent(event);
            }
        });
    }


    /**
     * Same font handling as BaseAct: any fontScale other than 1 is set to 1 and scaledDensity
     * becomes density. For example, density 3.0 gives scaledDensity 3.0 instead of 3.9 at
     * fontScale 1.3.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics newDm = res.getDisplayMetrics();
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res = createConfigurationContext(config).getResources();
            newDm.scaledDensity = newDm.density * config.fontScale;
        }
        return res;
    }

    /**
     * Each lifecycle override hands ActDispatcher a callback that calls the super method. Before
     * the template is delegate, the dispatcher runs it at once. Afterwards super runs only if the
     * template invokes the callback.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    public void onBackPressed() {
        ActDispatcher.getInstance().dispatchBackPressed(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        ActDispatcher.getInstance().dispatchConfigChanged(newConfig, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is set, since Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Attaching before super.onCreate gives the dispatcher this activity and bundle, and
        // detaches any template from a previous instance, before lifecycle events start flowing.
        ActDispatcher.attach(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        ActDispatcher.getInstance().dispatchDestroy(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActDispatcher.getInstance().routeGenericMotion(event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return ActDispatcher.getInstance().routeKeyDown(keyCode, event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActDispatcher.getInstance().routeKeyUp(keyCode, event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    public void onLowMemory() {
        ActDispatcher.getInstance().dispatchLowMemory(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    protected void onNewIntent(final Intent intent) {
        ActDispatcher.getInstance().dispatchNewIntent(intent, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }


    protected void onPause() {
        ActDispatcher.getInstance().dispatchPause(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
        // super runs first here because the dispatcher runs nothing for this event when no
        // template is delegate. The callback passed is a no-op.
        super.onPointerCaptureChanged(hasCapture);
        ActDispatcher.getInstance().dispatchPointerCapture(hasCapture, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                return null;
            }
        });
    }

    /**
     * Forwarded like the other events. The annotation limits this method to API 23 and up, where
     * runtime permission results exist.
     */
    @RequiresApi(api = 23)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        ActDispatcher.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    protected void onRestart() {
        ActDispatcher.getInstance().dispatchRestart(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        ActDispatcher.getInstance().dispatchRestoreState(savedInstanceState, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    protected void onResume() {
        ActDispatcher.getInstance().dispatchResume(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        ActDispatcher.getInstance().dispatchSaveState(outState, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    protected void onStart() {
        ActDispatcher.getInstance().dispatchStart(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    protected void onStop() {
        ActDispatcher.getInstance().dispatchStop(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    public boolean onTouchEvent(final MotionEvent event) {
        return ActDispatcher.getInstance().routeTouchEvent(event, new ResultProvider<Boolean>() {

            @Override
            public Boolean getValue() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    public void onTrimMemory(final int level) {
        ActDispatcher.getInstance().dispatchTrimMemory(level, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }

    public void onWindowFocusChanged(final boolean hasFocus) {
        // Before startup, super.onWindowFocusChanged is not called, and focus gain only schedules
        // startup.
        if (initialized) {
            ActDispatcher.getInstance().dispatchWindowFocus(hasFocus, new ResultProvider<Object>() {

                @Override
                public Object getValue() {
                    BaseAgentAct.super.onWindowFocusChanged(hasFocus);
                    return null;
                }
            });
        } else {
            // Losing focus, or a later gain after focusHandled is set, does nothing until
            // initialized becomes true.
            if (hasFocus && !focusHandled) {
                focusHandled = true;
                scheduleStart();
            }
        }
    }

    /**
     * On API 33 (TIRAMISU) and up, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
     * this app and the system. Older versions use the two-argument call without flags.
     */
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /**
     * Same version rule for the variant that takes a broadcast permission and a scheduler handler.
     */
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }
}
