/*
 * Lets a screen be written as if it were an Activity while BaseAgentAct is the real one.
 * ActDispatcher calls the two-argument form of a callback with superCall wrapping the activity's
 * own version. That form stores superCall in a single field and calls the one-argument form, whose
 * default body, like a screen's super call, takes the stored call out and runs it. Six callbacks
 * (onRestart, onLowMemory, onSaveInstanceState, onPointerCaptureChanged, onTouchEvent,
 * onGenericMotionEvent) have no screen form and run superCall at once. The helpers look the host
 * activity up through ActDispatcher on every call.
 */
package com.common.common.act.v2.template;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.common.common.act.v2.ActDispatcher;

import ui.callback.ActivityHost;
import ui.callback.ResultProvider;
import ui.callback.ViewEventHandler;

/**
 * A screen that runs inside the game activity (BaseAgentAct) instead of being one: ActDispatcher
 * hands it each activity callback as {@code xxx(args, superCall)}, which calls the Activity-style
 * {@code xxx(args)} that a screen overrides; there {@code super.xxx(args)} runs the activity's own
 * version through superCall.
 */
public abstract class ActTemplate implements ActivityHost {
    /**
     * The activity's version of the callback now being routed: one slot, set by call() and emptied
     * by callSuper().
     */
    private ResultProvider<?> superCall;
    /**
     * Null until the host calls setNotifyState, so a screen must check it before use.
     */
    protected ViewEventHandler notifyState;

    public void setNotifyState(ViewEventHandler notifyState) {
        this.notifyState = notifyState;
    }

    /** The activity is being replaced by a new one: the screen lets go of it. */
    public void onDetachedFromActivity() {
    }

    private void call(ResultProvider<?> call) {
        // Overwrites any call still pending; if a screen's override skipped super, the earlier
        // callback's version is dropped here and never runs.
        superCall = call;
    }

    @SuppressWarnings("unchecked")
    private <T> T callSuper(T otherwise) {
        ResultProvider<?> call = superCall;
        // Cleared before running, so a second super call in the same override gets the default
        // instead of running the activity's version twice. It also lets a callback routed while
        // the activity's version runs store and take its own call.
        superCall = null;
        // With nothing pending, for example when a screen calls dispatchKeyEvent(event) itself,
        // the default comes back: null for the void forms, false for the boolean ones. The
        // unchecked cast holds because the boolean callbacks get a Boolean-typed superCall.
        return call == null ? otherwise : (T) call.getValue();
    }

    // Helpers that act on the host activity

    @Override
    public Activity getAct() {
        // Looked up on each call rather than kept, so every helper below acts on whatever activity
        // ActDispatcher holds at that moment.
        return ActDispatcher.getInstance().getActivity();
    }

    @Override
    public void finishAct() {
        getAct().finish();
    }

    public Window getWindow() {
        return getAct().getWindow();
    }

    public Intent getIntent() {
        return getAct().getIntent();
    }

    public boolean isFinishing() {
        return getAct().isFinishing();
    }

    public Resources getResources() {
        return getAct().getResources();
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    // Callbacks routed by ActDispatcher, each with the activity's own version as superCall

    public void onCreate(Bundle savedInstanceState, ResultProvider<Object> superCall) {
        // Stored before the screen's onCreate runs, so its super.onCreate(savedInstanceState)
        // reaches the activity's own onCreate; a screen that skips super leaves the activity's
        // onCreate unrun.
        call(superCall);
        onCreate(savedInstanceState);
    }

    public void onStart(ResultProvider<Object> superCall) {
        call(superCall);
        onStart();
    }

    public void onRestart(ResultProvider<Object> superCall) {
        // No screen form: the activity's version runs at once, and a screen cannot change this
        // callback.
        superCall.getValue();
    }

    public void onResume(ResultProvider<Object> superCall) {
        call(superCall);
        onResume();
    }

    public void onPause(ResultProvider<Object> superCall) {
        call(superCall);
        onPause();
    }

    public void onStop(ResultProvider<Object> superCall) {
        call(superCall);
        onStop();
    }

    public void onDestroy(ResultProvider<Object> superCall) {
        call(superCall);
        onDestroy();
    }

    public void onLowMemory(ResultProvider<Object> superCall) {
        superCall.getValue();
    }

    public void onTrimMemory(int level, ResultProvider<Object> superCall) {
        call(superCall);
        onTrimMemory(level);
    }

    public void onBackPressed(ResultProvider<Object> superCall) {
        call(superCall);
        onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultProvider<Object> superCall) {
        call(superCall);
        onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig, ResultProvider<Object> superCall) {
        call(superCall);
        onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent, ResultProvider<Object> superCall) {
        call(superCall);
        onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ResultProvider<Object> superCall) {
        call(superCall);
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPointerCaptureChanged(boolean hasCapture, ResultProvider<Object> superCall) {
        superCall.getValue();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, ResultProvider<Object> superCall) {
        call(superCall);
        onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState, ResultProvider<Object> superCall) {
        // Goes straight to the activity as well, so a screen cannot add to outState through this
        // class.
        superCall.getValue();
    }

    public void onWindowFocusChanged(boolean hasFocus, ResultProvider<Object> superCall) {
        call(superCall);
        onWindowFocusChanged(hasFocus);
    }

    public boolean onTouchEvent(MotionEvent event, ResultProvider<Boolean> superCall) {
        // Touch and generic motion events go straight to the activity and return its answer; a
        // screen sees touches only through dispatchTouchEvent.
        return superCall.getValue();
    }

    public boolean dispatchTouchEvent(MotionEvent event, ResultProvider<Boolean> superCall) {
        call(superCall);
        // Returns the screen's answer; the default form returns the activity's answer, or false
        // when superCall was already taken.
        return dispatchTouchEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event, ResultProvider<Boolean> superCall) {
        return superCall.getValue();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, ResultProvider<Boolean> superCall) {
        call(superCall);
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ResultProvider<Boolean> superCall) {
        call(superCall);
        return onKeyUp(keyCode, event);
    }

    public boolean dispatchKeyEvent(KeyEvent event, ResultProvider<Boolean> superCall) {
        call(superCall);
        return dispatchKeyEvent(event);
    }

    // The Activity-style forms a screen overrides; each runs the activity's own version

    public void onCreate(Bundle savedInstanceState) {
        // Runs the activity's version stored by the routed form; called directly, outside a routed
        // callback, it does nothing unless a call is still pending.
        callSuper(null);
    }

    public void onStart() {
        callSuper(null);
    }

    public void onResume() {
        callSuper(null);
    }

    public void onPause() {
        callSuper(null);
    }

    public void onStop() {
        callSuper(null);
    }

    public void onDestroy() {
        callSuper(null);
    }

    public void onTrimMemory(int level) {
        callSuper(null);
    }

    public void onBackPressed() {
        callSuper(null);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callSuper(null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        callSuper(null);
    }

    protected void onNewIntent(Intent intent) {
        callSuper(null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callSuper(null);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        callSuper(null);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        callSuper(null);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The boolean forms answer false when nothing is pending, so the event counts as not
        // handled.
        return callSuper(false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return callSuper(false);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return callSuper(false);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return callSuper(false);
    }
}
