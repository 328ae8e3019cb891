/*
 * Hosts the V3 login flow and acts as the View for the login presenter. When it is created, an
 * intent extra chooses the real-name page, the login page, or by default a presenter that decides
 * what to show. showDialog shows a logging-in dialog and posts a delayed message. If the user
 * doesn't tap switch account before that message fires, the handler reports success to
 * HandV3Sdk.sCallback and finishes. Tapping switch cancels the message, sets isCancel and opens
 * phone authentication instead.
 */
package com.meltavio.sdk.v3.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.base.BaseActivity;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.auth.PhoneAuth;
import com.meltavio.sdk.v3.login.first_login.HandV3LoginFragment;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.realname.HandV3RealNameFragment;
import com.meltavio.sdk.v3.utils.ActivityHook;
import com.meltavio.sdk.v3.utils.FragmentUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;

public class HandV3LoginActivity extends BaseActivity implements HandV3Login.View{
    /**
     * Set through setPresenter and passed to PhoneAuth when the user switches account.
     */
    private HandV3Login.Presenter mPresenter ;
    private static final int REQUEST_STORAGE_PERMISSION_CODE = 518 ;
    /**
     * True once the user switches account, so a late auto-login message is ignored. It is reset
     * each time the dialog is shown.
     */
    private boolean isCancel = false;
    /**
     * Marks the delayed auto-login message in arg1.
     */
    private  static  final int MESSAGE_CODE = 614;
    private Handler mHandler;
    private HandV3LoggingInDialog mDialog;
    /**
     * Passed to the login fragment as an argument. showLoginFragment changes it before adding a
     * fragment.
     */
    private boolean isShowWxAndTourist=true; //是否显示微信和游客登录按钮
    /**
     * Bundle from the latest showDialog, which loginSuccess reports. It stays null if loginSuccess
     * runs before any showDialog.
     */
    Bundle mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // Layouts, ids, strings and integers are looked up by name through Utils.getIdentifier,
        // not through generated constants.
        setContentView(Utils.getIdentifier("activity_hand_v3_login","layout"));
        init();
    }

    private void init() {
        mHandler = new LoginHandler();
        // 100: 实名认证页面, 200: 由Presenter决定, 其他: 登录页面
        int dealType = getIntent().getIntExtra( Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show","string")), 200);
        switch (dealType){
            case 100:
                startRealNameFragment();
                break;
            case 200:
                // The presenter is built with this activity as its View and a new model, then
                // started.
                new HandV3LoginPresenter(HandV3LoginActivity.this,new HandV3LoginModel()).start();
                break;
            default:
                // Any value other than 100 or 200 shows the login page.
                startLoginFragment();
                break;
        }

    }

    private void startRealNameFragment() {
        HandV3RealNameFragment realNameFragment = new HandV3RealNameFragment();
        // The real-name fragment receives all of the intent's extras unchanged.
        realNameFragment.setArguments(getIntent().getExtras());
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), realNameFragment,
                Utils.getIdentifier("hand_v3_login_fl","id"));
    }

    private void startLoginFragment() {
        HandV3LoginFragment loginFragment = new HandV3LoginFragment();
        Bundle bundle = new Bundle();
        // The fragment's only argument is the show-WeChat-and-tourist flag, keyed by a string
        // resource.
        bundle.putBoolean(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show_wx_tourist","string")),
                isShowWxAndTourist);
        loginFragment.setArguments(bundle);
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), loginFragment,
                Utils.getIdentifier("hand_v3_login_fl","id"));
    }

    @Override
    public void showDialog(String account, Bundle data) {
        mData = data;
        // A new dialog is made on every call, and mDialog always points to the latest one.
        mDialog = new HandV3LoggingInDialog(this);
        mDialog.show();
        mDialog.setListener(new HandV3LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(HandV3LoggingInDialog dialog) {
                Log.e(HandV3AppConfig.TAG, "onClick: 切换账号" );
                mDialog.dismiss();
                // Removes the pending auto-login message, and isCancel is also set so
                // handleMessage would skip it.
                mHandler.removeCallbacksAndMessages(null);
                PhoneAuth.getInstance().openLoginAuth(HandV3LoginActivity.this,mPresenter);
                isCancel = true;
                HealthCenter.getInstance().timerCancel();
            }
        });
        // Reset before posting, so an earlier switch doesn't block this auto-login.
        isCancel = false;
        mDialog.setAccount(account);
        Message message = Message.obtain();
        message.arg1 = MESSAGE_CODE;
        // The delay comes from an integer resource. When it elapses, LoginHandler dismisses the
        // dialog and reports success.
        mHandler.sendMessageDelayed(message,
                Utils.getInt(Utils.getIdentifier("hand_v3_delayed_login_duration","integer")));
    }

    @Override
    public void showFirstLoginFragment() {
        startLoginFragment();
    }

    /**
     * Lets callers show the login page with or without the WeChat and tourist buttons.
     */
    public void showLoginFragment(boolean isShowWxAndTourist) {
        this.isShowWxAndTourist = isShowWxAndTourist;
        showFirstLoginFragment();
    }

    @Override
    public void loginSuccess() {
        HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_LOGIN_TYPE, mData);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the SDK login-page setting is 0, back reports a cancelled login and finishes.
        // Default back handling runs only when the WeChat and tourist buttons are hidden, after
        // phone authentication is reopened. With the setting non-zero and the buttons shown, back
        // does nothing.
        if(AppUtil.getIsUseSdkLoginPage(getApplicationContext())==0){
            HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, "取消登录");
            finish();
        }
        if(!isShowWxAndTourist){
            PhoneAuth.getInstance().openLoginAuth(this);
            super.onBackPressed();
        }
    }

    private void getPermissions() {
        // Requests storage permission only above API 23, and only when it isn't yet granted. The
        // result is only logged.
        if (Build.VERSION.SDK_INT > 23 && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs when the request code is another one or the storage request was denied. A grant
        // leads to nothing further.
        if (REQUEST_STORAGE_PERMISSION_CODE != requestCode || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.e(HandV3AppConfig.TAG, "onRequestPermissionsResult: "+requestCode );
        }
    }

    @Override
    public void setPresenter(HandV3Login.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so the auto-login can't fire after destruction, then drops the
        // handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread, and dismiss and loginSuccess run on the
     * UI thread.
     */
    private class LoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Handles only the auto-login message, and only if the user hasn't switched account.
            if(msg.arg1 == MESSAGE_CODE){
                if(!isCancel){
                    mDialog.dismiss();
                    loginSuccess();
                }
            }
        }
    }
}
