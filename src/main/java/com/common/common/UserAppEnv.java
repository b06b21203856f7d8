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
     * In SDK app type the native methods of this instance are called directly; otherwise the call
     * goes to the process-wide instance from getAppEnv().
     */
    public Object jniCallHelper(String functionName, Object params) {
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return jniCall(functionName, params);
		} else {
			return getAppEnv().jniCall(functionName, params);
		}
	}
	/**
	 * Same routing as jniCallHelper; the timeout is passed through in seconds.
	 */
	public Object sendAndRecvByClientHelper(String functionName, String cmdName, String send, int recvTimeOutSeconds){
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendAndRecvByClient(functionName, cmdName, send, recvTimeOutSeconds);
		} else {
			return getAppEnv().sendAndRecvByClient(functionName, cmdName, send, recvTimeOutSeconds);
		}
	}
	public Object sendDataByClientHelper(String functionName, String cmdName, String send, int type){
		if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendDataByClient(functionName, cmdName, send, type);
		} else {
			return getAppEnv().sendDataByClient(functionName, cmdName, send, type);
		}
	}
	/**
	 * The process-wide instance (made on first use) and the application context (set by
	 * initStaticLibrary).
	 */
	public static synchronized UserAppEnv getAppEnv() {
		if (appJni == null) {
			appJni = new UserAppEnv();
		}
		return appJni;
	}
	public static Context getAppMain() {
		return appContext;
	}
	public static AssetManager getAssetManager() {
		return appContext.getAssets();
	}
	/**
	 * No native library ships with this build, so none is loaded: the native methods above throw
	 * UnsatisfiedLinkError if called. The start itself calls none of them.
	 */
	public static void initStaticLibrary(Context xApplication) {
		appContext = xApplication;
	}
}
