/*
 * A volatile flag shared across threads, false until setIsFinishLogin(true) is called. It is not
 * stored anywhere, so a new process starts at false.
 */
package com.meltavio.sdk.library.control;

import android.content.Context;

/**
 * Whether a login has finished, so that a pay can ask for a login first.
 */
public class LoginBeforePayUtil {

    private static volatile boolean isFinishLogin = false;

    public static void setIsFinishLogin(boolean finished) {
        isFinishLogin = finished;
    }

    public static boolean getIsFinishLogin(Context ctx) {
        return isFinishLogin;
    }
}
