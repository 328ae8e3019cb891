/*
 * Sends the activation request built by RequestMapUtils and reports the result to the caller's
 * SdkResultCallBack. Any successful response, whatever its body, yields a Bundle whose "gameInit"
 * key holds a completion message. Any failure reaches onFailture with code 1 and the error
 * message.
 */
package com.meltavio.sdk.v3.init;

import android.os.Bundle;
import android.util.Log;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultActiveBody;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;

import java.util.HashMap;

public class HandInit {
    private static final String TAG = "======";

    public static void init(final SdkResultCallBack sdkResultCallBack) {
        HashMap<String, String> params = RequestMapUtils.getInstance().getInitParams();
        Log.e(TAG, "init: "+params.toString() );
        CommonNetworkApi.getService(CommonApi.class)
                .active(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultActiveBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultActiveBody> resultActiveBodyBaseResponse) {
                        // The response body is never read; reaching onSuccess alone counts as
                        // initialized.
                        Bundle bundle = new Bundle();
                        bundle.putString("gameInit","初始化完成");
                        sdkResultCallBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        sdkResultCallBack.onFailture(1,e.getMessage());
                    }
                }));
    }
}
