/*
 * Keeps one static context and uses it for every resource lookup by name, for the version code and
 * for the ID check. Every lookup goes through getContext, so it also works before init by falling
 * back to GameApplication.
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.meltavio.sdk.library.app.GameApplication;

/**
 * Holds the application context and looks up the SDK's resources by name.
 */
public class Utils {

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_CHARS = "10X98765432";

    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        // The application context is kept in preference to the given one, so the static field does
        // not hold an activity when an application context exists.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to init, or the application's context before init has run.
     */
    public static Context getContext() {
        return sContext != null ? sContext : GameApplication.getContext();
    }

    /**
     * Resource id of the resource called name of the type defType ("id", "layout", "string", ...)
     * in the app's package; 0 if there is none.
     */
    public static int getIdentifier(String name, String defType) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static String getString(int resId) {
        // The resource getters throw Resources.NotFoundException for an id of 0 or an unknown id,
        // such as a name that getIdentifier could not find.
        return getContext().getResources().getString(resId);
    }

    public static int getInt(int resId) {
        return getContext().getResources().getInteger(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    /**
     * True for an 18-character mainland ID number: 17 digits and a valid check character (0-9 or X).
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            // Each of the first 17 characters must be a digit and is multiplied by its weight; any
            // other character ends the check at once.
            sum += (c - '0') * ID_CARD_WEIGHTS[i];
        }
        char check = Character.toUpperCase(idCard.charAt(17));
        // The remainder picks the check character: a weighted sum of 189 gives 189 % 11 = 2, so
        // the last character must be X, and toUpperCase lets a lower-case x pass.
        return check == ID_CARD_CHECK_CHARS.charAt(sum % 11);
    }

    /**
     * versionCode of the app, 0 if it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            Context context = getContext();
            // If the package lookup fails, the catch below returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
