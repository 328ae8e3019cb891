/*
 * Routes a game's calls for init, login, pay, real-name checks, phone binding, account switching
 * and exit either to SDK screens or to a presenter, and hands the results back to the game's
 * SdkResultCallBack objects. It is a singleton whose constructor hands itself to a new
 * HandV3SdkPresenter; mPresenter is filled only through setPresenter. Each entry method first
 * stores the game's callback, and often the current activity, in static fields. Later results come
 * back through the static sCallback, keyed by a CALL_* type, which forwards them to the stored
 * callback. A result for a flow therefore needs that flow's entry method to have run first.
 */
package com.meltavio.sdk.v3.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.control.LoginBeforePayUtil;
import com.meltavio.sdk.library.data.event.AppUserActionMaster;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.SdkCache;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.init.HandInit;
import com.meltavio.sdk.v3.init.NetworkInfo;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.base.NetworkApi;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.login.auth.PhoneAuth;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.nontice.HandNoticeInit;
import com.meltavio.sdk.v3.pay.HandV3PayActivity;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.meltavio.sdk.v3.suspension.SuspensionWindowUtil;
import com.meltavio.sdk.v3.upvsersion.UserApkVersion;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3ExitDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.game.MultiSdkInterfaceUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HandV3Sdk implements HandV3SdkHandler.View, MultiSdkInterface {

    /**
     * Set only by gameLogin; the floating window uses it when it is shown three seconds after a
     * login succeeds.
     */
    private static Context mContext;

    /**
     * The CALL_* values are the type codes that sCallback switches on; they are not in flow order,
     * for example pay is 2 and register is 6.
     */
    public static final int CALL_REGISTER_TYPE = 6;
    public static final int CALL_LOGIN_TYPE = 1;
    public static final int CALL_PAY_TYPE = 2;
    public static final int CALL_REALNAME_TYPE = 3;
    public static final int CALL_BIND_PHONE_TYPE = 5;
    public static final int CALL_SWITCH_ACCOUNT_TYPE = 4;

    /**
     * These values are put into the HandV3LoginActivity intent, under a key read from a string
     * resource, to choose which page opens first.
     */
    public static final int SHOW_REAL_NAME = 100;
    public static final int SHOW_LOGIN_INDEX = 200;
    /**
     * Set to 1 when goToUserIdCardInputDialog gets non-empty params, meaning the game wants only
     * the answer, and to 2 otherwise, meaning the real-name page may open. Its callbacks read the
     * field when they run, so they see the value from the most recent call.
     */
    private int mRequestType = 1;

    /**
     * Replaced by gameInit and gameLogin and by every non-null activity passed to onResume; the
     * login success path passes it to AppUtil and HealthCenter.
     */
    private static Activity mCurrentActivity;
    /**
     * Each of these callbacks holds only the latest game callback for its flow; a new call of the
     * matching entry method replaces it.
     */
    private static SdkResultCallBack mBindSdkResultCallBack;
    private static SdkResultCallBack mLoginSdkResultCallBack;
    private static SdkResultCallBack mRealNameSdkResultCallBack;
    private static SdkResultCallBack mPaySdkResultCallBack;

    private HandV3SdkHandler.Presenter mPresenter;

    private static Handler handler = new Handler();
    /**
     * The binding type from the last accepted bindingLoginType call; it is added to the success
     * bundle and used as the failure code.
     */
    private static int sBindingType;

    /**
     * The single path by which SDK screens and the presenter report results; the int type picks
     * the flow, and the bundle or message is forwarded to that flow's stored game callback.
     */
    public static final ICallBack<Bundle> sCallback = new ICallBack<Bundle>() {
        @Override
        public void onSuccess(int type, Bundle bundle) {
            switch (type) {
                // A registration only records user action 11 with the current user id; the game
                // receives no callback for it.
                case CALL_REGISTER_TYPE:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", HandV3AppConfig.sUserId);
                    map.put("method", "register");
                    map.put("is_success", "1");
                    AppUserActionMaster.getInstance().setUserAction(11, map);
                    break;
                case CALL_LOGIN_TYPE:

                    // The token and the finished-login flag are stored before the health query
                    // runs, so they are already set when the game's login callback fires.
                    AppUtil.setToken(Utils.getContext(), HandV3AppConfig.sToken);

                    LoginBeforePayUtil.setIsFinishLogin(true);

                    MultiLogUtil.e("====", "sCallback:" + bundle.getString("userid"));
                    AppUtil.setUserid(mCurrentActivity, bundle.getString("userid"));

                    // The user id is read under SdkCache's own USERID key and falls back to an
                    // empty string when the bundle lacks it.
                    SdkCache.getInstance().setUserId(bundle.getString(SdkCache.getInstance().USERID, ""));
                    // The game's login callback waits for the health query: success passes on the
                    // bundle with "second" and "status" from the health body, and a failed query
                    // reaches the game as a login failure.
                    HealthCenter.getInstance().query(mCurrentActivity, new ICallback<HealthBody>() {
                        @Override
                        public void success(HealthBody healthBody) {
                            bundle.putLong("second", healthBody.second);
                            bundle.putInt("status", healthBody.status);
                            mLoginSdkResultCallBack.onSuccess(bundle);
                        }

                        @Override
                        public void fail(String msg) {
                            mLoginSdkResultCallBack.onFailture(0, msg);
                        }
                    });

                    // The floating window appears only when the config flag is the string "1". It
                    // is shown three seconds later on the main thread and uses the context saved
                    // by gameLogin.
                    if (HandV3AppConfig.sIsShowFloat.equals("1")) {
                        MultiLogUtil.e("====", "onSuccess: 开启悬浮窗");
                        Observable.timer(3, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        SuspensionWindowUtil.getInstance().init(mContext).showSuspensionView();
                                    }
                                });
                    }

                    // This branch only writes a log line; the game's login callback has already
                    // been handed to the health query above.
                    if (AppUtil.getIsUseSdkLoginPage(Utils.getContext()) == 0) {//0使用游戏登录逻辑
                        MultiLogUtil.e("==============", "回调CP login onSuccess: " + bundle.toString());
                    }

                    //添加游戏用户行为统计
                    HashMap<String, String> map2 = new HashMap<>();
                    // Login is recorded as user action 12, with the same fields that registration
                    // uses for action 11.
                    map2.put("userid", HandV3AppConfig.sUserId);
                    map2.put("method", "login");
                    map2.put("is_success", "1");
                    AppUserActionMaster.getInstance().setUserAction(12, map2);
                    break;
                case CALL_REALNAME_TYPE:
                    MultiLogUtil.e("==============", "回调CP realName onSuccess:");
                    mRealNameSdkResultCallBack.onSuccess(bundle);
                    break;
                case CALL_PAY_TYPE:
                    mPaySdkResultCallBack.onSuccess(bundle);
                    MultiLogUtil.e("==============", "回调CP Pay onSuccess:");
                    break;
                case CALL_BIND_PHONE_TYPE:
                    // The binding type saved by bindingLoginType is added, so the game can tell
                    // which binding finished.
                    bundle.putInt("type", sBindingType);
                    mBindSdkResultCallBack.onSuccess(bundle);
                    break;
            }
        }

        @Override
        public void onFail(int type, String msg) {
            // Failures are only forwarded for login, real-name, pay and binding; a failed
            // registration or any other type is dropped. Real-name failures always carry code
            // 1003, and binding failures carry the binding type as their code.
            switch (type) {
                case CALL_LOGIN_TYPE:
                    MultiLogUtil.e("==============", "回调CP login onFail: " + msg);
                    mLoginSdkResultCallBack.onFailture(0, msg);
                    break;
                case CALL_REALNAME_TYPE:
                    mRealNameSdkResultCallBack.onFailture(1003, msg);
                    break;
                case CALL_PAY_TYPE:
                    MultiLogUtil.e("==============", "回调CP Pay onFail: " + msg);
                    mPaySdkResultCallBack.onFailture(0, msg);
                    break;
                case CALL_BIND_PHONE_TYPE:
                    mBindSdkResultCallBack.onFailture(sBindingType, msg);
                    break;

            }

        }
    };

    private static HandV3Sdk mInstance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HandV3Sdk getInstance() {
        if (mInstance == null) {
            synchronized (HandV3Sdk.class) {
                if (mInstance == null) {
                    mInstance = new HandV3Sdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * The instance does not store the presenter here; it only gets one when setPresenter is called
     * with it.
     */
    private HandV3Sdk() {
        new HandV3SdkPresenter(this, new HandV3SdkModel());
    }

    /**
     * Both branches set up Utils and NetworkApi, then run HandInit.init and presenter.inGame. Only
     * when getGameUseSdk returns 0 does it also start user-action tracking first and phone auth
     * last. Observable.just with map and subscribe and no scheduler runs at once on the calling
     * thread, so HandInit.init finishes before inGame starts.
     */
    public void gameInit(Activity activity, final SdkResultCallBack sdkResultCallBack) {
        mCurrentActivity = activity;
        if (AppUtil.getGameUseSdk(activity) == 0) {
            AppUserActionMaster.getInstance().sdkInit(GameApplication.getContext());

            Utils.init(activity.getApplicationContext());

            NetworkApi.init(new NetworkInfo());

            Observable.just(sdkResultCallBack)
                    .map(new Function<SdkResultCallBack, Object>() {
                        @Override
                        public Object apply(SdkResultCallBack sdkResultCallBack) throws Exception {
                            HandInit.init(sdkResultCallBack);
                            return 0;
                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mPresenter.inGame(mCurrentActivity);
                        }
                    });

            PhoneAuth.getInstance().init(AppUtil.getPhoneAuthAppId());

        } else {
            Utils.init(activity.getApplicationContext());

            NetworkApi.init(new NetworkInfo());

            Observable.just(sdkResultCallBack)
                    .map(new Function<SdkResultCallBack, Object>() {
                        @Override
                        public Object apply(SdkResultCallBack sdkResultCallBack) throws Exception {
                            HandInit.init(sdkResultCallBack);
                            return 0;
                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mPresenter.inGame(mCurrentActivity);
                        }
                    });
        }

    }


    /**
     * When the SDK-login-page flag is 0, the game drives login. A loginType of 0 falls back to the
     * last login type the user chose; for example 0 with a saved 3 calls tokenLogin(activity, 3).
     * If both are 0, the login callback gets a failure that sends the game back to its login
     * screen. Any other flag value opens the SDK login page.
     */
    public void gameLogin(final Activity activity, int loginType, SdkResultCallBack loginCall) {
        mCurrentActivity = activity;
        mLoginSdkResultCallBack = loginCall;


        mContext = activity;

        if (AppUtil.getIsUseSdkLoginPage(GameApplication.getContext()) == 0) {//0使用游戏登录逻辑
            if (loginType == 0) {
                loginType = AppUtil.getLastSelectLoginType(Utils.getContext());
            }

            if (loginType == 0) {
                sCallback.onFail(CALL_LOGIN_TYPE, "回到登录界面");
            } else {
                mPresenter.tokenLogin(activity, loginType);
            }
        } else {
            startLogin(activity);//1表示SDK接管游戏登录逻辑
        }
    }

    public void startLogin(final Activity activity) {


        // The page to show is passed as SHOW_LOGIN_INDEX, under the key read from the string
        // resource.
        Intent intent = new Intent(activity, HandV3LoginActivity.class);
        intent.putExtra(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show", "string")), SHOW_LOGIN_INDEX);
        activity.startActivity(intent);

    }

    /**
     * After the presenter's real-name query, the real-name page opens only when it answers type 0
     * and the game passed no params. Otherwise an age of 0 fails with 1002 when params were given,
     * or 1003 when they were not. Any other age succeeds with type, age and status, where age 17
     * gives status 0 and age 18 gives status 1. The age is also stored in
     * HandV3AppConfig.isRealNameAuth first.
     */
    public void goToUserIdCardInputDialog(final Activity activity, HashMap<String, String> params, final SdkResultCallBack sdkResultCallBack) {
        if (params != null && params.size() > 0) {
            mRequestType = 1;
        } else {
            mRequestType = 2;
        }
        mRealNameSdkResultCallBack = sdkResultCallBack;

        mPresenter.isRealName(new ICallBack<ResultIsRealNameBody>() {
            @Override
            public void onSuccess(int type, ResultIsRealNameBody body) {
                HandV3AppConfig.isRealNameAuth = body.getAge();
                if (type == 0 && mRequestType == 2) {
                    Intent intent = new Intent(activity, HandV3LoginActivity.class);
                    intent.putExtra(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show", "string")), SHOW_REAL_NAME);
                    // The page also receives the server's isClose value, under another key read
                    // from a string resource.
                    intent.putExtra(Utils.getString(Utils.getIdentifier("hand_v3_handler_real_name_fragment_key_is_close", "string")), body.getIsClose());
                    activity.startActivity(intent);
                } else {
                    if (body.getAge() == 0) {
                        if (mRequestType == 1)
                            sdkResultCallBack.onFailture(1002, "未实名");
                        else
                            sdkResultCallBack.onFailture(1003, "后台控制不弹实名");

                    } else {
                        int age = body.getAge();

                        Bundle bundle = new Bundle();
                        bundle.putInt("type", mRequestType);
                        bundle.putInt("status", age < 18 ? 0 : 1);
                        bundle.putInt("age", age);
                        sdkResultCallBack.onSuccess(bundle);
                    }
                }
            }

            // Query failures use the same split: 1002 when params were given, 1003 when they were
            // not.
            @Override
            public void onFail(int type, String msg) {
                if (mRequestType == 1)
                    sdkResultCallBack.onFailture(1002, msg);
                else
                    sdkResultCallBack.onFailture(1003, msg);
            }
        });
    }


    /**
     * Like the real-name query above but never opens a page and always answers success on a reply;
     * an age of 0 gives status 0 and age 0, and any failure uses code 0.
     */
    public void auth(final Activity activity, final SdkResultCallBack sdkResultCallBack) {
        mPresenter.isRealName(new ICallBack<ResultIsRealNameBody>() {
            @Override
            public void onSuccess(int type, ResultIsRealNameBody body) {
                int age = body.getAge();
                Bundle bundle = new Bundle();
                bundle.putInt("status", age < 18 ? 0 : 1);
                bundle.putInt("age", age);
                sdkResultCallBack.onSuccess(bundle);
            }

            @Override
            public void onFail(int type, String msg) {
                sdkResultCallBack.onFailture(0, msg);
            }
        });
    }

    /**
     * Sends the role data to the presenter, then reports the APK version and loads notices; the
     * notice results are ignored.
     */
    public void submitRoleInfo(HashMap params) {
        mPresenter.submitRoleInfo(params);
        UserApkVersion.upUserApkVersion();

        HandNoticeInit.init(mCurrentActivity, new ICallBack<String>() {
            @Override
            public void onSuccess(int type, String msg) {

            }

            @Override
            public void onFail(int type, String msg) {
            }
        });
    }


    /**
     * The game's callback gets success at once, before the local cleanup: the token and user id
     * are cleared, two AppUtil values are set to 1, the floating window is removed and the health
     * timer is cancelled.
     */
    public void changeAccount(Activity activity, SdkResultCallBack sdkResultCallBack) {
        mPresenter.clearAccount();
        sdkResultCallBack.onSuccess(new Bundle());

        HandV3AppConfig.sIsChangeAccount = true;

        AppUtil.setDataTime(activity, 1);
        AppUtil.setCouponData(activity, 1);
        AppUtil.setToken(activity, "");
        AppUtil.setUserid(activity, "");

        SuspensionWindowUtil.getInstance().removeSuspensionView();
        HealthCenter.getInstance().timerCancel();
    }

    /**
     * Both this method and setBackToGameLoginListener set the same callback in
     * SuspensionActivityWeb, so whichever is called last is the one used.
     */
    public void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        SuspensionActivityWeb.setBackToGameLoginCallBack(sdkResultCallBack);
    }

    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack logoutListener) {
        SuspensionActivityWeb.setBackToGameLoginCallBack(logoutListener);
    }

    /**
     * The dialog is shown before its listener is set. Confirming passes dokillprocess false to the
     * game, and cancelling fails with code 0.
     */
    public void showExitDialog(Activity activity, final SdkResultCallBack logoutListener) {
        final HandV3ExitDialog dialog = new HandV3ExitDialog(activity);

        dialog.show();
        dialog.setListener(new ICallBack<String>() {
            @Override
            public void onSuccess(int type, String msg) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("dokillprocess", false);
                logoutListener.onSuccess(bundle);
            }

            @Override
            public void onFail(int type, String msg) {
                logoutListener.onFailture(0, "取消");
            }
        });
    }

    @Override
    public void setPresenter(HandV3SdkHandler.Presenter presenter) {
        mPresenter = presenter;
    }

    private void submitData(Bundle params) {

    }

    /**
     * CPappので　【支払い】ボタン動作
     * payType が 21 / 22 の場合はUIなしで支払いパラメータを取得する
     */
    public void gamePay(Activity activity, String goodId, String goodName, double payMoney, String exra, String serverId, String sname, int payType, int isLogin, final SdkResultCallBack sdkResultCallBack) {

        // Stored for sCallback's pay case, which reports the final result.
        mPaySdkResultCallBack = sdkResultCallBack;

        HandPayInfo handPayInfo = new HandPayInfo();
        handPayInfo.setGoodId(goodId);
        handPayInfo.setGoodName(goodName);
        handPayInfo.setMoney(payMoney);
        handPayInfo.setObject(exra);
        handPayInfo.setServerId(serverId);
        handPayInfo.setSname(sname);
        handPayInfo.setPayType(payType);
        handPayInfo.setNoLogin(isLogin);

        // Pay types 21 and 22 skip the pay screen: the base URL is switched to the no-UI pay
        // address, and the stored type is mapped, 21 to 2 and 22 to 1, before the presenter
        // fetches the pay parameters. Any other type opens HandV3PayActivity with the pay info in
        // the "pay_info" extra.
        if (payType == 21 || payType == 22) {
            CommonNetworkApi.getInstance().setBaseUrl(CommonNetworkApi.getInstance().noUIPay());
            handPayInfo.setPayType(payType == 21 ? 2 : 1);
            mPresenter.getPayParamsBody(activity, handPayInfo);

        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pay_info", handPayInfo);

            Intent intent = new Intent(activity, HandV3PayActivity.class);
            intent.putExtras(bundle);

            activity.startActivity(intent);

        }

    }

    /**
     * 绑定手机号
     *
     * @param activity   上下文
     * @param type       绑定类型
     * @param sdkCallack 回调
     */
    public void bindingLoginType(Activity activity, Integer type, SdkResultCallBack sdkCallack) {
        // Only the two phone-binding types are accepted; for any other type, nothing is stored and
        // no callback is ever made.
        if (type == SdkGameParam.BINDING_PHONE || type == SdkGameParam.BINDING_PHONE_DEL_X) {
            sBindingType = type;
            mBindSdkResultCallBack = sdkCallack;
            mPresenter.queryBindStatus(activity, type);
        }
    }

    /**
     * MultiSdkInterface's init: the activity is the one the game passed to gameInit, kept by
     * MultiSdkInterfaceUtil.setMultiSdkInterface just before.
     */
    @Override
    public void gameInit(SdkResultCallBack sdkResultCallBack) {
        gameInit(MultiSdkInterfaceUtil.getActivity(), sdkResultCallBack);
    }

    @Override
    public void onStart(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onResume");
        // A null activity leaves the previous one in place, so later callbacks still have an
        // activity to use.
        if (activity != null) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onPause(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onStop");
    }

    /** The floating icon goes with the game's activity. */
    @Override
    public void onDestroy(Activity activity) {
        MultiLogUtil.e("HandV3Sdk", "onDestroy");
        SuspensionWindowUtil.getInstance().removeSuspensionView();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiLogUtil.e("HandV3Sdk", "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MultiLogUtil.e("HandV3Sdk", "onNewIntent");
    }

    /** The old share (isShareBySdk 3): this SDK has none, so it fails at once. */
    @Override
    public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title,
                          String description, String webPageUrl, String shareName, String sharePicPath,
                          SdkResultCallBack sdkResultCallBack) {
        sdkResultCallBack.onFailture(0, "share not supported");
    }

    /** This SDK has no forum, so it fails at once. */
    @Override
    public void goToForum(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        sdkResultCallBack.onFailture(0, "forum not supported");
    }

    /** Real-name results (the real-name page's answer, close = 1003) go to this listener. */
    @Override
    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // goToUserIdCardInputDialog later replaces this listener with the callback it is given.
        mRealNameSdkResultCallBack = sdkResultCallBack;
    }
}
