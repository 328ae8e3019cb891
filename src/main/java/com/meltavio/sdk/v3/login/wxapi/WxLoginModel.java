package com.meltavio.sdk.v3.login.wxapi;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

public class WxLoginModel implements WxLogin.Model {

    @Override
    public void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer) {
        CommonNetworkApi.getService(CommonApi.class)
                .wxLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void insertAccoutToDb(String userId, String wxAppId, String refToken, String mobile, String code,
                                 String appId, String token, String userName, String loginType,
                                 String keyColumn, String[] keyValues) {
        try {
            AccountDbUtils.insertOrUpdateAccount(userId, wxAppId, refToken, mobile, code,
                    appId, token, userName, loginType, keyColumn, keyValues);
        } finally {
            AccountDbUtils.closeDb();
        }
    }
}
