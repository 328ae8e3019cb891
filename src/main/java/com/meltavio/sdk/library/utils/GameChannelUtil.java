/*
 * Returns the trimmed channelId setting, using the activity as its Context, or "" when the setting
 * is missing.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;

/**
 * The publish channel of the game (setting channelId).
 */
public class GameChannelUtil {

    private GameChannelUtil() {}

    public static String getGamePublishChannel(Activity activity) {
        return AppUtil.getChannelId(activity);
    }
}
