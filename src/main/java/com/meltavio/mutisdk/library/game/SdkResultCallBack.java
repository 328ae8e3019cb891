/*
 * Game-side receiver of an SDK result: onSuccess with a Bundle of values, or onFailture with a
 * code and message.
 */
package com.meltavio.mutisdk.library.game;

import android.os.Bundle;

/**
 * Result of an SDK call as the game receives it.
 */
public interface SdkResultCallBack {

    void onSuccess(Bundle bundle);

    void onFailture(int errCode, String errMsg);
}
