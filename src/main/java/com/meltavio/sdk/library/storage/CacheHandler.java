/*
 * Serves the ad-SDK ids by looking each key up in the settings that AppUtil.getConfig loads, and
 * keeps one in-memory new device id that callers set. Each getter does a fresh lookup, so it
 * follows the cached Properties object, including values set on it later. Nothing here is written
 * to disk, so the device id is "" again after the process restarts.
 */
package com.meltavio.sdk.library.storage;

import android.content.Context;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * The ad-SDK ids (from the settings) and the new device id.
 */
public class CacheHandler {

    private static final CacheHandler instance = new CacheHandler();
    /**
     * volatile, so a value set on one thread is seen by readers on others; it starts as "" and is
     * never null.
     */
    private volatile String newDeviceId = "";

    private CacheHandler() {
    }

    public static CacheHandler getInstance() {
        return instance;
    }

    public void setNewDeviceId(String id) {
        // null is stored as "", which keeps getNewDeviceId non-null.
        newDeviceId = id == null ? "" : id;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    /**
     * Returns "" when there is no application context yet or the key is missing. Spaces around a
     * value are trimmed, so "  123 " becomes "123".
     */
    private static String setting(String key) {
        Context ctx = GameApplication.getContext();
        if (ctx == null) {
            return "";
        }
        return AppUtil.getConfig(ctx).getProperty(key, "").trim();
    }

    public String getAiqiyiAppid() {
        return setting("aiqiyiAppId");
    }

    public String getGdtUserActionSetID() {
        return setting("gdtUserActionSetId");
    }

    public String getGdtAppSecretKey() {
        return setting("gdtAppSecretKey");
    }

    public String getGdtChannelId() {
        return setting("gdtChannelId");
    }

    public String getKuaishouAppid() {
        return setting("kuaishouAppId");
    }

    public String getKuaishouAppName() {
        return setting("kuaishouAppName");
    }

    public String getKuaishouAppChannel() {
        return setting("kuaishouAppChannel");
    }

    public String getGismAppId() {
        return setting("gismAppId");
    }

    public String getGismAppName() {
        return setting("gismAppName");
    }

    public String getGismAppChannel() {
        return setting("gismAppChannel");
    }

    public String getBaiduAppId() {
        return setting("baiduAppId");
    }

    public String getBaiduAppKey() {
        return setting("baiduAppKey");
    }
}
