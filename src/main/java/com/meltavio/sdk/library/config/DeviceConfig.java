/*
 * Static helpers that read device identifiers and SDK facts, each returning "" rather than null
 * when a value cannot be had. getIMEI and getIMSI share telephony(), which gives null on Android
 * 10 (Q) and later, without a context, or without READ_PHONE_STATE. In those cases both fall back
 * to "".
 */
package com.meltavio.sdk.library.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * Device and SDK facts sent with requests.
 */
public class DeviceConfig {

    /**
     * Starts as "" and changes only through setUnionDeviceId, which stores "" for null.
     */
    private static String unionDeviceId = "";

    public static String getSdkVersion() {
        Context ctx = GameApplication.getContext();
        if (ctx == null) {
            return "";
        }
        // "" when GameApplication has not yet stored its context; trim drops spaces around the
        // config value.
        return AppUtil.getConfig(ctx).getProperty("sdkVersion", "").trim();
    }

    /**
     * Empty unless the phone state may be read (below Android 10 and READ_PHONE_STATE granted).
     */
    public static String getIMEI(Context ctx) {
        TelephonyManager tm = telephony(ctx);
        if (tm == null) {
            return "";
        }
        // A SecurityException from the getter also gives "", even though the permission check in
        // telephony passed.
        try {
            return notNull(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context ctx) {
        TelephonyManager tm = telephony(ctx);
        if (tm == null) {
            return "";
        }
        try {
            return notNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context ctx) {
        if (ctx == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        if (ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getSysversion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getUnionDeviceId() {
        return unionDeviceId;
    }

    public static void setUnionDeviceId(String id) {
        unionDeviceId = notNull(id);
    }

    public static String getAndroidId(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return notNull(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
