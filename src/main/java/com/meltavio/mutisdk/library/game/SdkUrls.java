/*
 * BASE_URL is read once, on first use of the class, from the serverUrl config property through
 * GameApplication's context, so it needs GameApplication.onCreate to have run first.
 */
package com.meltavio.mutisdk.library.game;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;

/**
 * Server address of the older form posts (setting serverUrl, without trailing slash).
 */
public class SdkUrls {

    public static final String BASE_URL = AppUtil.getConfig(GameApplication.getContext()).getProperty("serverUrl");

    private SdkUrls() {}
}
