/*
 * Fires one request built by RequestMapUtils.userapkversionMap and only logs the outcome; nothing
 * is returned to the caller and no retry is made.
 */
package com.meltavio.sdk.v3.upvsersion;

import android.util.Log;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;

/**
 * Reports the game's apk version of the logged-in user to the server (api/upApkVersion).
 */
public class UserApkVersion {

    private static final String TAG = "UserApkVersion";

    private UserApkVersion() {
    }

    /**
     * Takes no arguments and gives no result, so callers cannot react to a failure; it shows only
     * in the log under this class's tag.
     */
    public static void upUserApkVersion() {
        CommonNetworkApi.getService(CommonApi.class)
                .upApkVersion(RequestMapUtils.getInstance().userapkversionMap())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        Log.i(TAG, "upApkVersion ok");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e(TAG, "upApkVersion failed: " + e.getMessage());
                    }
                }));
    }
}
