/*
 * Implements AntiAddictionManager; startUnderAgeCheck only writes a debug line and runs no check.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {
    @Override
    public void startUnderAgeCheck() {
        QuickLog.debug("COM-AntiAddictionManager", "Test startUnderAgeCheck");
    }
}
