/*
 * Answers two storage questions using the context GameApplication.getContext() returns: whether
 * shared external storage is mounted and the app holds write permission, and whether app-specific
 * external storage is usable.
 */
package com.meltavio.sdk.library.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.meltavio.sdk.library.app.GameApplication;

/**
 * External storage checks for the update download.
 */
public class SDCardUtil {

    private SDCardUtil() {}

    /** True when shared external storage is mounted and the app may write to it. */
    public static boolean getPermisonCanUse() {
        Context ctx = GameApplication.getContext();
        // All three conditions must hold; with no context the result is false before the storage
        // state is read.
        return ctx != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app's own external files folder can be used. */
    public static boolean isSDCardAvaiable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        // When shared storage is not mounted, a non-null app external files directory still counts
        // as available.
        Context ctx = GameApplication.getContext();
        return ctx != null && ctx.getExternalFilesDir("") != null;
    }
}
