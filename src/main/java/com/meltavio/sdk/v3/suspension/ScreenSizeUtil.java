/*
 * Converts dp to pixels and reads the screen width from the system display metrics.
 */
package com.meltavio.sdk.v3.suspension;

import android.content.res.Resources;

/**
 * Screen size helpers for the floating icon; they read the system display metrics, so they need
 * no Context.
 */
public class ScreenSizeUtil {

    private ScreenSizeUtil() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
