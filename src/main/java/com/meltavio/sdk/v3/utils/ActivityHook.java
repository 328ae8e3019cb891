/*
 * Clears a fixed screen orientation on translucent or floating activities by rewriting the
 * activity's private ActivityInfo through reflection. hookOrientation first checks the API level
 * and then the theme, and only after both checks pass does it touch the field.
 */
package com.meltavio.sdk.v3.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Workaround for Android 8.0 (API 26), which throws "Only fullscreen opaque activities can request
 * orientation" when a translucent or floating activity has a fixed orientation. Call it before
 * super.onCreate. On every other API level, and for opaque activities, it does nothing.
 */
public class ActivityHook {

    private ActivityHook() {
    }

    public static void hookOrientation(Activity activity) {
        // Both checks run before any reflection, so other API levels and opaque themes never reach
        // the field access.
        if (Build.VERSION.SDK_INT != 26 || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            // If the private field is missing or inaccessible, the exception is caught and only
            // logged, and the activity keeps its orientation.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            L.e("hookOrientation: " + e.getMessage());
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        return themeFlag(activity, android.R.attr.windowIsTranslucent)
                || themeFlag(activity, android.R.attr.windowIsFloating);
    }

    private static boolean themeFlag(Activity activity, int attr) {
        // The attribute is read from the activity's theme; recycle in finally returns the array
        // even when getBoolean throws.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
    }
}
