/*
 * Both calls receive the Activity; onAfter also gets the channel user id as a String.
 */
package com.meltavio.sdk.library.hmdatatrace;

import android.app.Activity;

/**
 * Login trace: called before a channel login and after it (with the channel user id).
 */
public interface IHmLoginTrace {

    void onBefore(Activity activity);

    void onAfter(Activity activity, String channeluserid);
}
