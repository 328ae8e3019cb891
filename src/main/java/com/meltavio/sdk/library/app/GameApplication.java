/*
 * Stores the application Context in a static field during onCreate, so code without a Context can
 * reach it. getContext returns null until that has run.
 */
package com.meltavio.sdk.library.app;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application. It keeps the application context for code that has no Context.
 */
public class GameApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
