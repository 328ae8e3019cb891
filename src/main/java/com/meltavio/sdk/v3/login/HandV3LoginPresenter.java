/*
 * Logs in the player, either silently with the last saved account's token or through the phone
 * one-key auth page. Tourist and WeChat requests can also be run through it. Each success callback
 * copies the server's user fields into static HandV3AppConfig fields. Only after that does it map
 * the login way and build the success Bundle from those same statics, so the writes must come
 * first. Every failure path sends the view back to its first-login fragment. The view is given
 * this presenter in the constructor, so the view can call back into it.
 */
package com.meltavio.sdk.v3.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.errorhandler.ExceptionHandle;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.login.auth.PhoneAuth;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

public class HandV3LoginPresenter implements HandV3Login.Presenter {



    private HandV3Login.View mView;
    private HandV3Login.Model mModel;
    /**
     * Last saved account, loaded by start(); tokenLogin() and its success callback read its token,
     * so start() must run first.
     */
    private AccountInfo mAccountInfo;
    public HandV3LoginPresenter(HandV3Login.View view, HandV3Login.Model model) {
        this.mView = view;
        this.mModel = model;
        this.mView.setPresenter(this);
    }



    @Override
    public void start() {
        mAccountInfo = mModel.getLastLoginAccount();
        // Silent token login needs all three: a saved account, a non-zero SDK-login-page flag from
        // AppUtil, and no pending account switch. Otherwise the phone auth page opens.
        if (mAccountInfo != null && AppUtil.getIsUseSdkLoginPage(Utils.getContext()) != 0 && !HandV3AppConfig.sIsChangeAccount) {
            tokenLogin();
        } else {
            PhoneAuth.getInstance().openLoginAuth(mView, this);
            // Clearing the switch flag here means the next start() can auto-login again.
            HandV3AppConfig.sIsChangeAccount = false;
        }
    }


    //token登录
    private void tokenLogin() {
        // The request carries only the app id and the stored token; the response does not supply a
        // new token.
        mModel.tokenLogin(RequestMapUtils.getInstance().tokenLoginParams(AppUtil.getAppid(GameApplication.getContext()), mAccountInfo.getToken()), new BaseObserver<BaseResponse<ResultTokenLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultTokenLoginBody> baseResponse) {
                ResultTokenLoginBody resultBody = baseResponse.data;
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = resultBody.getUserId();
                // The token is taken from the saved account, because the token-login body is not
                // read for one.
                HandV3AppConfig.sToken = mAccountInfo.getToken();
                HandV3AppConfig.sUserName = resultBody.getUsername();
                HandV3AppConfig.sHasBindMobile = String.valueOf(resultBody.getIsBindMobile());
                // loginWay and callbackLoginSuccess read the statics set just above, so this order
                // is required.
                loginWay(resultBody.getLoginWay());
                callbackLoginSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                if (e instanceof ExceptionHandle.ServerException) {
                    ExceptionHandle.ServerException serverException = (ExceptionHandle.ServerException) e;
                    Log.e("okhttp========", "token onFailure: " + serverException.code + "," + serverException.message);
                    // Only server error codes 214 and 215 delete the saved user, so the next
                    // start() skips token login. Other failures keep the account for another try.
                    if (serverException.code == 215 || serverException.code == 214) {
                        mModel.deleteDbUser();
                    }
                }
                mView.showFirstLoginFragment();
            }
        });

    }

    /**
     * 游客登录
     */
    @Deprecated
    @Override
    public void touristLogin(final String userId) {
        // The request is keyed by the device unique id that AppUtil holds.
        mModel.touristLogin(RequestMapUtils.getInstance().touristLoginParams(AppUtil.getUniqueid(Utils.getContext())), new BaseObserver<BaseResponse<ResultTouristLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultTouristLoginBody> baseResponse) {
                ResultTouristLoginBody resultBody = baseResponse.data;
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = resultBody.getUserid();
                HandV3AppConfig.sToken = resultBody.getToken();
                HandV3AppConfig.sUserName = resultBody.getUsername();
                HandV3AppConfig.sHasBindMobile = resultBody.getHasBindMobile();
                loginWay(resultBody.getLoginWay());
                // The returned user id overwrites the stored unique id, so the next tourist
                // request sends it.
                AppUtil.setUniqueid(Utils.getContext(), resultBody.getUserid());//保存uniqueid，用于游客登录
                callbackRegister(resultBody.getHasRegistered());
                callbackLoginSuccess();
                // The row is stored with "0" placeholders in the four credential columns and
                // matched on user_id for insert or update.
                mModel.insertAccoutToDb(resultBody.getUserid(), "0", "0", "0", "0", AppUtil.getAppid(Utils.getContext()), resultBody.getToken(), resultBody.getUsername(), HandV3AppConfig.LOGIN_TYPE_TOURIST, "user_id", new String[]{resultBody.getUserid()});
            }

            @Override
            public void onFailure(Throwable e) {
                mView.showFirstLoginFragment();
            }
        });
    }

    //微信登录
    @Deprecated
    @Override
    public void wxLogin(final String wxAppId, final String wxAppSecret, final String code, String refToken) {//微信登录
        mModel.wxLogin(RequestMapUtils.getInstance().wxLoginParams(wxAppId, wxAppSecret, code, refToken), new BaseObserver<BaseResponse<ResultWxLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultWxLoginBody> baseResponse) {
                ResultWxLoginBody resultBody = baseResponse.data;
                // The WeChat app id and secret joined with "&&" form the row key. The failure
                // branch deletes by that same key.
                mModel.insertAccoutToDb("", wxAppId + "&&" + wxAppSecret, resultBody.getRefToken(), "", code, resultBody.getAppid(), resultBody.getToken(), resultBody.getUsername(), HandV3AppConfig.LOGIN_TYPE_WECHAT, "wx_app_id", new String[]{wxAppId + "&&" + wxAppSecret});
                Log.e("==============", "wx onSuccess: ");
                HandV3AppConfig.sUserName = resultBody.getUsername();
                HandV3AppConfig.sToken = resultBody.getToken();
                HandV3AppConfig.sUserId = resultBody.getUserid();
                HandV3AppConfig.sSVersion = AppUtil.getSdkVersion(Utils.getContext());
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                // An empty bind flag makes callbackLoginSuccess leave out the "hasBindMobile" key.
                HandV3AppConfig.sHasBindMobile = "";
                loginWay(resultBody.getLoginWay());
                callbackRegister(resultBody.getHasRegistered());
                callbackLoginSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                // The stored WeChat account is removed only when the error message exists and
                // contains "过期". A null message skips the delete.
                if (e.getMessage() != null && e.getMessage().contains("过期")) {
                    AccountDbUtils.deleteAccount("wx_app_id", new String[]{wxAppId + "&&" + wxAppSecret});
                }
                Log.e("==============", "onFailure: " + e.getMessage());
                mView.showFirstLoginFragment();
            }
        });
    }


    //登录成功回调，显示登录成功弹窗
    private void callbackLoginSuccess() {
        // The Bundle carries the name under both "username" and "userName" with the same value.
        Bundle bundle = new Bundle();
        bundle.putString("userid", HandV3AppConfig.sUserId);
        bundle.putString("appid", HandV3AppConfig.sAppId);
        bundle.putString("token", HandV3AppConfig.sToken);
        bundle.putString("username", HandV3AppConfig.sUserName);
        bundle.putString("userName", HandV3AppConfig.sUserName);
        if (!TextUtils.isEmpty(HandV3AppConfig.sHasBindMobile)) {
            bundle.putString("hasBindMobile", HandV3AppConfig.sHasBindMobile);
        }
        mView.showDialog(HandV3AppConfig.sUserName, bundle);
    }

    /**
     * Example: loginWay 101 gives LOGIN_TOURIST and 102 gives LOGIN_PHONE. Any other value, such
     * as 0, gives LOGIN_WX.
     */
    private void loginWay(int loginWay) {
        Log.e("=======", "登录成功返回的登录方式loginWay:" + loginWay);
        if (loginWay == 101) {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_TOURIST;
        } else if (loginWay == 102) {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_PHONE;
        } else {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_WX;
        }
    }

    @Override
    public void selectLogin() {
    }

    //如果是注册的话，登录成功之后回调游戏客户端注册成功
    public void callbackRegister(String registerType) {

        // "0".equals tolerates a null registerType, which simply sends no callback. The register
        // event is sent with null data.
        if ("0".equals(registerType)) {
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REGISTER_TYPE, null);
        }
    }

}
