/*
 * setMultiSdkInterface records the game's Activity, appId and appKey in static fields and
 * registers HandV3Sdk.getInstance() with MultiSdkInterfaceImpl. Until it runs, getActivity gives
 * null, the id getters give "", and MultiSdkInterfaceImpl has no SDK to hand out.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;

import com.meltavio.mutisdk.library.api.MultiSdkInterfaceImpl;
import com.meltavio.sdk.v3.common.HandV3Sdk;

/**
 * Registers the SDK behind MultiSdkInterface (HandV3Sdk) and keeps what the game passed to gameInit.
 */
public class MultiSdkInterfaceUtil {

    /**
     * Plain static fields: each call overwrites all three, and sActivity keeps its Activity
     * referenced until the next call.
     */
    private static Activity sActivity;
    private static String sAppId;
    private static String sAppKey;

    private MultiSdkInterfaceUtil() {}

    public static void setMultiSdkInterface(Activity activity, String appId, String appKey) {
        sActivity = activity;
        sAppId = appId;
        sAppKey = appKey;
        MultiSdkInterfaceImpl.getInstance().setMultiSdkInterface(HandV3Sdk.getInstance());
    }

    /** The activity the game passed to gameInit. */
    public static Activity getActivity() {
        return sActivity;
    }

    /** The appId the game passed to gameInit, or "" before that. */
    public static String getAppId() {
        return sAppId == null ? "" : sAppId;
    }

    /** The appKey the game passed to gameInit, or "" before that. */
    public static String getAppKey() {
        return sAppKey == null ? "" : sAppKey;
    }
}
