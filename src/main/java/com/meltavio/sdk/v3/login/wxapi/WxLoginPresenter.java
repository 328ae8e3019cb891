/*
 * Logs in with a WeChat auth code. wxLogin builds request parameters from id, key, code and
 * refresh token and sends them through the model. On success it stores the account through the
 * model, sets the HandV3AppConfig statics for user, token, app id and login type, reports
 * registration, shows the view's logging-in dialog and reports login success. On failure it
 * reports the error and closes the view.
 */
package com.meltavio.sdk.v3.login.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

public class WxLoginPresenter implements WxLogin.Presenter {

    private WxLogin.View mView;
    private WxLogin.Model mModel;

    /**
     * Registers itself with the view at construction, so the view can call wxLogin as soon as this
     * object exists.
     */
    protected WxLoginPresenter(WxLogin.View view, WxLogin.Model model) {
        mView = view;
        mModel = model;
        mView.setPresenter(this);
    }

    @Override
    public void wxLogin(final String wxid, final String wxkey, final String wxcode, String refToken) {


        mModel.wxLogin(RequestMapUtils.getInstance().wxLoginParams(wxid, wxkey, wxcode, refToken), new BaseObserver<BaseResponse<ResultWxLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultWxLoginBody> wxLoginResponse) {
                ResultWxLoginBody body = wxLoginResponse.data;

                // Id and key are stored joined by "&&"; for example, id "a" and key "b" give
                // "a&&b". The same string is the only entry in the final array.
                mModel.insertAccoutToDb("", wxid + "&&" + wxkey,body.getRefToken(), "",wxcode, body.getAppid(), body.getToken(), body.getUsername(),
                        HandV3AppConfig.LOGIN_TYPE_WECHAT, "wx_app_id", new String[]{wxid + "&&" + wxkey});

                Log.e("==============", "wx onSuccess: ");
                // 赋值
                HandV3AppConfig.sUserName = body.getUsername();
                HandV3AppConfig.sToken = body.getToken();
                HandV3AppConfig.sUserId = body.getUserid();
                HandV3AppConfig.sSVersion = AppUtil.getSdkVersion(Utils.getContext());
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = HandV3AppConfig.GAME_LOGIN_TYPE_WECHAT;
                // Runs after the statics are set, so the register callback comes before the dialog
                // and the login-success callback that reads those statics.
                callbackRegister(body.getHasRegistered());
                mView.showDialog(body.getUsername());
                callbackLoginSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("==============", "onFailure: " + e.getMessage());
                // The server or network error message goes straight to the game's login-fail
                // callback, and the blank entry activity closes.
                callbackLoginFail(e.getMessage());
                mView.finishActivity();
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Builds the bundle from the HandV3AppConfig statics, so it must run after wxLogin has set
     * them.
     */
    private void callbackLoginSuccess() {
        Bundle mainBundle = new Bundle();
        mainBundle.putString("userid", HandV3AppConfig.sRefToken);
        mainBundle.putString("userid", HandV3AppConfig.sUserId);//用户ID
        mainBundle.putString("appid", HandV3AppConfig.sAppId);//游戏AppId
        mainBundle.putString("token", HandV3AppConfig.sToken);//token
        mainBundle.putString("username", HandV3AppConfig.sUserName);//用户名
        // 1: login callback type
        HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_LOGIN_TYPE, mainBundle);
    }

    private void callbackLoginFail(String msg) {
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, msg);
    }

    public void callbackRegister(String code) {
        // Only the exact string "0" fires the register callback, with a null bundle. Null or any
        // other value fires nothing.
        if ("0".equals(code)) {
            // 6: register callback type
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REGISTER_TYPE, null);
        }
    }
}
