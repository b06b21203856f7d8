/*
 * Base activity that forces font scale to 1 and builds its layout and an ActivityHelper during
 * onCreate. It reports pause and resume to ActivityHelper, and reports resume to UserAppHelper.
 * Subclasses override initLayout and onStartRun, and onStartRun runs on the first resume only.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.ActivityHelper;
import com.common.common.UserAppHelper;

public class BaseAct extends AppCompatActivity {
    /**
     * Stays null until setup runs from onCreate, so getBaseHelper returns null before then.
     */
    protected ActivityHelper helper = null;
    protected boolean started = false;

    public void finishAct() {
        finish();
    }

    public Activity getAct() {
        return this;
    }

    public ActivityHelper getBaseHelper() {
        return helper;
    }

    /**
     * Forces fontScale to 1 so sp-sized text ignores the system font size. Example: fontScale 1.3
     * with density 2.75 gives resources with fontScale 1 and scaledDensity 2.75, so 1sp equals
     * 1dp.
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

    protected void initLayout() {
    }

    public void initBaseActivityHelper() {
        helper = new ActivityHelper();
        helper.init(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        ActivityHelper.onPause(this);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        UserAppHelper.getInstance().recordActivity(this);
        ActivityHelper.onResume(this);
        // Overrides of onStartRun must call super, or started stays false and they run again on
        // every resume.
        if (!started) {
            onStartRun();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    public void onStartRun(){
        started = true;
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * initLayout runs before the helper exists, so overrides of it cannot rely on helper.
     */
    protected void setup() {
        initLayout();
        initBaseActivityHelper();
    }

}
