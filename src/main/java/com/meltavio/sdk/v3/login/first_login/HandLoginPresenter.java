/*
 * Runs the login screen's server calls: tourist login, phone-code login, WeChat login,
 * verification-code requests and setting a phone login password. Each request map comes from
 * RequestMapUtils and goes through the model with a BaseObserver. On success the presenter writes
 * the session into static HandV3AppConfig fields, stores the account through the model, maps
 * loginWay to the game login type and tells the view what to show. The host hears through
 * HandV3Sdk.sCallback: failures at once, register events when hasRegistered is "0", and login
 * success only from callbackLoginSuccess, which reads those static fields, so it must run after a
 * login has succeeded. A tourist id can also be saved to and read from a text file on external
 * storage.
 */
package com.meltavio.sdk.v3.login.first_login;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.utils.L;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view and model for its lifetime; all session state it produces is written to
 * HandV3AppConfig statics rather than kept here.
 */
public class HandLoginPresenter implements HandLogin.Presenter {
    private HandLogin.View mView;
    private HandLogin.Model mModel;


    public HandLoginPresenter(HandLogin.View view, HandLogin.Model model) {
        this.mView = view;
        this.mModel = model;
        // The presenter hands itself to the view inside the constructor, so the view can call it
        // as soon as this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void touristLogin() {
        HashMap<String, String> registerParams = RequestMapUtils.getInstance().touristLoginParams(AppUtil.getUniqueid(Utils.getContext()));
        mModel.touristLogin(registerParams, new BaseObserver<BaseResponse<ResultTouristLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultTouristLoginBody> beanBaseResponse) {
                final ResultTouristLoginBody resultLoginBody = beanBaseResponse.data;
                // The view is notified before the static session fields below are updated.
                mView.touristLoginSuccess(resultLoginBody);
                /**
                 * 配置用户当前登录信息
                 */
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = resultLoginBody.getUserid();
                HandV3AppConfig.sToken = resultLoginBody.getToken();
                HandV3AppConfig.sUserName = resultLoginBody.getUsername();
                HandV3AppConfig.sHasBindMobile = resultLoginBody.getHasBindMobile();
                AppUtil.setUniqueid(Utils.getContext(), resultLoginBody.getUserid());
                //保存用户信息到数据库
                loginWay(resultLoginBody.getLoginWay());
                // The four "0" values fill the slots that the WeChat and phone logins use for the
                // joined app key, refresh token, phone and code; the row is keyed on the "user_id"
                // column with the returned user id.
                mModel.insertAccoutToDb(resultLoginBody.getUserid(), "0", "0", "0", "0",
                        AppUtil.getAppid(Utils.getContext()),
                        resultLoginBody.getToken(),
                        resultLoginBody.getUsername(), HandV3AppConfig.LOGIN_TYPE_TOURIST,
                        "user_id", new String[]{resultLoginBody.getUserid()});
                // Fires the host register event only when hasRegistered is "0".
                callbackRegister(resultLoginBody.getHasRegistered());
                mView.showDialog(resultLoginBody.getUsername());
            }

            @Override
            public void onFailure(Throwable e) {
                mView.touristLoginFail(e.getMessage());
                // A failure goes both to the view and to the host callback with the same message.
                callbackLoginFail(e.getMessage());
            }
        });
    }


    @Override
    public void phoneLogin(String phone, String vericationCode,int type) {
        HashMap<String, String> phoneLoginParams = RequestMapUtils.getInstance().phoneLoginParams(phone, vericationCode,type);
        mModel.phoneLogin(phoneLoginParams, new BaseObserver<BaseResponse<ResultPhoneLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultPhoneLoginBody> beanBaseResponse) {

                final ResultPhoneLoginBody beanPhoneLogin = beanBaseResponse.data;
                /**
                 * 配置用户当前登录信息
                 */
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = beanPhoneLogin.getUserid();
                HandV3AppConfig.sToken = beanPhoneLogin.getToken();
                HandV3AppConfig.sUserName = beanPhoneLogin.getUsername();
                // Cleared to an empty string so callbackLoginSuccess leaves out the hasBindMobile
                // key after a phone login.
                HandV3AppConfig.sHasBindMobile = "";

                loginWay(beanPhoneLogin.getLoginWay());
                // The phone and verification code fill the slots left as "0" for tourists, and the
                // row is keyed on the "mobile" column with the phone number.
                mModel.insertAccoutToDb(beanPhoneLogin.getUserid(), "", "", phone, vericationCode,
                        AppUtil.getAppid(Utils.getContext()),
                        beanPhoneLogin.getToken(),
                        beanPhoneLogin.getUsername(), HandV3AppConfig.LOGIN_TYPE_PHONE_LOGIN,
                        "mobile", new String[]{phone});
                //未设置过登录密码 跳转设置登录密码页面
                if (beanPhoneLogin.getHasRegistered().equals("0")) {
                    // hasRegistered "0" means no password is set, so the password page replaces
                    // the success path; phoneLoginSuccess is not called, and the dialog appears
                    // later from setLoginPassword's success.
                    mView.showPassword();
                } else {
                    mView.phoneLoginSuccess(beanPhoneLogin);
                    mView.showDialog(beanPhoneLogin.getUsername());
                }
                // The register callback runs on both branches, after the view has been updated.
                callbackRegister(beanPhoneLogin.getHasRegistered());
            }

            @Override
            public void onFailure(Throwable e) {
                mView.phoneLoginFail(e.getMessage());
                callbackLoginFail(e.getMessage());
            }
        });
    }

    //WX登录 ========================================================================
    @Override
    public void wxLogin(final String wxAppId, final String wxAppSecret, String code, String refToken) {
        // A replay from selectWxLogin passes an empty code and the stored refresh token.
        final HashMap<String, String> wxLoginParams = RequestMapUtils.getInstance().wxLoginParams(wxAppId, wxAppSecret, code, refToken);
        mModel.wxLogin(wxLoginParams, new BaseObserver<BaseResponse<ResultWxLoginBody>>() {
            @Override
            public void onSuccess(final BaseResponse<ResultWxLoginBody> beanBaseResponse) {

                final ResultWxLoginBody beanWxLogin = beanBaseResponse.data;

                // The app id and secret are joined with "&&" into one stored key, the column
                // "wx_app_id" is matched against that key, and selectWxLogin splits on the same
                // separator; the account is stored before the static session fields are set.
                mModel.insertAccoutToDb("", wxAppId + "&&" + wxAppSecret, beanWxLogin.getRefToken(), "", code,
                        beanWxLogin.getAppid(),
                        beanWxLogin.getToken(),
                        beanWxLogin.getUsername(), HandV3AppConfig.LOGIN_TYPE_WECHAT,
                        "wx_app_id", new String[]{wxAppId + "&&" + wxAppSecret});
                Log.e("==============", "wx onSuccess: ");
                /**
                 * 配置用户当前登录信息
                 */
                HandV3AppConfig.sUserName = beanWxLogin.getUsername();
                HandV3AppConfig.sToken = beanWxLogin.getToken();
                HandV3AppConfig.sUserId = beanWxLogin.getUserid();
                // Only the WeChat path sets sSVersion.
                HandV3AppConfig.sSVersion = AppUtil.getSdkVersion(Utils.getContext());
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                // Cleared as in phone login, so the success bundle has no hasBindMobile entry.
                HandV3AppConfig.sHasBindMobile = "";

                loginWay(beanWxLogin.getLoginWay());
                callbackRegister(beanWxLogin.getHasRegistered());
                mView.showDialog(beanWxLogin.getUsername());
                mView.wxLoginSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                // When the message contains the expiry wording, the stored WeChat row for this id
                // and secret is deleted, so selectWxLogin can take the fresh-authorization branch
                // when getDbWxInfo returns null.
                if (e.getMessage() != null && e.getMessage().contains("过期")) {
                    AccountDbUtils.deleteAccount("wx_app_id", new String[]{wxAppId + "&&" + wxAppSecret});
                }
                Log.e("==============", "onFailure: " + e.getMessage());
                // Unlike the other logins, the view is not told of a WeChat failure; only the host
                // callback is.
                callbackLoginFail(e.getMessage());
            }
        });
    }


    //获取验证码 ========================================================================
    @Override
    public void getVificationCode(String phone, String type) {
        HashMap<String, String> phoneMap = RequestMapUtils.getInstance().getVificationParams(phone, type);
        L.e(phoneMap.toString());
        // The outcome is only logged; neither the view nor the host callback hears about it.
        mModel.getVerificationCode(phoneMap, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> beanBaseResponse) {
                L.e("发送成功");
            }

            @Override
            public void onFailure(Throwable e) {
                L.e("发送失败");
            }
        });

    }


    //微信账号信息已保存，直接调用其登录接口，根据重新获取token ==========================================
    @Override
    public void selectWxLogin(HandV3LoginActivity context) {
        AccountInfo dbWxInfo = null;
        // Whether a saved WeChat account exists decides between a fresh authorization and a token
        // replay.
        dbWxInfo = mModel.getDbWxInfo();
        if (dbWxInfo == null) {
            Log.e("==============", "第一次微信登陆");
            // The third argument of createWXAPI turns off signature checking; the app id comes
            // from AppUtil.getWxid.
            final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, AppUtil.getWxid(Utils.getContext()), false);

            if (!wxapi.isWXAppInstalled()) {
                // Without WeChat installed the host gets a failure and no authorization request is
                // sent.
                callbackLoginFail("请安装微信或者升级新版微信");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // The authorization answer is not handled in this class; after sending, the view is
            // cast to HandV3LoginFragment and finished.
            wxapi.sendReq(req);
            ((HandV3LoginFragment) mView).finish();

        } else {
            Log.e("==============", "第二次微信登陆 ");
            String wxAppKey = dbWxInfo.getWx_app_id();
            // Reverses the "&&" join from wxLogin, so split[0] is the app id and split[1] the
            // secret.
            String[] split = wxAppKey.split("&&");
            wxLogin(split[0], split[1], "", dbWxInfo.getRef_token());
        }

    }

    //设置手机登录密码
    @Override
    public void setLoginPassword(String password) {
        HashMap<String, String> passwordParams = RequestMapUtils.getInstance().setLoginPasswrod(password);
        mModel.setLoginPassword(passwordParams, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> beanBaseResponse) {
                // Uses the user name stored by the phone login that led to the password page.
                mView.showDialog(HandV3AppConfig.sUserName);
            }

            @Override
            public void onFailure(Throwable e) {
                // Failure is shown only as a toast; no host callback is made.
                Toast.makeText(Utils.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //登录成功回调
    public void callbackLoginSuccess() {
        // Everything comes from the static session fields, so this must run after a successful
        // login has set them.
        Bundle bundle = new Bundle();
        bundle.putString("token", HandV3AppConfig.sToken);
        bundle.putString("userid", HandV3AppConfig.sUserId);
        bundle.putString("appid", HandV3AppConfig.sAppId);
        bundle.putString("token", HandV3AppConfig.sToken);
        bundle.putString("username", HandV3AppConfig.sUserName);
        // The user name is put under both "username" and "userName".
        bundle.putString("userName", HandV3AppConfig.sUserName);
        if (!TextUtils.isEmpty(HandV3AppConfig.sHasBindMobile)) {
            // Phone and WeChat logins set sHasBindMobile to "", so only a tourist login with a
            // non-empty value adds this key.
            bundle.putString("hasBindMobile", HandV3AppConfig.sHasBindMobile);
        }
        HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_LOGIN_TYPE, bundle);
    }

    private void callbackLoginFail(String message) {
        // Public entry points have no separate failure path; every login failure ends here.
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, message);
    }

    /**
     * 保存游客ID
     */
    public void saveUserId(String userid) {
        // Writes the id's bytes in the platform default charset to touristId.txt in a folder at
        // the external storage root. The stream is opened without append, so it replaces earlier
        // content; IOExceptions are printed and swallowed.
        try {
            //创建一个 Handmobi文件夹
            File dir = new File(Environment.getExternalStorageDirectory(), "Meltavio");
            //如果文件夹不存在就创建文件夹
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir.createNewFile();
                }
            }
            //在 Handmobi文件下创建一个 touristId.txt
            File file = new File(dir, "touristId.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            //储存游客ID在touristId.txt文本中
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(userid.getBytes());
            } finally {
                // Closing in finally releases the stream even if the write throws.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地ID
     */
    public String readUserId() {
        //指定地址
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "Meltavio" + File.separator + "touristId.txt";
        //获取文件
        File file = new File(path);
        //如果文件不存在
        if (!file.exists()) {
            // A missing file yields the empty string, the same value returned when reading fails.
            return "";
        }
        //去重的ID
        String userid = "";
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            try {
                // 按文件可读长度创建字节数组
                byte[] bytes = new byte[fis.available()];
                // 将  输入流当中的数据  读取到  字节数组 里面
                fis.read(bytes);
                // The array is sized by available() and filled by one read, then decoded with the
                // default charset, matching the getBytes call in saveUserId.
                userid = new String(bytes);
            } finally {
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If an exception was caught, userid may still hold its initial empty value.
        return userid;
    }

    //回调登录方式类型
    private void loginWay(int loginWay) {
        Log.e("=======", "登录成功返回的登录方式loginWay:" + loginWay);
        // 101 maps to tourist and 102 to phone; any other value, for example 0, falls through to
        // WeChat.
        if (loginWay == 101) {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_TOURIST;
        } else if (loginWay == 102) {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_PHONE;
        } else {
            HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT = SdkGameParam.LOGIN_WX;
        }
    }

    //注册回调
    public void callbackRegister(String hasRegistered) {
        // Calling equals on the literal means a null hasRegistered sends nothing instead of
        // throwing; the register event carries a null bundle.
        if ("0".equals(hasRegistered)) {
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REGISTER_TYPE, null);
        }

    }
}
