/*
 * Connects a view and a model, which runs the network and database calls, to handle login,
 * payment, the real-name check, role reporting, update prompts and phone binding. Results go to
 * callers through the static callback on HandV3Sdk. Tourist, token and WeChat logins write the
 * session into static HandV3AppConfig fields. showDialog then opens a logging-in dialog and posts
 * a delayed message, and the main-thread PayHandler reports login success when that message
 * arrives. Alipay runs on a worker thread and posts its result back to the same handler for
 * checking. The bind-phone dialog calls back into this presenter, which remembers whether binding
 * succeeded so that a cancel can report the right outcome.
 */
package com.meltavio.sdk.v3.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.bean.pay.WechatPayInfo;
import com.meltavio.sdk.v3.bean.result.ResultBindStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultGetPayParamsBody;
import com.meltavio.sdk.v3.bean.result.ResultInGameBody;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.errorhandler.ExceptionHandle;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.pay.AliPayCheckResultUtils;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;
import com.meltavio.sdk.v3.view.TouristBindPhoneDialog;
import com.meltavio.sdk.v3.view.UpdateDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter for HandV3SdkHandler and as the listener for TouristBindPhoneDialog, so
 * bind-dialog events come back to onCancel, onSubmit and onGetVerificationCode.
 */
public class HandV3SdkPresenter implements HandV3SdkHandler.Presenter, TouristBindPhoneDialog.OnDialogClickListener {

    /**
     * Message code for an Alipay result. It differs from MESSAGE_CODE (518), which lets
     * handleMessage tell payment results apart from the delayed login message.
     */
    private final int SDK_PAY_FLAG = 1;

    private HandV3SdkHandler.View       mView;
    private HandV3SdkHandler.Model      mModel;

    /**
     * Bound to the main looper, so the dialog dismiss and the callbacks in handleMessage run on
     * the UI thread even when the Alipay result is posted from a worker thread.
     */
    private PayHandler                  mHandler;
    /**
     * Holds the most recent logging-in dialog. Each showDialog call replaces it, so the handler
     * only ever dismisses the latest one.
     */
    private HandV3LoggingInDialog       mDialog;
    /**
     * Set to false when the bind dialog opens and to true once bindPhone succeeds. onCancel reads
     * it, so cancelling at the password step still reports a successful bind.
     */
    private boolean                     mIsBindSuccess;

    private final int MESSAGE_CODE = 518;

    /**
     * showDialog sets this to false and the switch-account click sets it to true. The handler
     * checks it before reporting login success.
     */
    private boolean isCancel = false;

    public HandV3SdkPresenter(HandV3SdkHandler.View view, HandV3SdkHandler.Model model) {
        this.mView  = view;
        this.mModel = model;
        // The presenter registers itself with the view before the handler exists, so the view must
        // not trigger a login from inside setPresenter.
        view.setPresenter(this);

        // 处理支付宝结果和登录延时消息的handler
        mHandler = new PayHandler(Looper.getMainLooper());
    }

    @Override
    public void start() {

    }

    @Override
    public void isRealName(final ICallBack<ResultIsRealNameBody> callBack) {
        // Sends whatever HandV3AppConfig.sUserId holds at call time. That value is set by the
        // success handlers of touristLogin, login and wxLogin.
        mModel.isRealName(HandV3AppConfig.sUserId, new BaseObserver<BaseResponse<ResultIsRealNameBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultIsRealNameBody> baseResponse) {
                ResultIsRealNameBody body = baseResponse.data;
                Log.e("==============", "isRealName onSuccess: " + body.toString() );
                checkRealNameResult(body, callBack);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("==============", "onFailure: " + e.getMessage() );
                // A network failure reports code 0, the same code checkRealNameResult uses for its
                // failures, so only the message separates the two cases.
                callBack.onFail(0, e.getMessage());
            }
        });
    }

    @Override
    public void submitRoleInfo(HashMap<String, Object> map) {
        // The server reply is only logged. Nothing is reported to a callback on success or
        // failure.
        mModel.submitRoleInfo(map, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                Log.e("==============", "onSuccess: " + baseResponse.data );
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("==============", "onFailure: " + e.getMessage() );
            }
        });
    }

    @Override
    public void getPayParamsBody(final Activity activity, final HandPayInfo info) {
        // Any payType other than 1 takes the Alipay branch. CommonNetworkApi.resetUrl runs right
        // after this request is issued, not when its result arrives.
        mModel.getPayParamsBody(info, new BaseObserver<BaseResponse<ResultGetPayParamsBody>>() {
            @Override
            public void onSuccess(final BaseResponse<ResultGetPayParamsBody> baseResponse) {
                try{
                    if(info.getPayType() == 1){
                        // 微信支付
                        startWxPay(activity, baseResponse);

                    }else{
                        // 启动支付宝支付
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the user finishes paying, so it runs on its
                                // own thread. The outer catch cannot see exceptions thrown on this
                                // thread, which is why it has its own try.
                                try {
                                    startAliPay(activity, baseResponse);
                                } catch (Exception e) {
                                    HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, e.getMessage());
                                }
                            }
                        }).start();
                    }
                }catch (Exception e){
                    // Catches failures from startWxPay, such as a Gson parse error on payData, and
                    // reports them as a payment failure.
                    Log.e("==============", "支付异常: " + e.getMessage() );
                    HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // 支付失败，直接走回调
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, e.getMessage());
            }

        });

        // 重置请求地址
        CommonNetworkApi.getInstance().resetUrl();
    }

    @Override
    public void inGame(final Activity activity) {
        // Copies the server switches into static HandV3AppConfig fields and may show an update
        // dialog. The activity is only used as the dialog's context.
        mModel.inGame(new BaseObserver<BaseResponse<ResultInGameBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultInGameBody> baseResponse) {
                Log.e("==============", "onSuccess: " + String.valueOf(baseResponse.data));
                // 设置否有活动参数
                HandV3AppConfig.isWhetherRechargeActive = baseResponse.data.getWhetherRechargeActive();
                HandV3AppConfig.sIsShowFloat = baseResponse.data.getSfw();

                // 设置升级参数
                ResultInGameBody.Info info = baseResponse.data.getVinfo();

                int currentVersionCode = Utils.getVersionCode();
                Log.e("====","currentVersionCode: "+currentVersionCode);

                ResultInGameBody.SwitchInfo simple_switch = baseResponse.data.getSimple_switch();
                // 设置QQ内容
                if (!simple_switch.getCustomerServiceQQ().isEmpty()){
                    HandV3AppConfig.sQQContent = simple_switch.getCustomerServiceQQ();
                }

                HandV3AppConfig.sOneClickLoginSwitch = simple_switch.getOneClickLoginSwitch();

                // These checks use substring matching on firstkind. For example, "1" turns WeChat
                // login off but keeps tourist login. This method only ever turns the two flags off
                // and never turns them back on.
                if (!baseResponse.data.getFirstkind().contains("3")){
                    Log.e("====","无微信登录: "+baseResponse.data.getFirstkind().contains("3"));
                    HandV3AppConfig.sOpenWechar = 0;
                    // Stores the WeChat intercept flag in shared preferences so it survives
                    // restarts, unlike the static sOpenWechar field.
                    SharedPrefUtils.put(SharedPrefUtils.IS_INTERCEPT_WECHAT,true);
                }

                if (!baseResponse.data.getFirstkind().contains("1")){
                    Log.e("====","无游客登录: "+baseResponse.data.getFirstkind().contains("1"));
                    HandV3AppConfig.sOpenTourist = 0;
                }

                // A full update takes priority, and the incremental update is only checked when
                // there is no newer full version. For example, with current 10 and lastVer 12 the
                // full dialog (type 0) shows. With lastVer 10 and newVersionCode 11 the
                // incremental dialog (type 1) shows.
                if (info != null &&  info.getLastVer() > currentVersionCode){
                    showUpdateDialog(activity, info.getDownUrl(), (info.getForcedUpdate() == 1), 0,info.getUpdateContent());
                }else{
                    // 判断是否需要增量更新,如果判断普通版本更新没有，则才进行增量更新判断，没有就不更新，否则更新
                    ResultInGameBody.IncrementalUpdate incrementalUpdate = baseResponse.data.getIncrementalUpdate();
                    if (incrementalUpdate != null && incrementalUpdate.getNewVersionCode().intValue() > Utils.getVersionCode()){
                        // The incremental dialog reuses the update text from vinfo, or null when
                        // vinfo is absent.
                        showUpdateDialog(activity, incrementalUpdate.getUrl(), incrementalUpdate.getForcedUpdate().intValue() == 1, 1,
                                info != null ? info.getUpdateContent() : null);
                    }
                }

                Log.e("==============", "是否有活动: " + baseResponse.data.getWhetherRechargeActive() );
            }

            @Override
            public void onFailure(Throwable e) {
                // Failure is only logged, so the config fields keep their earlier values.
                Log.e("==============", "onSuccess: " + e.getMessage() );
            }
        });
    }

    /**
     * updateType is 0 for a full update and 1 for an incremental one, as passed by inGame. isMust
     * is true when the server's forcedUpdate equals 1.
     */
    private void showUpdateDialog(Activity activity, String url, boolean isMust, int updateType,String content) {
        UpdateDialog updateDialog = new UpdateDialog(activity, url, isMust, updateType,content);
        updateDialog.show();
    }

    @Override
    public void queryBindStatus(final Activity activity,final int bindingType) {
        mModel.queryBindStatus(new BaseObserver<BaseResponse<ResultBindStatusBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultBindStatusBody> body) {
                // isBind 0 means no phone is bound yet. Any other value counts as bound and
                // reports success right away.
                if (body.data.getIsBind() == 0){
                    // Reset before the dialog opens so that a success from an earlier bind dialog
                    // does not carry over to this one.
                    mIsBindSuccess = false;
                    // The boolean tells the dialog whether bindingType equals
                    // SdkGameParam.BINDING_PHONE.
                    TouristBindPhoneDialog dialog = new TouristBindPhoneDialog(activity, bindingType == SdkGameParam.BINDING_PHONE.intValue());
                    dialog.show();
                    dialog.setListener(HandV3SdkPresenter.this);
                }else{
                    // 已绑定，直接回调成功
                    HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_BIND_PHONE_TYPE, new Bundle());
                }

            }

            @Override
            public void onFailure(Throwable e) {
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_BIND_PHONE_TYPE, e.getMessage());
            }
        });
    }

    @Override
    public void touristLogin(final Activity activity) {
        // The device unique id identifies the tourist. On success the session fields are filled,
        // the login row is stored, and the logging-in dialog starts the delayed success report.
        mModel.touristLogin(RequestMapUtils.getInstance().touristLoginParams(
                AppUtil.getUniqueid(activity)), new BaseObserver<BaseResponse<ResultTouristLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultTouristLoginBody> baseResponse) {
                ResultTouristLoginBody body = baseResponse.data;

                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = body.getUserid();
                HandV3AppConfig.sToken = body.getToken();
                HandV3AppConfig.sUserName = body.getUsername();
                HandV3AppConfig.sHasBindMobile = body.getHasBindMobile();

                // Overwrites the stored unique id with the returned user id, so later tourist
                // logins on this device send the user id. The account row that follows is keyed on
                // the user_id column, and its unused fields are filled with "0".
                AppUtil.setUniqueid(activity, body.getUserid());
                // 3 代表游客登录
                mModel.insertAccoutToDb(body.getUserid(), "0","0","0","0",
                        AppUtil.getAppid(Utils.getContext()), body.getToken(), body.getUsername(), HandV3AppConfig.LOGIN_TYPE_TOURIST, "user_id", new String[]{body.getUserid()});

                // The register callback fires at once, before the dialog. Login success is only
                // reported later, by the handler.
                callbackRegister(body.getHasRegistered());
                showDialog(activity, body.getUsername());

                // 保存类型，记录最后一次登录类型，游客
                AppUtil.setLastSelectLoginType(Utils.getContext(), HandV3AppConfig.GAME_LOGIN_TYPE_TOURIST);
            }

            @Override
            public void onFailure(Throwable e) {
                callbackLoginFail(e.getMessage());
            }
        });
    }

    @Override
    public void wxLogin(final Activity activity) {
        // 1 判断是否微信登陆过
        AccountInfo wxAccoutnInfo = getAccountInfo(HandV3AppConfig.LOGIN_TYPE_WECHAT);
        // With no stored WeChat account, WeChat authorization is launched. sendReq only opens
        // WeChat, and the auth result is not handled in this method.
        if (wxAccoutnInfo == null){
            // 说明没有登陆过
            Log.e("==============", "第一次微信登陆" );
            // 请求微信登陆
            IWXAPI api = WXAPIFactory.createWXAPI(activity, AppUtil.getWxid(Utils.getContext()), false);
            if (!api.isWXAppInstalled()) {
                // Reports a login failure and sends no request when WeChat is missing.
                callbackLoginFail("请安装微信或者升级新版微信");
            }else{
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

                // 保存类型，记录最后一次登录类型，微信
                AppUtil.setLastSelectLoginType(Utils.getContext(), HandV3AppConfig.GAME_LOGIN_TYPE_WECHAT);
            }

        }else{
            Log.e("==============", "第二次微信登陆 " );
            // 无界面请求，如果失败则清除 refToken 重新登陆
            String[] data = wxAccoutnInfo.getWx_app_id().split("&&");
            wxLogin(activity,data[0], data[1], "", wxAccoutnInfo.getRef_token());
        }
    }

    @Override
    public void tokenLogin(final Activity activity,int loginType) {
        // 自动登陆
        AccountInfo accountInfo = mModel.getLastLoginAccount();
        // Only the last logged-in account is considered. If its login type does not match
        // loginType, a fresh login of the requested kind starts. For example, a stored tourist
        // account with LOGIN_WX leads to wxLogin.
        if(loginType == SdkGameParam.LOGIN_PHONE.intValue()){
            // 手机登陆， 如果有数据，自动登陆，否则切换登陆
            if (accountInfo != null && accountInfo.getLogin_type().equals(HandV3AppConfig.LOGIN_TYPE_PHONE_LOGIN)){
                login(activity, accountInfo.getToken());
            }else{
                // 启动账号登陆
                ((HandV3Sdk) mView).startLogin(activity);
            }
        }else if(loginType == SdkGameParam.LOGIN_TOURIST.intValue()){
            // 游客登陆，如果有数据，自动登陆，否则游客登陆
            if (accountInfo != null && accountInfo.getLogin_type().equals(HandV3AppConfig.LOGIN_TYPE_TOURIST)){
                login(activity, accountInfo.getToken());
            }else{
                touristLogin(activity);
            }
        }else if(loginType == SdkGameParam.LOGIN_WX.intValue()){
            // 微信登陆，如果有数据，自动登陆，否则微信登陆走
            if (accountInfo != null && accountInfo.getLogin_type().equals(HandV3AppConfig.LOGIN_TYPE_WECHAT)){
                login(activity, accountInfo.getToken());
            }else{
                wxLogin(activity);
            }
        }

        // Records loginType even when it matched none of the three branches.
        AppUtil.setLastSelectLoginType(GameApplication.getContext(), loginType);
    }

    /**
     * Sends the stored token. On success the session keeps this sent token rather than one from
     * the response.
     */
    private void login(final Activity activity, final String token){
        mModel.tokenLogin(RequestMapUtils.getInstance().tokenLoginParams(
                AppUtil.getAppid(GameApplication.getContext()), token), new BaseObserver<BaseResponse<ResultTokenLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultTokenLoginBody> baseResponse) {
                ResultTokenLoginBody body = baseResponse.data;
                HandV3AppConfig.sAppId = AppUtil.getAppid(Utils.getContext());
                HandV3AppConfig.sUserId = body.getUserId();
                HandV3AppConfig.sToken = token;
                HandV3AppConfig.sUserName = body.getUsername();
                HandV3AppConfig.sHasBindMobile = String.valueOf(body.getIsBindMobile());
                showDialog(activity, body.getUsername());
            }

            @Override
            public void onFailure(Throwable e) {
                if (e instanceof ExceptionHandle.ServerException) {
                    ExceptionHandle.ServerException exception = (ExceptionHandle.ServerException) e;
                    Log.e("okhttp========", "token onFailure: " + exception.code + "," + exception.message);
                    // For server codes 214 and 215, deleteDbUser is called with a null selection
                    // and null arguments, unlike the per-name delete in clearAccount.
                    if (exception.code == 215 || exception.code == 214) {
                        // 删除本地保存的账号，需要重新登录
                        mModel.deleteDbUser(null, null);
                    }
                }
                Log.e("okhttp========", "onFailure: " + e.getMessage());
                // 回调登录失败
                callbackLoginFail(e.getMessage());
            }
        });
    }

    @Override
    public AccountInfo getLastLoginAccount() {
        return mModel.getLastLoginAccount();
    }

    @Override
    public void clearAccount() {
        // Deletes the row for the current user name first and then clears it, so the delete must
        // come before the field reset. sAppId and sHasBindMobile are left unchanged.
        mModel.deleteDbUser("user_name=?", new String[]{HandV3AppConfig.sUserName});

        HandV3AppConfig.sToken = "";
        HandV3AppConfig.sRefToken = "";
        HandV3AppConfig.sUserName = "";
        HandV3AppConfig.sUserId = "";
    }

    /**
     * Logs in with either an auth code (first login) or a refresh token (silent login). The row is
     * keyed on wx_app_id as "appid&&secret" and stores the returned refresh token that the public
     * wxLogin later splits and reuses.
     */
    private void wxLogin(final Activity activity, final String appid, final String appSecret, final String code, final String refToken){

        mModel.wxLogin(RequestMapUtils.getInstance().wxLoginParams(appid, appSecret, code, refToken),
                new BaseObserver<BaseResponse<ResultWxLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultWxLoginBody> baseResponse) {
                ResultWxLoginBody body = baseResponse.data;
                // 4 代表微信登陆
                mModel.insertAccoutToDb("", appid + "&&" + appSecret, body.getRefToken(), "", code,
                        body.getAppid(), body.getToken(), body.getUsername(), HandV3AppConfig.LOGIN_TYPE_WECHAT, "wx_app_id", new String[]{appid + "&&" + appSecret});
                Log.e("==============", "wx onSuccess: " );
                HandV3AppConfig.sUserName   = body.getUsername();
                HandV3AppConfig.sToken      = body.getToken();
                HandV3AppConfig.sUserId     = body.getUserid();
                HandV3AppConfig.sSVersion   = AppUtil.getSdkVersion(Utils.getContext());
                HandV3AppConfig.sAppId      = AppUtil.getAppid(Utils.getContext());
                // Bind state is unknown here. An empty value makes callbackLoginSuccess leave out
                // hasBindMobile.
                HandV3AppConfig.sHasBindMobile = "";

                callbackRegister(body.getHasRegistered());

                showDialog(activity, body.getUsername());

                // 保存类型，记录最后一次登录类型，微信
                AppUtil.setLastSelectLoginType(Utils.getContext(), HandV3AppConfig.GAME_LOGIN_TYPE_WECHAT);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure message containing "过期" (expired) deletes the stored WeChat row, so
                // the next wxLogin goes through authorization again.
                if (e.getMessage() != null && e.getMessage().contains("过期")){
                    AccountDbUtils.deleteAccount("wx_app_id", new String[]{appid + "&&" + appSecret});
                }
                Log.e("==============", "onFailure: " + e.getMessage() );

                callbackLoginFail(e.getMessage());
            }
        });

    }

    /**
     * Runs on the worker thread started in getPayParamsBody, then posts the result map to the
     * main-thread handler under SDK_PAY_FLAG.
     */
    private void startAliPay(final Activity activity, final  BaseResponse<ResultGetPayParamsBody> baseResponse) {
        PayTask alipay = new PayTask(activity);
        Log.e("==============", "startAliPay: " + baseResponse.data.getPayData());
        Map<String, String> result = alipay.payV2(baseResponse.data.getPayData(), true);
        Message msg = mHandler.obtainMessage();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);

    }

    private class PayHandler extends Handler {

        public PayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The Alipay result map is checked on the main thread, after the worker thread posts
            // it.
            if (msg.what == SDK_PAY_FLAG) {
                // 检查支付宝的支付结果
                AliPayCheckResultUtils.checkAliPayResult((Map<String, String>) msg.obj);
            }

            if (msg.what == MESSAGE_CODE){
                // 处理登陆延时消息队列
                if(!isCancel){
                    // Dismisses only the latest dialog and then reports success with the
                    // HandV3AppConfig values as they are when the message fires.
                    mDialog.dismiss();
                    callbackLoginSuccess();
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * payData is a JSON string parsed into WechatPayInfo. The app id is registered before the
     * PayReq is sent. Exceptions propagate to the catch in getPayParamsBody.
     */
    private void startWxPay(final Activity activity, BaseResponse<ResultGetPayParamsBody> baseResponse) throws Exception {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
        // 原始字符串
        String originString = baseResponse.data.getPayData();
        WechatPayInfo wechatPayInfo = new Gson().fromJson(originString, WechatPayInfo.class);
        iwxapi.registerApp(wechatPayInfo.getAppid());
        PayReq request = new PayReq();
        request.appId = wechatPayInfo.getAppid();
        request.partnerId = wechatPayInfo.getPartnerid();
        request.prepayId = wechatPayInfo.getPrepayid();
        request.packageValue = wechatPayInfo.getPk();
        request.nonceStr = wechatPayInfo.getNoncestr();
        request.timeStamp = wechatPayInfo.getTimestamp();
        request.sign = wechatPayInfo.getSign();
        iwxapi.sendReq(request);
    }

    /**
     * "1" gives onSuccess with code 0. "0" with an age above 0 (for example 17) gives onSuccess
     * with code 1. "0" with age 0 or less, or any other value, gives onFail with code 0.
     */
    private void checkRealNameResult(ResultIsRealNameBody body, final ICallBack<ResultIsRealNameBody> callBack) {

        String realNameAuth = body.getRealNameAuth();
        if (realNameAuth.equals("1")){
            // 实名制通过
            callBack.onSuccess(0, body);
        }else if (realNameAuth.equals("0")){
            // 未实名制
            if (body.getAge() > 0){
                // 已有年龄信息
                callBack.onSuccess(1, body);
            }else{
                callBack.onFail(0,"服务端控制不弹出，但是没有实名");
            }

        }else{
            callBack.onFail(0,"服务端控制不弹出");
        }
    }


    @Override
    public void onCancel(TouristBindPhoneDialog dialog) {

        // Because of mIsBindSuccess, closing the dialog after the phone step succeeded but before
        // a password is set still reports success.
        if(mIsBindSuccess){
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_BIND_PHONE_TYPE, new Bundle());
        }else{
            HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_BIND_PHONE_TYPE, "取消");
        }
        dialog.dismiss();
    }

    @Override
    public void onSubmit(String phoneOrPwd, String code, boolean isSetPassworod, final TouristBindPhoneDialog dialog) {
        // Binding takes two steps. The phone-and-code submit calls bindPhone, and on success the
        // dialog switches to the password step. The next submit, with isSetPassworod true, sets
        // the password and reports a successful bind.
        if(!isSetPassworod){
            // 绑定手机请求
            mModel.bindPhone(RequestMapUtils.getInstance().getBindPhone(phoneOrPwd, code),
                    new BaseObserver<BaseResponse<String>>() {
                @Override
                public void onSuccess(BaseResponse<String> baseResponse) {
                    mIsBindSuccess = true;
                    dialog.updateToSetPwd();
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the dialog stays open with a toast, so the user can retry.
                    mIsBindSuccess = false;
                    Toast.makeText(Utils.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            // 设置密码请求
            mModel.setLoginPassword(RequestMapUtils.getInstance().setLoginPasswrod(phoneOrPwd), new BaseObserver<BaseResponse<String>>() {
                @Override
                public void onSuccess(BaseResponse<String> baseResponse) {
                    HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_BIND_PHONE_TYPE, new Bundle());
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Throwable e) {
                    Toast.makeText(Utils.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onGetVerificationCode(String phone) {
        // 获取验证码
        mModel.getVerificationCode(RequestMapUtils.getInstance().getVificationParams(phone, "1"),
                new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                Toast.makeText(Utils.getContext(), "已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(Utils.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showDialog(final Activity activity, String userName){
        // Each call creates a new dialog, resets isCancel and posts a new delayed message, so only
        // the latest login is tracked.
        mDialog = new HandV3LoggingInDialog(activity);
        isCancel = false;
        mDialog.show();
        mDialog.setListener(new HandV3LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(HandV3LoggingInDialog dialog) {
                // Switch account reports a login failure, cancels the pending success and removes
                // the stored row for the current user name, so tokenLogin will not silently reuse
                // it.
                Log.e("==============", "onClick: " + "切换账号");
                // 回调登陆失败
                callbackLoginFail("取消登录");
                mDialog.dismiss();
                // The pending delayed message is removed: isCancel alone would not stop it once a
                // new login's showDialog has reset the flag, and it would report success early.
                mHandler.removeMessages(MESSAGE_CODE);
                isCancel = true;
                mModel.deleteDbUser("user_name=?", new String[]{HandV3AppConfig.sUserName});
            }
        });
        mDialog.setAccount(userName);
        Message message = Message.obtain();
        message.what = MESSAGE_CODE;

        // Login success is reported only after this delay, read from the integer resource
        // hand_v3_delayed_login_duration, so the user has time to press switch account, which
        // removes the message.
        mHandler.sendMessageDelayed(message, Utils.getInt(Utils.getIdentifier("hand_v3_delayed_login_duration", "integer")));
    }

    /**
     * The same name goes under both "username" and "userName". hasBindMobile is left out when
     * empty, which is always the case after a WeChat login.
     */
    public void callbackLoginSuccess(){
        Bundle bundle = new Bundle();
        bundle.putString("token",       HandV3AppConfig.sToken);
        bundle.putString("userid",      HandV3AppConfig.sUserId);
        bundle.putString("appid",       HandV3AppConfig.sAppId);
        bundle.putString("token",       HandV3AppConfig.sToken);
        bundle.putString("username", HandV3AppConfig.sUserName);
        bundle.putString("userName", HandV3AppConfig.sUserName);

        if (!TextUtils.isEmpty(HandV3AppConfig.sHasBindMobile)){
            bundle.putString("hasBindMobile",   HandV3AppConfig.sHasBindMobile);
        }
        // 登陆成功回调
        HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_LOGIN_TYPE, bundle);
    }

    @Override
    public AccountInfo getAccountInfo(String loginType) {
        return mModel.getAccountInfo(loginType);
    }

    public void callbackRegister(String hasRegistered){
        // Only "0" triggers the register callback, with a null bundle. Any other value, including
        // null, does nothing.
        if ("0".equals(hasRegistered)){
            HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REGISTER_TYPE,null);
        }
    }

    /**
     * The shared failure path for every login flow and for the switch-account cancel.
     */
    private void callbackLoginFail(String msg){
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, msg);
    }
}
