package com.common.common.managers;

import android.app.Activity;
import android.content.Intent;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface ShortcutManager {
    void init(Activity act, Intent intent);
}
