/*
 * Receives WeChat's reply in a blank activity. onCreate builds a presenter over a WxLoginModel,
 * and the presenter registers itself through setPresenter before handIntent reads the reply. A
 * successful auth passes the code to the presenter; a cancel or any other error reports failure to
 * the game's callback and finishes. After login succeeds, showDialog shows a logging-in dialog and
 * posts a delayed message, and the static handler then closes both dialog and activity unless the
 * player chose to switch account first. The dialog, the cancel flag and the activity are static so
 * the static main-thread handler can reach them.
 */
package com.meltavio.sdk.v3.login.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXEntryActivity extends Activity implements WxLogin.View {

    /**
     * Placed in the message's arg1 so the handler acts only on the delayed message posted by
     * showDialog.
     */
    private static final int MESSAGE_CODE = 614;
    private static HandV3LoggingInDialog mDialog;
    private WxLogin.Presenter mPresenter;
    /**
     * Set to false each time the logging-in dialog opens and to true after a switch-account tap,
     * so the delayed message then does nothing.
     */
    private static boolean isCancel;
    private static WXEntryActivity mActivity;

    @Override
    public void showDialog(String username) {
        mDialog = new HandV3LoggingInDialog(this);
        mDialog.show();
        mDialog.setListener(new HandV3LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(HandV3LoggingInDialog dialog) {
                Log.e("==============", "onClick: 切换账号");
                mDialog.dismiss();
                // The flag is set before the login page opens, and isCancel turns true right
                // after, which stops the pending auto-close.
                HandV3AppConfig.sIsChangeAccount = true;
                startLogin(WXEntryActivity.this);
                isCancel = true;
            }
        });
        isCancel = false;
        mDialog.setAccount(username);

        Message message = Message.obtain();
        message.arg1 = MESSAGE_CODE;
        // The delay comes from the integer resource hand_v3_delayed_login_duration and is read as
        // milliseconds by sendMessageDelayed.
        mHandler.sendMessageDelayed(message, Utils.getInt(Utils.getIdentifier("hand_v3_delayed_login_duration", "integer")));
    }

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Both the marker and the flag are checked, so an unrelated message or a
            // switch-account tap leaves the dialog and activity open.
            if (msg.arg1 == MESSAGE_CODE && !isCancel) {
                mDialog.dismiss();
                mActivity.finish();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("hand_v3_activity_wxentry", "layout"));
        // Stored before init() and handIntent() so the static handler can finish this instance
        // later.
        mActivity = this;
        init();
        handIntent(getIntent());
    }

    private void init() {
        // The presenter's constructor calls setPresenter, which fills mPresenter before handIntent
        // uses it.
        new WxLoginPresenter(this, new WxLoginModel());
    }

    private void handIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // WeChat answers a share here too; only a login's answer (its command type) goes on.
        if (bundle.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        // Rebuilds WeChat's auth response from the intent extras to read its error code and auth
        // code.
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        String result = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.e("==============", "resp.errCode == BaseResp.ErrCode.ERR_OK): " + (resp.errCode == BaseResp.ErrCode.ERR_OK));
            // Passes the app's WeChat id and key with the auth code and an empty refresh token;
            // the presenter handles success and failure from here.
            mPresenter.wxLogin(
                    AppUtil.getWxid(Utils.getContext()),
                    AppUtil.getWxKey(Utils.getContext()),
                    resp.code,
                    "");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = "取消登陆";
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            callbackLoginFail("取消登陆");
            finish();
        } else {
            // Any other code (auth denied, sent failed, ...) fails the login too, then closes.
            callbackLoginFail("微信授权失败");
            finish();
        }


    }

    @Override
    public void setPresenter(WxLogin.Presenter presenter) {
        mPresenter = presenter;
    }

    private void callbackLoginFail(String msg) {
        // 1: login callback type
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_LOGIN_TYPE, msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens the SDK login activity so another account can be chosen. The launching activity itself
     * is not finished here.
     */
    public static void startLogin(Activity context) {
        final Intent intent = new Intent(context, HandV3LoginActivity.class);
        // 200: open the switch-account page
        intent.putExtra(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show", "string")), 200);
        context.startActivity(intent);

    }
}
