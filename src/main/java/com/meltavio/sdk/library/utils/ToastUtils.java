/*
 * Shows short toasts from any thread by running them on the main looper.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtils {

    private ToastUtils() {}

    public static void showToast(final Context ctx, final String msg) {
        // On the main thread the toast is shown at once; on any other thread a Handler bound to
        // the main looper posts it, with ctx and msg captured for the later run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
