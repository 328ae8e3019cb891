/*
 * Wraps the one-key phone login manager as a process-wide singleton. init() starts a pre-fetch of
 * phone info, and its asynchronous result sets status. openLoginAuth then either opens the
 * manager's auth page or falls back to the activity's own login fragment. A token from the auth
 * page is sent to the server. On success the user fields go into HandV3AppConfig statics, a
 * success dialog is shown, and the account is saved. The instance also handles clicks on the auth
 * page's custom buttons. mActivity and mPresenter are set by openLoginAuth and used by every later
 * callback and click, so openLoginAuth must run first.
 */
package com.meltavio.sdk.v3.login.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.login.HandV3Login;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.login.first_login.HandLoginModel;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3CustomerServiceDialog;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

public class PhoneAuth implements View.OnClickListener {

    /**
     * SUCCESS and FAIL are only compared against status, never passed on.
     */
    private final int SUCCESS = 10;//预取号成功
    private final int FAIL = 20;//预取号失败
    private static final String TAG = "====";
    private static PhoneAuth mInstance;
    private HandV3LoginActivity mActivity;
    private HandV3Login.Presenter mPresenter;
    /**
     * Starting at FAIL means openLoginAuth shows the fallback fragment until a pre-fetch succeeds.
     */
    private int status = FAIL;
    //预取号失败后只自动重试一次，重试后置为2
    public static int isPhoneAuth = 1;

    /**
     * Creates one lazily built shared instance, so all callers share its activity, presenter and
     * status.
     */
    public static PhoneAuth getInstance() {
        if (mInstance == null) {
            synchronized (PhoneAuth.class) {
                if (mInstance == null) {
                    mInstance = new PhoneAuth();
                }
            }
        }
        return mInstance;
    }

    //初始化
    public void init(String appkey) {
        OneKeyLoginManager.getInstance().init(GameApplication.getContext(), appkey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // Any code other than 1022 is only logged, and status stays FAIL.
                if (code == 1022) {//初始化成功
                    getPhoneInfo();
                } else {
                    Log.e(TAG, "一键登录初始化失败: code:" + code + ",result:" + result);
                }
            }
        });
    }

    //预取号
    public void getPhoneInfo() {

        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    Log.e(TAG, "getPhoneInfoStatus: 预取号成功");
                    status = SUCCESS;
                    // The theme config is built with this instance as click listener, which routes
                    // the auth page's custom buttons to onClick.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(PhoneAuthConfig.getConfig(GameApplication.getContext(), PhoneAuth.this));
                } else {
                    status = FAIL;
                    Log.e(TAG, "getPhoneInfoStatus: 预取号失败," + result);
                    if (isPhoneAuth == 1) {
                        isPhoneAuth = 2;
                        // The retry runs once, two seconds later, on the main thread.
                        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long integer) throws Exception {
                                getPhoneInfo();
                            }
                        });
                    }
                }
            }
        });
    }

    //登录
    public void openLoginAuth(HandV3LoginActivity activity) {
        // mActivity is set before the fail branch, because callbackLoginFail finishes mActivity.
        mActivity = activity;
        // This overload reuses the presenter from an earlier two-argument call. Without one, it
        // closes the activity and reports a failed login.
        if (mPresenter != null) {
            openLoginAuth(activity, mPresenter);
        } else {
            activity.finish();
            callbackLoginFail("取消登录");
        }
    }

    //登录
    public void openLoginAuth(HandV3Login.View view, HandV3Login.Presenter presenter) {
        // The view must be a HandV3LoginActivity, or this cast throws ClassCastException.
        mActivity = (HandV3LoginActivity) view;
        mPresenter = presenter;

        // Falls back when pre-fetch has not succeeded or the one-click switch is 0.
        if (status == FAIL || HandV3AppConfig.sOneClickLoginSwitch == 0) {
            (mActivity).showLoginFragment(true);
            return;
        }

        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.e(TAG, "getOpenLoginAuthStatus: " + code + ".result:" + result);

                // A failed open only shows a toast; the game callback is not told.
                if (code != 1000) {
                    Toast.makeText(mActivity.getApplicationContext(), "登录错误", Toast.LENGTH_SHORT).show();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {

                //重新预取号
                getPhoneInfo();

                Log.e(TAG, "getOneKeyLoginStatus: " + code + ".result:" + result);
                if (code == 1000) {
                    //取token成功
                    Gson gson = new Gson();
                    // Gson fills only the token field of Result from the result JSON.
                    Result tokenRet = gson.fromJson(result, Result.class);
                    submitLoginInfo(tokenRet.token);
                } else if (code == 1011) {
                    //用户点击返回
                    callbackLoginFail("返回登录界面");
                } else {
                    callbackLoginFail("登录错误");
                }
            }
        });
    }

    //关闭闪现层
    public void finish() {
        //关闭授权页
        OneKeyLoginManager.getInstance().finishAuthActivity();
        //重新预取号
        getPhoneInfo();
    }

    //解析登录信息
    class Result {
        String token;
    }

    //提交登录信息
    public void submitLoginInfo(final String token) {
        // The token is posted to the phone-auth endpoint. applySchedulers wraps the observer so
        // the callbacks below receive the response.
        CommonNetworkApi.getService(CommonApi.class).
                phoneAuth(RequestMapUtils.getInstance().phoneAuthLoginParams(token))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultPhoneLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultPhoneLoginBody> baseResponse) {
                        ResultPhoneLoginBody resultBody = baseResponse.data;
                        HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                        HandV3AppConfig.sUserId = resultBody.getUserid();
                        HandV3AppConfig.sToken = resultBody.getToken();
                        HandV3AppConfig.sUserName = resultBody.getUsername();
                        HandV3AppConfig.sHasBindMobile = "";
                        // The login type is set straight to the phone constant, not mapped from a
                        // login-way code.
                        HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = HandV3AppConfig.GAME_LOGIN_TYPE_PHONE;
                        // Here the success dialog comes before the register callback.
                        callbackLoginSuccess();
                        callbackRegister(resultBody.getHasRegistered());
                        // The account is stored with empty credential placeholders and keyed on
                        // user_id. The database is closed right after.
                        AccountDbUtils.insertOrUpdateAccount(HandV3AppConfig.sUserId, "", "", "", "", HandV3AppConfig.sAppId, HandV3AppConfig.sToken, HandV3AppConfig.sUserName, HandV3AppConfig.LOGIN_TYPE_PHONE_LOGIN, "user_id", new String[]{HandV3AppConfig.sUserId});
                        AccountDbUtils.closeDb();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A null exception message is passed on as a null error text.
                        callbackLoginFail(e.getMessage());
                    }
                }));
    }


    //登录成功回调，显示登录成功弹窗
    private void callbackLoginSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("userid", HandV3AppConfig.sUserId);
        bundle.putString("appid", HandV3AppConfig.sAppId);
        bundle.putString("token", HandV3AppConfig.sToken);
        bundle.putString("username", HandV3AppConfig.sUserName);
        bundle.putString("userName", HandV3AppConfig.sUserName);
        if (!TextUtils.isEmpty(HandV3AppConfig.sHasBindMobile)) {
            bundle.putString("hasBindMobile", HandV3AppConfig.sHasBindMobile);
        }

        // Needs mActivity set by an earlier openLoginAuth.
        mActivity.showDialog(HandV3AppConfig.sUserName, bundle);
    }


    //如果是注册的话，登录成功之后回调游戏客户端注册成功
    public void callbackRegister(String registerType) {

        if ("0".equals(registerType)) {
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REGISTER_TYPE, null);
        }
    }

    //登录失败回调，并关闭登录界面
    private void callbackLoginFail(String errorMessage) {
        // The game is told of the failure before the activity closes.
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, errorMessage);
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Log.e(TAG, "onClick: ");
        // Each branch resolves its view id by resource name at click time.
        if (viewId == Utils.getIdentifier("phone_auth_wechat_btn_id", "id")) {//微信登录
            wxLogin();
            finish();
            // The WeChat branch finishes the activity right after sending the request, unlike the
            // tourist branch.
            mActivity.finish();
        } else if (viewId == Utils.getIdentifier("phone_auth_tourist_btn_id", "id")) {//游客登录
            touristLogin();
            // Only the auth page is closed, so the activity stays to show the presenter's result.
            finish();
        } else if (viewId == Utils.getIdentifier("phone_auth_customer_service_tv_id", "id")) {//联系客服
            HandV3CustomerServiceDialog dialog = new HandV3CustomerServiceDialog(mActivity, HandV3AppConfig.sQQContent);
            dialog.show();
            dialog.setOnBackListener(new HandV3CustomerServiceDialog.OnBackListener() {
                @Override
                public void onBackListener() {
                    // Backing out of the dialog reopens the auth page through the one-argument
                    // overload, which reuses the stored presenter.
                    openLoginAuth(mActivity);
                }
            });
            // The auth page closes while the customer-service dialog is open.
            finish();
        } else if (viewId == Utils.getIdentifier("phone_auth_other_login_tv_id", "id")) {//使用其他方式登录
            mActivity.showLoginFragment(false);
            finish();
        }
    }

    private void wxLogin() {
        // The WeChat API is created from the WeChat id AppUtil stores for this app.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, AppUtil.getWxid(Utils.getContext()), false);
        if (!wxapi.isWXAppInstalled()) {
            // Failing here also finishes the activity through callbackLoginFail.
            callbackLoginFail("请安装微信或者升级新版微信");//微信未安装
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxapi.sendReq(req);//微信登录
        }
    }

    private void touristLogin() {
        // The user id comes from a fresh HandLoginModel. mPresenter must already be set by
        // openLoginAuth.
        HandLoginModel loginModel = new HandLoginModel();
        String userId = loginModel.getUserId();
        mPresenter.touristLogin(userId);
    }

}
