/*
 * Application for the game. It installs a provider hook before the base context is attached, then
 * marks itself as a game app of the Unity type in onCreate. It also routes the two- and
 * four-argument registerReceiver overloads through the exported-flag variants on Android 13 and
 * later.
 */
package com.common.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

import appcore.ProviderHook;

public class GameApp extends UserApp {

    protected List<Class<?>> registeredClasses = new ArrayList<>();


    @Override
    protected void attachBaseContext(Context base) {
        // The hook runs before super.attachBaseContext, so it is in place before the application
        // gets its base context.
        ProviderHook.getInstance().hookProviders();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isGameApp = true;
        // The game runs in Unity; set before anything asks for the game callback path.
        UserAppHelper.setAppType(AppType.U3D_GAME_APP);
    }

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) every receiver registered through this overload is marked
        // RECEIVER_EXPORTED. Older versions call the plain overload unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Nullable
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}
