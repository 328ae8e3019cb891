/*
 * Sends one real-name check to the server through the shared network service.
 */
package com.meltavio.sdk.v3.realname;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;

public class RealNameModel implements RealName.Model {

    @Override
    public void realName(String idCard, String name, BaseObserver<BaseResponse<ResultRemaStatusBody>> observer) {
        // RequestMapUtils builds the request map from the ID number and name; applySchedulers
        // wires the observer in, so the answer reaches the caller only through it.
        CommonNetworkApi.getService(CommonApi.class)
                .realName(RequestMapUtils.getInstance().realName(idCard, name))
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }
}
