/*
 * Keeps a game's role info in a private preferences file: a singleton takes the application
 * context from init and, on each submit, writes every entry as a String pair. Entries are merged
 * with what is already stored, so keys missing from a later map keep their older values.
 */
package com.meltavio.sdk.library.roleinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavio.sdk.library.app.GameApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last submitted role info locally (SharedPreferences "meltavio_roleinfo", one String per key).
 */
public class RoleInfoWorker {

    private static final String TAG = "RoleInfoWorker";
    public static final String PREFS = "meltavio_roleinfo";
    /**
     * Eager singleton; the context set by init is shared by every caller.
     */
    private static final RoleInfoWorker instance = new RoleInfoWorker();
    private Context context;

    private RoleInfoWorker() {
    }

    public static RoleInfoWorker getInstance() {
        return instance;
    }

    /**
     * Keeps the application context rather than the activity, so the singleton does not hold the
     * activity after it is destroyed; a null activity leaves any earlier context in place.
     */
    public void init(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /**
     * An empty map keeps what was stored before.
     */
    public void submitRoleInfo(HashMap roleInfo) {
        // Falls back to the context GameApplication.getContext() returns when init has not run;
        // with neither, nothing is written.
        Context ctx = context != null ? context : GameApplication.getContext();
        if (ctx == null || roleInfo == null || roleInfo.isEmpty()) {
            Log.i(TAG, "no role info to keep");
            return;
        }
        // Iterates a copy, so the caller's map is not walked while the editor is filled. Keys and
        // values become strings via String.valueOf, so a null value is stored as the text "null"
        // and an Integer key 5 as "5".
        HashMap<Object, Object> copy = new HashMap<Object, Object>(roleInfo);
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Object, Object> e : copy.entrySet()) {
            editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        // apply writes to disk asynchronously and returns at once; the in-memory preferences
        // already show the new values.
        editor.apply();
    }
}
