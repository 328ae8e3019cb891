/*
 * Groups the contracts for the V3 login screen into a presenter, view and model split. The View is
 * told to show the logging-in dialog or the first login page, or to finish with success, and it
 * receives its Presenter through setPresenter. The Presenter starts tourist, WeChat or selected
 * logins. The Model performs the network logins, reporting through BaseObserver callbacks, and
 * stores, reads or deletes accounts in the local database.
 */
package com.meltavio.sdk.v3.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

public interface HandV3Login {
    interface Presenter extends BasePresenter{
        void touristLogin(String userId);

        void wxLogin(String wxAppId, String wxAppSecret, String code, String refToken);

        void selectLogin();

    }

    interface View extends BaseView<Presenter>{
        /**
         * account is shown in the dialog, and data is the bundle reported when login succeeds.
         */
        void showDialog(String account, Bundle data);

        void showFirstLoginFragment();

        void loginSuccess();
    }

    interface Model{
        void touristLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTouristLoginBody>> observer);

        void phoneLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultPhoneLoginBody>> observer);

        void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer);

        /**
         * Every argument may be null. keyColumn and keyValues are passed on to the database helper
         * together with the account fields.
         */
        void insertAccoutToDb(@Nullable String userId, @Nullable String wxAppId, @Nullable String refToken,
                              @Nullable String mobile,@Nullable String code,
                              @Nullable String appId, @Nullable String token, @Nullable String userName,
                              @Nullable String loginType, @Nullable String keyColumn, @Nullable String[] keyValues);

        /**
         * Returns null when no stored account can be read.
         */
        AccountInfo getLastLoginAccount();

        void tokenLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTokenLoginBody>> observer);

        void deleteDbUser();
    }
}
