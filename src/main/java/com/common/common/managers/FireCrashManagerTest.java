package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

@Keep
public class FireCrashManagerTest implements FireCrashManager{
    @Override
    public void init(Context context) {
        DYB.eekXX("COM-FireCrashManager", "Test init");
    }

    @Override
    public void logException(Throwable e) {
        if (e!=null)
            DYB.eekXX("COM-FireCrashManager", "Test logException e:"+e.getMessage());
        else {
            DYB.eekXX("COM-FireCrashManager", "Test logException e: null");
        }
    }

}
