package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

/**
 * Kept from shrinking because native code binds to these methods and fields by name.
 */
@Keep
public class UserAppEnv {
	public static final String TAG = "COM-" + "UserAppEnv";
	static UserAppEnv appJni;
	public static Context appContext;

	public native Object jniCall(String functionName, Object params);
	public native String sendAndRecvByClient(String functionName, String cmdName, String send, int recvTimeOutSeconds);
	public native boolean sendDataByClient(String functionName, String cmdName, String send, int type);

    /**
     * In SDK app type the native methods of this class are called directly; otherwise the call is
     * forwarded to the com.common.UserAppEnv instance, which must already be initialised.
     */
    public Object jniCallHelper(String functionName, Object params) {
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return jniCall(functionName, params);
		} else {
			return com.common.UserAppEnv.getAppEnv().jniCall(functionName, params);
		}
	}
	/**
	 * Same routing as jniCallHelper; the timeout is passed through in seconds.
	 */
	public Object sendAndRecvByClientHelper(String functionName, String cmdName, String send, int recvTimeOutSeconds){
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendAndRecvByClient(functionName, cmdName, send, recvTimeOutSeconds);
		} else {
			return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(functionName, cmdName, send, recvTimeOutSeconds);
		}
	}
	public Object sendDataByClientHelper(String functionName, String cmdName, String send, int type){
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendDataByClient(functionName, cmdName, send, type);
		} else {
			return com.common.UserAppEnv.getAppEnv().sendDataByClient(functionName, cmdName, send, type);
		}
	}
	/**
	 * All static accessors delegate to com.common.UserAppEnv; this class keeps no state of its own
	 * for them.
	 */
	public static synchronized com.common.UserAppEnv getAppEnv() {
		return com.common.UserAppEnv.getAppEnv();
	}
	public static Context getAppMain() {
		return com.common.UserAppEnv.getAppMain();
	}
	public static AssetManager getAssetManager() {
		return com.common.UserAppEnv.getAssetManager();
	}
	public static void initStaticLibrary(Context xApplication) {
		com.common.UserAppEnv.initStaticLibrary(xApplication);
	}
}
