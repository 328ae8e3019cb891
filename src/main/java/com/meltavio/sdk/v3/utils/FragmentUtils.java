/*
 * Swaps a fragment into a container with one replace transaction.
 */
package com.meltavio.sdk.v3.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts a fragment into a container of the activity, replacing the one shown there.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // replace removes the fragments already in frameId; commit is queued rather than run at
        // once, and it throws if the activity state is already saved.
        fragmentManager.beginTransaction()
                .replace(frameId, fragment)
                .commit();
    }
}
