package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos engine's CocosJavascriptJavaBridge: there is no script engine, so
 * evalString prints the script to standard output ("[js] ...") and to the log, and keeps it
 * in a list that tests can read through evaluated().
 */
public class CocosJavascriptJavaBridge {

    private static final String TAG = "CocosJsBridge";
    private static final List<String> EVALUATED = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String js) {
        EVALUATED.add(js);
        System.out.println("[js] " + js);
        Log.i(TAG, "[js] " + js);
    }

    /** The scripts given to evalString so far, oldest first (a synchronized list; tests may clear it). */
    public static List<String> evaluated() {
        return EVALUATED;
    }
}
