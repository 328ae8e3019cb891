/*
 * Gives access to two sources: read-only settings from a properties file in the assets, loaded
 * once into a shared Properties object, and values the SDK keeps in a private preferences file.
 * Setting getters go through config and configInt, which trim text and turn missing or non-numeric
 * values into "" or 0. Stored-value getters go through getString and getInt with the same
 * defaults, so "" or 0 means never set. Writers use commit, so a value is on disk when the call
 * returns. The two device ids are created lazily on first read and then kept.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.meltavio.mutisdk.library.game.MultiSdkInterfaceUtil;
import com.meltavio.sdk.library.app.GameApplication;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Settings (assets file config/multiproperty.properties) and the values the SDK stores
 * (SharedPreferences "meltavio_sdk").
 */
public class AppUtil {

    public static final String CONFIG_FILE = "config/multiproperty.properties";
    private static final String PREFS = "meltavio_sdk";

    /**
     * Set only after a successful load; guarded by the class lock through the synchronized
     * getConfig.
     */
    private static Properties sConfig;

    private AppUtil() {}

    /**
     * The settings, loaded from the assets once and cached (tests may call setProperty on the
     * returned object). Without a context or asset an empty Properties is returned and nothing is cached.
     */
    public static synchronized Properties getConfig(Context ctx) {
        // Once the file is loaded, every call returns the same object whatever ctx is passed, so
        // the file is never read again.
        if (sConfig != null) {
            return sConfig;
        }
        if (ctx == null) {
            // A fresh object that is not cached, so a later call with a context still loads the
            // file.
            return new Properties();
        }
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = ctx.getAssets().open(CONFIG_FILE);
            p.load(in);
            sConfig = p;
        } catch (Exception e) {
            // On a missing asset or a parse error sConfig stays null, so the next call tries
            // again; p is still returned and may hold entries read before the failure.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return p;
    }

    /**
     * A missing key gives ""; values that are present are trimmed.
     */
    private static String config(Context ctx, String key) {
        String v = getConfig(ctx).getProperty(key);
        return v == null ? "" : v.trim();
    }

    /**
     * Missing, empty or non-numeric values give 0, for example "" or "yes"; " 1 " is trimmed first
     * and gives 1. A number beyond int range also gives 0.
     */
    private static int configInt(Context ctx, String key) {
        try {
            return Integer.parseInt(config(ctx, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Default "" when the key was never written.
     */
    private static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    /**
     * null is stored as "", matching the read default, so writing null reads back the same as
     * never writing; commit returns only after the write is done.
     */
    private static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * Default 0 when the key was never written.
     */
    private static int getInt(Context ctx, String key) {
        return prefs(ctx).getInt(key, 0);
    }

    private static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).commit();
    }

    // ---- settings ----

    /** The appId the game passed to gameInit. */
    public static String getAppid(Context ctx) {
        // ctx is not used; the value comes from MultiSdkInterfaceUtil, not from the settings file.
        return MultiSdkInterfaceUtil.getAppId();
    }

    public static String getChannelId(Context ctx) {
        return config(ctx, "channelId");
    }

    public static String getSdkVersion(Context ctx) {
        return config(ctx, "sdkVersion");
    }

    public static String getWxid(Context ctx) {
        return config(ctx, "wxAppId");
    }

    public static String getWxKey(Context ctx) {
        return config(ctx, "wxAppSecret");
    }

    public static String getJrttAppid(Context ctx) {
        return config(ctx, "jrttAppid");
    }

    /**
     * Takes its context from GameApplication.getContext(); unless the settings are already cached,
     * a missing context gives an empty Properties and so "".
     */
    public static String getPhoneAuthAppId() {
        return config(GameApplication.getContext(), "phoneAuthAppId");
    }

    public static String getDataRecordTrackingAppid(Context ctx) {
        return config(ctx, "dataRecordTrackingAppid");
    }

    public static int getHasAlipay(Context ctx) {
        return configInt(ctx, "hasAlipay");
    }

    public static String getIsUseWxSdk(Context ctx) {
        return config(ctx, "isUseWxSdk");
    }

    public static int getGameUseSdk(Context ctx) {
        return configInt(ctx, "gameUseSdk");
    }

    public static int getIsDoOpenDataRecord(Context ctx) {
        return configInt(ctx, "isDoOpenDataRecord");
    }

    public static int getIsDoPortrait(Context ctx) {
        return configInt(ctx, "isDoPortrait");
    }

    public static int getIsNextDayLogin(Context ctx) {
        return configInt(ctx, "isNextDayLogin");
    }

    public static int getIsOnlineGame(Context ctx) {
        return configInt(ctx, "isOnlineGame");
    }

    public static int getIsUseSdkLoginPage(Context ctx) {
        return configInt(ctx, "isUseSdkLoginPage");
    }

    // ---- app and resources ----

    public static int getIdByName(String name, String defType, String packageName, Context ctx) {
        // getIdentifier returns 0 when no resource of that name and type exists in packageName.
        return ctx.getResources().getIdentifier(name, defType, packageName);
    }

    public static int getVersionCode(Context ctx) {
        // Gives 0, and getAppVersion gives "", when the package info cannot be read; packageInfo
        // catches any exception and returns null.
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Today as yyyyMMdd, e.g. 20240131. */
    public static int getThisDataTime() {
        // Locale.US keeps ASCII digits whatever the device locale, so parseInt always gets eight
        // digits. As an int the result sorts in the same order as calendar days, so stored days
        // such as noticeDate can be compared with it numerically.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    // ---- device ids (made once, then kept) ----

    public static void setDeviceId(Context ctx) {
        // Creates the id only when none is stored: a random UUID with its dashes removed, 32 hex
        // characters.
        if (getString(ctx, "deviceId").length() == 0) {
            putString(ctx, "deviceId", UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static String getDeviceId(Context ctx) {
        // Calls setDeviceId first, so the read returns a non-empty id even on the very first call.
        setDeviceId(ctx);
        return getString(ctx, "deviceId");
    }

    public static void setNewDeviceId(Context ctx) {
        if (getString(ctx, "newDeviceId").length() == 0) {
            // Unlike deviceId, this keeps the dashes (36 characters). It is stored under its own
            // key and is separate from the in-memory id in CacheHandler.
            putString(ctx, "newDeviceId", UUID.randomUUID().toString());
        }
    }

    public static String getNewDeviceId(Context ctx) {
        setNewDeviceId(ctx);
        return getString(ctx, "newDeviceId");
    }

    // ---- stored values ----

    public static String getToken(Context ctx) {
        return getString(ctx, "token");
    }

    public static void setToken(Context ctx, String token) {
        putString(ctx, "token", token);
    }

    public static String getUserid(Context ctx) {
        return getString(ctx, "userid");
    }

    public static void setUserid(Context ctx, String userid) {
        putString(ctx, "userid", userid);
    }

    public static String getUniqueid(Context ctx) {
        return getString(ctx, "uniqueid");
    }

    public static void setUniqueid(Context ctx, String uniqueid) {
        putString(ctx, "uniqueid", uniqueid);
    }

    public static int getLastSelectLoginType(Context ctx) {
        return getInt(ctx, "lastSelectLoginType");
    }

    public static void setLastSelectLoginType(Context ctx, int type) {
        putInt(ctx, "lastSelectLoginType", type);
    }

    public static boolean getIsActive(Context ctx) {
        // false until setIsActive has written a value.
        return prefs(ctx).getBoolean("isActive", false);
    }

    public static void setIsActive(Context ctx, boolean active) {
        prefs(ctx).edit().putBoolean("isActive", active).commit();
    }

    /** Day (yyyyMMdd) on which the notice was set aside ("not today"). */
    public static int getDataTime(Context ctx) {
        // 0 until set, which is lower than any yyyyMMdd day.
        return getInt(ctx, "noticeDate");
    }

    public static void setDataTime(Context ctx, int date) {
        putInt(ctx, "noticeDate", date);
    }

    /** Day (yyyyMMdd) on which the coupon page was set aside ("not today"). */
    public static int getCouponData(Context ctx) {
        return getInt(ctx, "couponDate");
    }

    public static void setCouponData(Context ctx, int date) {
        putInt(ctx, "couponDate", date);
    }

    public static void setIsDoAppUpdate(Context ctx, int value) {
        putInt(ctx, "isDoAppUpdate", value);
    }

    /** Log upload switch (ingame's simple_switch.log_switch): 1 on. */
    public static int getIsDoOpenLogUpload(Context ctx) {
        return getInt(ctx, "isDoOpenLogUpload");
    }

    public static void setIsDoOpenLogUpload(Context ctx, int value) {
        putInt(ctx, "isDoOpenLogUpload", value);
    }

    /** Toutiao reporting flag: 1 on. */
    public static int getIsOpenJrttData(Context ctx) {
        return getInt(ctx, "isOpenJrttData");
    }

    public static void setIsOpenJrttData(Context ctx, int value) {
        putInt(ctx, "isOpenJrttData", value);
    }

    /**
     * Stores the text as given; the format of kinds is not checked here.
     */
    public static void setSelectLoginTypeNum_firstkind(Context ctx, String kinds) {
        putString(ctx, "firstkind", kinds);
    }

    public static void setSelectLoginTypeNum_secondkind(Context ctx, String kinds) {
        putString(ctx, "secondkind", kinds);
    }
}
