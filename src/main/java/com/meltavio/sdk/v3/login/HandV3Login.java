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
        void touristLogin(String devId);

        void wxLogin(String accessToken, String openId, String refreshToken, String scope);

        void selectLogin();

    }

    interface View extends BaseView<Presenter>{
        void showDialog(String account, Bundle data);

        void showFirstLoginFragment();

        void loginSuccess();
    }

    interface Model{
        void touristLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTouristLoginBody>> observer);

        void phoneLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultPhoneLoginBody>> observer);

        void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer);

        void insertAccoutToDb(@Nullable String userId, @Nullable String userName, @Nullable String token,
                              @Nullable String refreshToken,@Nullable String hasBindMobile,
                              @Nullable String realNameAuth, @Nullable String sgin, @Nullable String openId,
                              @Nullable String type, @Nullable String taptapToken, @Nullable String[] singleLoginMessage);

        AccountInfo getLastLoginAccount();

        void tokenLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTokenLoginBody>> observer);

        void deleteDbUser();
    }
}
