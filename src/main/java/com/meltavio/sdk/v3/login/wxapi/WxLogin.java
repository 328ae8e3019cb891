/*
 * Declares the WeChat login contract as three nested interfaces. The View shows a dialog for a
 * user name and can close its activity, and the Presenter takes the WeChat id, key, code and
 * refresh token. The Model sends a parameter map to the server and stores the account locally.
 */
package com.meltavio.sdk.v3.login.wxapi;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

/**
 * MVP contract of the WeChat login answer (WXEntryActivity / WxLoginPresenter).
 */
public interface WxLogin {

    interface View extends BaseView<Presenter> {
        void showDialog(String username);

        void finishActivity();
    }

    interface Presenter extends BasePresenter {
        void wxLogin(String wxid, String wxkey, String wxcode, String refToken);
    }

    interface Model {
        /**
         * The server's answer reaches the caller only through the observer; the method itself
         * returns nothing.
         */
        void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer);

        /**
         * Same positional layout as AccountDbUtils.insertOrUpdateAccount.
         */
        void insertAccoutToDb(String userId, String wxAppId, String refToken, String mobile, String code,
                              String appId, String token, String userName, String loginType,
                              String keyColumn, String[] keyValues);
    }
}
