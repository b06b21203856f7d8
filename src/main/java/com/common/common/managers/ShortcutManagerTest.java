package com.common.common.managers;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class ShortcutManagerTest implements ShortcutManager {
    @Override
    public void init(Activity act, Intent intent) {
        QuickLog.debug("COM-ShortcutManager", "Test init");
    }
}
