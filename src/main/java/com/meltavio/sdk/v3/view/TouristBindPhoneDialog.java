/*
 * Runs a two-step form in one layout. The bind step takes a phone number and an SMS code, and
 * after updateToSetPwd the password step hides those fields and shows the password field.
 * mIsSetPassword is the only step state: showStep redraws visibility and texts from it, and
 * onClick reads it to decide what submit sends. A CountDownTimer locks the get-code button from a
 * request until the countdown ends, and is stopped on a step change, on a new request and in
 * onStop.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * 绑定手机弹窗：先填手机号和验证码绑定，updateToSetPwd 之后改为设置登录密码。
 * isBindingPhoneMode 为 false（BINDING_PHONE_DEL_X）时不显示取消按钮。
 */
public class TouristBindPhoneDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onCancel(TouristBindPhoneDialog dialog);

        void onSubmit(String phoneOrPwd, String code, boolean isSetPassword, TouristBindPhoneDialog dialog);

        void onGetVerificationCode(String phone);
    }

    private int layoutResID;
    /**
     * Fixed at construction; it only decides whether the cancel button is visible.
     */
    private boolean mIsBindingPhoneMode;
    private boolean mIsSetPassword;
    private OnDialogClickListener mListener;
    /**
     * Non-null only while a countdown runs.
     */
    private CountDownTimer mTimer;

    private TextView mTitleTv;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mGetCodeBt;
    private EditText mPwdEt;
    private Button mSubmitBt;
    private Button mCancelBt;

    public TouristBindPhoneDialog(Activity activity, boolean isBindingPhoneMode) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        layoutResID = Utils.getIdentifier("hand_v3_dialog_tourist_bind_phone", "layout");
        mIsBindingPhoneMode = isBindingPhoneMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mTitleTv = (TextView) findViewById(Utils.getIdentifier("hand_v3_bind_title_tv", "id"));
        mPhoneEt = (EditText) findViewById(Utils.getIdentifier("hand_v3_bind_phone_et", "id"));
        mCodeEt = (EditText) findViewById(Utils.getIdentifier("hand_v3_bind_code_et", "id"));
        mGetCodeBt = (Button) findViewById(Utils.getIdentifier("hand_v3_bind_get_code_bt", "id"));
        mPwdEt = (EditText) findViewById(Utils.getIdentifier("hand_v3_bind_pwd_et", "id"));
        mSubmitBt = (Button) findViewById(Utils.getIdentifier("hand_v3_bind_submit_bt", "id"));
        mCancelBt = (Button) findViewById(Utils.getIdentifier("hand_v3_bind_cancel_bt", "id"));

        mGetCodeBt.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);
        mCancelBt.setOnClickListener(this);
        mCancelBt.setVisibility(mIsBindingPhoneMode ? View.VISIBLE : View.GONE);
        // Draws the current step, which also applies an updateToSetPwd call made before show().
        showStep();
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCodeBt) {
            String phone = mPhoneEt.getText().toString().trim();
            // Only the trimmed length is checked, so any 11 characters pass.
            if (phone.length() != 11) {
                toast("请输入正确的手机号");
                return;
            }
            // The countdown starts before the listener is asked, whatever the outcome of the
            // request.
            startCountDown();
            if (mListener != null) {
                mListener.onGetVerificationCode(phone);
            }
        } else if (v == mSubmitBt) {
            if (mIsSetPassword) {
                String pwd = mPwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    toast("请输入密码");
                    return;
                }
                if (mListener != null) {
                    // In the password step the password travels in phoneOrPwd, with an empty code
                    // and isSetPassword true.
                    mListener.onSubmit(pwd, "", true, this);
                }
            } else {
                String phone = mPhoneEt.getText().toString().trim();
                String code = mCodeEt.getText().toString().trim();
                // The bind step checks only that phone and code are non-empty, not the
                // 11-character rule.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    toast("请输入手机号和验证码");
                    return;
                }
                if (mListener != null) {
                    mListener.onSubmit(phone, code, false, this);
                }
            }
        } else if (v == mCancelBt) {
            // With a listener, closing is up to the listener; without one, the dialog dismisses
            // itself.
            if (mListener != null) {
                mListener.onCancel(this);
            } else {
                dismiss();
            }
        }
    }

    public void setListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * 手机绑定成功后切换为设置密码
     */
    public void updateToSetPwd() {
        mIsSetPassword = true;
        showStep();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog stops, so the timer cannot keep writing to the button afterwards.
        stopCountDown();
    }

    private void showStep() {
        // Before onCreate the views are not yet found; onCreate calls showStep again once they
        // are.
        if (mTitleTv == null) {
            return;
        }
        int bindVisibility = mIsSetPassword ? View.GONE : View.VISIBLE;
        mPhoneEt.setVisibility(bindVisibility);
        mCodeEt.setVisibility(bindVisibility);
        mGetCodeBt.setVisibility(bindVisibility);
        mPwdEt.setVisibility(mIsSetPassword ? View.VISIBLE : View.GONE);
        if (mIsSetPassword) {
            // Leaving the bind step ends any running countdown and restores the button.
            stopCountDown();
            mTitleTv.setText("设置登录密码");
            mSubmitBt.setText("确定");
        } else {
            mTitleTv.setText("绑定手机号");
            mSubmitBt.setText("绑定");
        }
    }

    private void startCountDown() {
        // Cancelling a previous timer keeps a single countdown writing to the button.
        stopCountDown();
        int seconds = Utils.getInt(Utils.getIdentifier("hand_v3_sms_count_down", "integer"));
        mGetCodeBt.setEnabled(false);
        // seconds comes from the integer resource: e.g. 60 gives 60000 ms counted down in 1000 ms
        // ticks, and a tick with 42500 ms left shows "42秒".
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeBt.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Clearing the field first lets a later stopCountDown see no timer and skip the
                // reset.
                mTimer = null;
                mGetCodeBt.setEnabled(true);
                mGetCodeBt.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    private void stopCountDown() {
        // Only a running timer resets the button; otherwise the button is left as it is.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mGetCodeBt.setEnabled(true);
            mGetCodeBt.setText("获取验证码");
        }
    }

    private void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
