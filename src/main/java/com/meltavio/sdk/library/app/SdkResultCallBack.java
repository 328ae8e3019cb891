package com.meltavio.sdk.library.app;

import android.os.Bundle;

/**
 * Result callback of the older library layer (same shape as the mutisdk SdkResultCallBack).
 */
public interface SdkResultCallBack {

    void onSuccess(Bundle bundle);

    void onFailture(int errCode, String errMsg);
}
