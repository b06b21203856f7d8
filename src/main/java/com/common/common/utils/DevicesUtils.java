/*
 * Gathers device facts for reports: an id, model, locale and time zone, carrier, CPU, memory,
 * screen and file hashes. Methods without a Context reach the system through app(), the
 * application from UserAppHelper, and the others use the Context passed in. The id is the only
 * shared state. getDeviceId computes it on first use and keeps it in a static field, and the other
 * id methods (getUserId, getDeviceInfoBy and the rest) return that same value. The hardware
 * identifiers and the game account fields are constant empty strings.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.common.common.UserAppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts for reports: ids, model, locale, memory, screen. Hardware ids that apps can no
 * longer read (IMEI, IMSI, serial, MAC, OAID) are "".
 */
public class DevicesUtils {
    /**
     * Cached id for the process: null until the first getDeviceId call, then kept until a reread
     * replaces it.
     */
    private static String deviceId;

    private static Context app() {
        return UserAppHelper.getApplication();
    }

    /** ANDROID_ID, or a random id kept in the preferences where there is none. */
    public static String getDeviceId(boolean reread) {
        // A reread replaces the cached value with a fresh lookup; otherwise the first result
        // stands for the life of the process.
        if (deviceId == null || reread) {
            String id = getAndroidId();
            // An empty ANDROID_ID (getAndroidId turns null into "") falls back to the stored
            // random UUID, so the id returned is never empty.
            if (TextUtils.isEmpty(id)) {
                id = getDeviceUuid();
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getDeviceId() {
        return getDeviceId(false);
    }

    public static String getUserId() {
        return getDeviceId(false);
    }

    public static String getUserId(boolean reread) {
        return getDeviceId(reread);
    }

    public static String zmJb() {
        return getDeviceId(false);
    }

    /**
     * showSdInfo is not read; the result is the cached device id.
     */
    public static String getDeviceInfoBy(boolean showSdInfo) {
        return getDeviceId(false);
    }

    public static String getAndroidId() {
        // Settings.Secure can return null for ANDROID_ID; that becomes "" so callers can test it
        // with isEmpty.
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random id made once and kept in the preferences. */
    public static String getDeviceUuid() {
        String uuid = SharedPreferencesUtil.getInstance().getString("COM_DEVICE_UUID", "");
        // Only an empty or missing stored value makes a new UUID, so after the first call the same
        // text comes back until the preference is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setString("COM_DEVICE_UUID", uuid);
        }
        return uuid;
    }

    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getDeviceSn() {
        return "";
    }

    public static String getDeviceMac() {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** The device's region (country code). */
    public static String getDeviceInfo(Context context) {
        return getCountry(context);
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the system-wide configuration from Resources.getSystem(), so a Locale.setDefault call
     * inside the app changes getLanguage but not this.
     */
    public static String getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator name both give "".
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI, e.g. "arm64-v8a"; an
        // empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager; totalMem and availMem are in bytes.
     */
    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return memory(context).totalMem;
    }

    /**
     * Same value as getTotalMemory. DeviceLevelUtils.getDeviceLevel shifts it right by 30 to whole
     * GiB, so 5.8 GiB counts as 5.
     */
    public static long getMemorySize(Context context) {
        return memory(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return memory(context).availMem;
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Current width and height in pixels, e.g. "1080x2340"; the two swap when the device is
        // rotated.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * smallestScreenWidthDp is the shorter side in dp, so the answer does not change on rotation;
     * 600dp is the usual tablet threshold.
     */
    public static boolean isTablet(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600;
    }

    public static boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure();
    }

    public static boolean isDeviceRooted() {
        // Returns true as soon as a file named su exists in any of these five directories; only
        // its existence is checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static File getApkFile(Context context) {
        return new File(context.getApplicationInfo().sourceDir);
    }

    /** Hex MD5 of the file's bytes, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is fed to the digest.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x on a Byte prints its unsigned value as two digits, so -1 becomes "ff" and 5
                // becomes "05", giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, returns "" instead of throwing.
            return "";
        }
    }

    /** The game account, server, server group and resource version: this app's game sets none. */
    public static String getAccountId() {
        return "";
    }

    public static String getServerId() {
        return "";
    }

    public static String getServerGroupId() {
        return "";
    }

    public static String getResourceVersion() {
        return "";
    }
}
