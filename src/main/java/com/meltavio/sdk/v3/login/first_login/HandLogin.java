/*
 * Declares the contract for the first-login screen as Model, View and Presenter interfaces. The
 * Presenter takes user actions: tourist, phone or WeChat login, code requests and setting a
 * password. It asks the Model for network calls and stored accounts, then reports to the View.
 * Network results come back through a BaseObserver callback, not a return value, so the presenter
 * acts when the observer fires.
 */
package com.meltavio.sdk.v3.login.first_login;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;

import java.util.HashMap;

public interface HandLogin {
    interface Model{
        void touristLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultTouristLoginBody>> baseObserver);
        void phoneLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultPhoneLoginBody>> baseObserver);
        void getVerificationCode(HashMap<String, String> map, BaseObserver<BaseResponse<String>> baseObserver);

        void wxLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultWxLoginBody>> baseObserver);
        void setLoginPassword(HashMap<String, String> map, BaseObserver<BaseResponse<String>> baseObserver);
        /**
         * 保存账号
         */
        void insertAccoutToDb(String userId,String wxAppId, String refToken, String mobile, String code,
                             String appId, String token, String userName, String loginType,
                              String keyColumn, String[] keyValues);
        /**
         * In HandLoginModel this gives the stored WeChat account, or null when reading fails.
         */
        AccountInfo getDbWxInfo();
        String getDbUserId();
        /**
         * In HandLoginModel this prefers the stored tourist user id and falls back to a file.
         */
        String getUserId();
    }
    interface View extends BaseView<Presenter> {
        /**
         * 显示
         */
        void showDialog(String msg);
        void showRootLayout();
        void hideRootLayout();

        void touristLoginSuccess(ResultTouristLoginBody result);
        void phoneLoginSuccess(ResultPhoneLoginBody result);
        void wxLoginSuccess();
        /**
         * Failure callbacks get a message for display, while success callbacks get the parsed
         * response body.
         */
        void phoneLoginFail(String msg);
        void touristLoginFail(String msg);

        /**
         * 展示密码设置页面
         */
        void showPassword();
    }
    interface Presenter extends BasePresenter {
        /**
         * 游客登录
         */
        void touristLogin();

        /**
         * 手机号登录
         * @param phone 手机号码
         * @param password 密码
         * @param loginType 登录方式
         */
        void phoneLogin(String phone,String password,int loginType);
        /**
         * Takes the login activity itself, not the View interface.
         */
        void selectWxLogin(HandV3LoginActivity view);
        void getVificationCode(String phone, String type);
        void wxLogin(String wxAppId, String wxAppSecret, String code, String refToken);
        void setLoginPassword(String password);
    }
}
