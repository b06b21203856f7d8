/*
 * Process-wide single dispatcher that forwards an activity's lifecycle, input and result callbacks
 * to a template object, which it creates by reflection from the app package. attach, called from
 * the activity's onCreate, replaces the instance and detaches any previous template.
 * createAndStart later drives the template through create, start, resume and focus. Until that
 * focus step sets delegate, every dispatch and route method runs the supplied callback instead,
 * which the activity uses to call its own super implementation. The template sets the activity's
 * content through a ViewEventHandler the dispatcher installs.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.act.v2.template.ActTemplate;

import ui.callback.ActivityHost;
import app.analytics.OnlineTimeStore;
import ui.callback.ResultProvider;
import ui.callback.ViewEventHandler;

public class ActDispatcher {
    public static final String EXTRA = "act_extra";
    /**
     * Set only by activateTemplate. While it is null, callbacks fall through to the activity's
     * defaults.
     */
    private ActTemplate delegate;
    /**
     * True until setHost receives a host that is also a Context. Each new instance made by attach
     * starts at true again.
     */
    private boolean standalone = true;
    private Activity activity;
    private Bundle savedState;
    private ActivityHost host;

    /**
     * Created by loadTemplate and driven directly during startup, before it is copied into
     * delegate.
     */
    private ActTemplate loadedTemplate;

    private static ActDispatcher instance;

    private ActDispatcher(){

    }

    /**
     * attach must run first: createAndStart reads activity, and on an instance created here it
     * would throw NullPointerException.
     */
    public static ActDispatcher getInstance(){
        if (instance == null){
            instance = new ActDispatcher();
        }
        return instance;
    }

    // 绑定新的 Activity 前先让旧模板解绑
    static void attach(Activity activity, Bundle savedState) {
        if (instance != null && instance.loadedTemplate != null) {
            instance.loadedTemplate.onDetachedFromActivity();
        }
        // A fresh instance drops delegate, host and the old template, so each attached activity
        // loads its own template.
        instance = new ActDispatcher();
        instance.activity = activity;
        instance.savedState = savedState;
    }

    /**
     * Each dispatch method follows one rule. With a delegate, the template receives the event
     * together with the callback. Without one, the callback runs at once, which for the activity
     * means its super implementation.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data, callback);
        } else {
            callback.getValue();
        }

    }

    public void dispatchBackPressed(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onBackPressed(callback);
        } else {
            callback.getValue();
        }

    }

    public void dispatchConfigChanged(@NonNull Configuration newConfig, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig, callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchDestroy(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onDestroy(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchLowMemory(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onLowMemory(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchNewIntent(Intent intent, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onNewIntent(intent, callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchPause(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onPause(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        } else {
            callback.getValue();
        }
    }

    /**
     * Unlike the other dispatch methods, nothing runs when delegate is null. The activity calls
     * super itself before dispatching this event.
     */
    public void dispatchPointerCapture(boolean hasCapture, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onPointerCaptureChanged(hasCapture, callback);
        }
    }


    public void dispatchRestart(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onRestart(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchRestoreState(Bundle savedInstanceState, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onRestoreInstanceState(savedInstanceState, callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchResume(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onResume(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchSaveState(Bundle outState, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onSaveInstanceState(outState, callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchStart(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onStart(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchStop(ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onStop(callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchTrimMemory(int level, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onTrimMemory(level, callback);
        } else {
            callback.getValue();
        }
    }

    public void dispatchWindowFocus(boolean hasFocus, ResultProvider<Object> callback) {
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus, callback);
        } else {
            callback.getValue();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    private Activity findActivity() {
        if (activity != null) {
            return activity;
        }
        return null;
    }

    public ActivityHost getHost() {
        return this.host;
    }

    /**
     * What the screen that started the activity handed it under EXTRA (the welcome screen hands a
     * splash.SplashParam), or null.
     */
    public OnlineTimeStore getExtra() {
        // Reads the Serializable extra stored under EXTRA and casts it to OnlineTimeStore. Returns
        // null when no activity is attached or the intent lacks the extra.
        return activity == null ? null : (OnlineTimeStore) activity.getIntent().getSerializableExtra(EXTRA);
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * The route methods return the template's boolean when a delegate exists, and otherwise the
     * callback's value. That value tells Android whether the event was consumed.
     */
    public boolean routeTouchEvent(MotionEvent event, ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.onTouchEvent(event, callback);
        } else {
            return callback.getValue();
        }
    }

    public boolean routeKeyDown(int keyCode, KeyEvent event, ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.onKeyDown(keyCode, event, callback);
        } else {
            return callback.getValue();
        }
    }

    public boolean routeKeyEvent(KeyEvent event, ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.dispatchKeyEvent(event, callback);
        } else {
            return callback.getValue();
        }
    }

    public boolean routeKeyUp(int keyCode, KeyEvent event, ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.onKeyUp(keyCode, event, callback);
        } else {
            return callback.getValue();
        }
    }

    public boolean routeGenericMotion(MotionEvent event, ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.onGenericMotionEvent(event, callback);
        } else {
            return callback.getValue();
        }
    }

    public boolean routeTouchDispatch(final MotionEvent event,
                                      ResultProvider<Boolean> callback) {
        if (delegate != null) {
            return delegate.dispatchTouchEvent(event, callback);
        } else {
            return callback.getValue();
        }
    }

    /**
     * Reuses a template already loaded through loadTemplate. onCreate runs synchronously with the
     * saved bundle. The three posts then run in queue order on the main thread, so the template
     * sees start, then resume, then focus gain, each on a later loop pass, before it becomes
     * delegate.
     */
    public void createAndStart() {
        if (this.loadedTemplate == null) {
            loadTemplate(activity.getApplication());
        }
        this.loadedTemplate.onCreate(this.savedState, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                return null;
            }
        });
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                startTemplate();
            }
        });
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                resumeTemplate();
            }
        });
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                activateTemplate();
            }
        });
    }

    // 模板获得焦点后才开始接收转发的回调
    private void activateTemplate() {
        loadedTemplate.onWindowFocusChanged(true, new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                return null;
            }
        });
        // From here on, every dispatch and route method hands its event and callback to the
        // template instead of running the callback directly.
        delegate = loadedTemplate;
    }

    private void resumeTemplate() {
        loadedTemplate.onResume(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                return null;
            }
        });
    }

    private void startTemplate() {
        loadedTemplate.onStart(new ResultProvider<Object>() {

            @Override
            public Object getValue() {
                return null;
            }
        });
    }

    /**
     * Needs an accessible no-argument constructor. A missing class, a failed construction or a
     * class that is not an ActTemplate returns null after printing the stack trace.
     */
    ActTemplate createTemplate(String className) {
        try {
            return (ActTemplate) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHost(ActivityHost actHost) {
        // Only a host that is also a Context clears standalone. host is stored either way, null
        // included.
        if (actHost instanceof Context) {
            this.standalone = false;
        }
        this.host = actHost;
    }

    public void loadTemplate(Application application) {
        // The class name is the application package plus .GameAct; for example, package
        // com.example.app loads com.example.app.GameAct.
        this.loadedTemplate = createTemplate(application.getPackageName() + ".GameAct");
        if (this.loadedTemplate == null) {
            // Load failure is fatal, since createAndStart cannot continue without a template.
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        // The template changes the screen through these callbacks: onSelected takes a layout
        // resource id, onViewClick takes a view, and onCancel does nothing.
        this.loadedTemplate.setNotifyState(new ViewEventHandler() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int layout) {
                setContentLayout(layout);
            }

            @Override
            public void onViewClick(View view) {
                setContentView(view);
            }
        });
    }

    /**
     * Both content setters do nothing when no activity is attached.
     */
    private void setContentLayout(int layout) {
        Activity activity = findActivity();
        if (activity != null) {
            activity.setContentView(layout);
        }
    }

    private void setContentView(View view) {
        Activity activity2 = findActivity();
        if (activity2 != null) {
            activity2.setContentView(view);
        }
    }

}
