/*
 * Runs the first login screen. The user can log in with a phone number and either a password or an
 * SMS code, log in with WeChat, open forget-password or customer service, or set a password on a
 * separate panel. The fragment inflates a portrait or landscape layout and finds every view by
 * resource name through Utils.getIdentifier. Clicks go to a HandLogin.Presenter, which is created
 * in init and calls back into showDialog, showPassword and hide/showRootLayout. After showDialog,
 * a delayed main-thread message reports success and closes the activity, unless the user taps
 * switch account first.
 */
package com.meltavio.sdk.v3.login.first_login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.ToastUtils;
import com.meltavio.sdk.v3.base.BaseFragment;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.login.auth.PhoneAuth;
import com.meltavio.sdk.v3.login.forget.ForgetPasswordFragment;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.utils.FragmentUtils;
import com.meltavio.sdk.v3.utils.L;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3CustomerServiceDialog;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;

/**
 * 登录的第一个页面
 */
public class HandV3LoginFragment extends BaseFragment implements View.OnClickListener, HandLogin.View {
    private TextView mForgetPasswordTv;
    private Button mPhoneLoginBtn, mWeChatLoginBtn;
    private EditText mAccountEt, mPasswordEt;
    private ImageView mOtherLoginIv, mBackIv;
    private TextView mVerificationTv;
    private TextView mSwitchLoginTypeTv;
    /**
     * Stored in arg1 of the delayed message so handleMessage only acts on messages that showDialog
     * queued.
     */
    private final int MESSAGE_CODE = 518;
    private EditText mSetPwdPasswordEt, mSetPwdConfirmPwdEt;
    private Button mSetPwdSubmitBt;
    /**
     * Runs the delayed end of a login on the main thread, so it can dismiss the dialog and finish
     * the activity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Proceeds only for the tagged message and only if switch account was not tapped while
            // waiting.
            if (msg.arg1 == MESSAGE_CODE && !isCancel) {
                mDialog.dismiss();
                ((HandLoginPresenter) mPresenter).callbackLoginSuccess();
                Log.e("=====", "handleMessage: finish");
                finish();
            }
            // Reset after every message, so one cancel suppresses just the pending message. For
            // example, after cancel the message is skipped, isCancel returns to false, and the
            // next showDialog completes normally.
            isCancel = false;
        }
    };
    private HandLogin.Presenter mPresenter;
    private HandV3LoggingInDialog mDialog;
    /**
     * Set to true by the switch-account listener in showDialog and read by mHandler.
     */
    private boolean isCancel;
    private TextView mCustomerServiceTv;
    /**
     * Kept so onDestroy can stop a running countdown.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Only a value of 1 selects the portrait layout; any other value uses the landscape one.
        if (AppUtil.getIsDoPortrait(getContext()) == 1) {
            view = inflater.inflate(Utils.getIdentifier("hand_v3_fragment_login_port", "layout"), container,
                    false);
        } else {
            view = inflater.inflate(Utils.getIdentifier("hand_v3_fragment_login", "layout"), container,
                    false);
        }
        init(view);
        return view;
    }

    private LinearLayout mAllRootLl;
    private RelativeLayout mRootRl;
    private RelativeLayout mSetPwdRl;

    /**
     * Creates the presenter before wiring listeners so every click has one. getArguments() is read
     * without a null check, so the fragment must be created with an arguments bundle.
     */
    protected View init(View view) {
        setPresenter(new HandLoginPresenter(this, new HandLoginModel()));
        mAllRootLl = view.findViewById(Utils.getIdentifier("hand_v3_login_root_ll", "id"));
        mRootRl = view.findViewById(Utils.getIdentifier("hand_v3_login_root_rl", "id"));
        mVerificationTv = view.findViewById(Utils.getIdentifier("hand_v3_login_get_verification_tv", "id"));
        mSwitchLoginTypeTv = view.findViewById(Utils.getIdentifier("hand_v3_login_switch_login_tv",
                "id"));
        mForgetPasswordTv = view.findViewById(Utils.getIdentifier("hand_v3_login_forget_password_tv", "id"));
        mPhoneLoginBtn = view.findViewById(Utils.getIdentifier("hand_v3_login_phone_btn", "id"));
        mWeChatLoginBtn = view.findViewById(Utils.getIdentifier("hand_v3_login_wechat_btn", "id"));
        mAccountEt = view.findViewById(Utils.getIdentifier("hand_v3_login_account_et", "id"));
        mPasswordEt = view.findViewById(Utils.getIdentifier("hand_v3_login_password_et", "id"));
        mOtherLoginIv = view.findViewById(Utils.getIdentifier("hand_v3_login_other_toast", "id"));
        mBackIv = view.findViewById(Utils.getIdentifier("hand_v3_home_login_back_iv", "id"));
        mCustomerServiceTv = view.findViewById(Utils.getIdentifier("hand_v3_login_customer_service_tv", "id"));
        mSetPwdRl = view.findViewById(Utils.getIdentifier("hand_v3_login_set_pwd_layout", "id"));
        mSetPwdPasswordEt = view.findViewById(Utils.getIdentifier("hand_v3_set_pwd_pwd_et", "id"));
        mSetPwdConfirmPwdEt = view.findViewById(Utils.getIdentifier("hand_v3_set_pwd_confirm_pwd_et", "id"));
        mSetPwdSubmitBt = view.findViewById(Utils.getIdentifier("hand_v3_set_pwd_submit_bt", "id"));
        mSetPwdSubmitBt.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Defaults to true when the key is absent. That shows the WeChat button and the
        // other-login icon and hides the back arrow.
        boolean isShowWxAndTouristLogin = getArguments().getBoolean(Utils.getString(Utils.getIdentifier("hand_v3_handler_start_fragment_key_show_wx_tourist",
                "string")), true);
        if (!isShowWxAndTouristLogin) {
            //隐藏其他登录方式的小图片
            mOtherLoginIv.setVisibility(View.GONE);
            //隐藏微信登录的大按钮
            mWeChatLoginBtn.setVisibility(View.GONE);
            //显示返回按钮
            mBackIv.setVisibility(View.VISIBLE);
        } else {
            mOtherLoginIv.setVisibility(View.VISIBLE);
            mWeChatLoginBtn.setVisibility(View.VISIBLE);
            mBackIv.setVisibility(View.GONE);
        }

        // The checks below can only hide views, so they override the argument. WeChat is hidden
        // when the stored flag is set or sOpenWechar is 0.
        if (SharedPrefUtils.getValue("isInterceptWechat", Boolean.class) || HandV3AppConfig.sOpenWechar == 0) {
            mWeChatLoginBtn.setVisibility(View.GONE);
        }
        // When the SDK login page is disabled (value 0), both WeChat entries are hidden whatever
        // the argument said.
        if (AppUtil.getIsUseSdkLoginPage(Utils.getContext()) == 0) {
            mOtherLoginIv.setVisibility(View.GONE);
            mWeChatLoginBtn.setVisibility(View.GONE);
        }
        mVerificationTv.setOnClickListener(this);
        mSwitchLoginTypeTv.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
        mPhoneLoginBtn.setOnClickListener(this);
        mWeChatLoginBtn.setOnClickListener(this);
        mCustomerServiceTv.setOnClickListener(this);

        return view;
    }

    /**
     * Time in milliseconds of the last throttled click, read and written by enableClick.
     */
    private long mClickTime;
    /**
     * True means the password field holds a password; false means it holds an SMS code. phoneLogin
     * sends this as mode 1 or 0.
     */
    boolean isPwdLogin = true;

    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name at runtime, so each branch compares against
        // Utils.getIdentifier instead of R constants.
        if (v.getId() == Utils.getIdentifier("hand_v3_login_get_verification_tv", "id")) {
            L.e("获取验证码");
            getVificationCode();
        } else if (v.getId() == Utils.getIdentifier("hand_v3_login_forget_password_tv", "id")) {
            L.e("忘记密码");
            goForgetPasswordFragment();
        } else if (v.getId() == Utils.getIdentifier("hand_v3_login_fast_game_btn", "id")) {
            L.e("快速游戏");
            if (enableClick()) {
                mPresenter.touristLogin();
            }
        } else if (v.getId() == Utils.getIdentifier("hand_v3_login_phone_btn", "id")) {
            L.e("手机登陆");
            if (enableClick()) {
                phoneLogin();
            }
        } else if (v.getId() == Utils.getIdentifier("hand_v3_login_wechat_btn", "id")) {
            L.e("微信登陆");
            if (enableClick()) {
                wxLogin();
            }
        } else if (v.getId() == Utils.getIdentifier("hand_v3_set_pwd_submit_bt", "id")) {
            submitPwd();
        } else if (v.getId() == Utils.getIdentifier("hand_v3_login_switch_login_tv", "id")){
            // Each tap flips the mode. The label shows the mode the user can switch to next, and
            // the get-code button is visible only in code mode.
            if (!isPwdLogin){
                mSwitchLoginTypeTv.setText(Utils.getString(Utils.getIdentifier("hand_v3_first_login_verification_login", "string")));
                mVerificationTv.setVisibility(View.GONE);
                mPasswordEt.setHint(Utils.getString(Utils.getIdentifier("hand_v3_first_login_hint_pwd", "string")));
            } else {
                mSwitchLoginTypeTv.setText(Utils.getString(Utils.getIdentifier("hand_v3_first_login_pwd_login", "string")));
                mVerificationTv.setVisibility(View.VISIBLE);
                mPasswordEt.setHint(Utils.getString(Utils.getIdentifier("hand_v3_first_login_hint_verification", "string")));
            }
            // Flipped after the views are updated, so the branch above tests the mode being left.
            isPwdLogin = !isPwdLogin;
        } else if (v.getId() == mCustomerServiceTv.getId()) {
            new HandV3CustomerServiceDialog(getActivity(), HandV3AppConfig.sQQContent).show();
        } else if (v.getId() == mBackIv.getId()){
            // Hands the login over to PhoneAuth on the hosting activity and hides this fragment's
            // whole layout.
            PhoneAuth.getInstance().openLoginAuth((HandV3LoginActivity) getActivity());
            hideRootLayout();
        }
    }

    private void submitPwd() {
        String pwd = mSetPwdPasswordEt.getText().toString().trim();
        String confirmPwd = mSetPwdConfirmPwdEt.getText().toString().trim();
        // Rejects only when both fields are empty. If one is empty, the equality check below
        // catches it: "abc" against "" shows the mismatch toast.
        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(Utils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(Utils.getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fields are trimmed, so "abc " and "abc" count as equal and "abc" is sent.
        mPresenter.setLoginPassword(pwd);
    }

    /**
     * Allows a click only if more than 2000 ms have passed since the last one. The timestamp is
     * also updated on rejection, so repeated tapping extends the lockout. Taps at 0, 1500 and 3000
     * ms give accepted, rejected, rejected, because 3000-1500 is only 1500.
     */
    private synchronized boolean enableClick() {
        boolean enableClick = true;
        long time = System.currentTimeMillis();
        enableClick = (time - mClickTime) > 2000;
        if (enableClick) {
            mClickTime = time;
        } else {
            Toast.makeText(getContext(), "当前点击太过频繁了噢", Toast.LENGTH_SHORT).show();
            mClickTime = time;
        }
        return enableClick;
    }

    private void wxLogin() {
        mPresenter.selectWxLogin((HandV3LoginActivity) getActivity());
    }

    /**
     * 跳转到 --> 忘记密码
     */
    private void goForgetPasswordFragment() {
        ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
        // Adds the forget-password screen into the container named hand_v3_login_fl.
        FragmentUtils.addFragmentToActivity(getFragmentManager(), forgetPasswordFragment,
                Utils.getIdentifier(
                        "hand_v3_login_fl", "id"));
    }

    /**
     * 发送短信验证码
     */
    private void getVificationCode() {
        String phone = mAccountEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(Utils.getContext(), Utils.getString(Utils.getIdentifier("hand_v3_login_phone_not_null", "string")));
            return;
        }
        // Checks only that the trimmed number has exactly 11 characters; digits are not validated
        // here.
        if (phone.length() != 11) {
            Toast.makeText(getContext(), "当前手机号码不对噢", Toast.LENGTH_SHORT).show();
            return;
        }
        mPresenter.getVificationCode(phone, "4");
        // The countdown starts as soon as the request is passed to the presenter, whatever the
        // result of sending.
        showCountDown();
    }

    /**
     * 显示短信验证码的倒计时
     */
    private void showCountDown() {
        // Disabled so no second code can be requested until onFinish re-enables it.
        mVerificationTv.setEnabled(false);
        final String time = Utils.getString(Utils.getIdentifier("hand_v3_login_vification_code_count_down", "string"));
        // Seconds from an integer resource. The timer runs countDown*1000 ms and ticks every
        // second.
        final int countDown = Utils.getInt(Utils.getIdentifier("hand_v3_sms_count_down", "integer"));
        mVerificationTv.setText(countDown + time);
        mCountDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows as 59 followed by the suffix.
                String text = millisUntilFinished / 1000 + time;
                mVerificationTv.setText(text);
            }

            @Override
            public void onFinish() {
                mVerificationTv.setEnabled(true);
                mVerificationTv.setText(Utils.getString(Utils.getIdentifier("hand_v3_login_get_vification_code_tv_text", "string")));
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 手机号登陆（密码或短信验证码）
     */
    private void phoneLogin() {
        String phone = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        // Toasts when the password or code is blank, whatever the phone. A blank phone alone is
        // rejected by the length check below.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(Utils.getContext(), Utils.getString(Utils.getIdentifier("hand_v3_login_phone_and_password_not_null", "string")));
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(getContext(), "当前手机号码不对噢", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends 1 for password login and 0 for SMS-code login, taken from isPwdLogin.
        mPresenter.phoneLogin(phone, password, isPwdLogin ? 1 : 0);
    }

    @Override
    public void wxLoginSuccess() {

    }

    @Override
    public void touristLoginSuccess(ResultTouristLoginBody result) {

    }

    @Override
    public void touristLoginFail(String msg) {
    }

    /**
     * Closes the hosting activity; the cast requires it to be a HandV3LoginActivity.
     */
    public void finish() {
        ((HandV3LoginActivity) getActivity()).finish();
    }

    @Override
    public void phoneLoginSuccess(ResultPhoneLoginBody result) {

    }

    @Override
    public void phoneLoginFail(String msg) {
        // Failure is only logged here; no message is shown to the user.
        Log.e("=======", "phoneLoginFail: " + msg);
    }

    @Override
    public void showDialog(String account) {
        // Hides the form and shows the logging-in dialog for the account. Then it hides the whole
        // root and queues the finishing message after hand_v3_delayed_login_duration milliseconds.
        // mDialog is replaced on each call, so the handler and the listener act on the latest
        // dialog.
        mRootRl.setVisibility(View.INVISIBLE);
        mDialog = new HandV3LoggingInDialog((HandV3LoginActivity) getActivity());
        mDialog.show();
        mDialog.setListener(new HandV3LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(HandV3LoggingInDialog dialog) {
                Log.e("==============", "onClick: 切换账号");
                mDialog.dismiss();
                showRootLayout();
                mRootRl.setVisibility(View.VISIBLE);
                mSetPwdRl.setVisibility(View.GONE);
                isCancel = true;
                HealthCenter.getInstance().timerCancel();
            }
        });
        mDialog.setAccount(account);
        hideRootLayout();
        Message msg = Message.obtain();
        msg.arg1 = MESSAGE_CODE;
        mHandler.sendMessageDelayed(msg, Utils.getInt(Utils.getIdentifier("hand_v3_delayed_login_duration", "integer")));
    }

    @Override
    public void showPassword() {
        // Swaps the login form for the set-password panel, whose submit button calls submitPwd.
        mSetPwdRl.setVisibility(View.VISIBLE);
        mRootRl.setVisibility(View.GONE);
    }

    @Override
    public void hideRootLayout() {
        mAllRootLl.setVisibility(View.GONE);
    }

    @Override
    public void showRootLayout() {
        mAllRootLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(HandLogin.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the delayed finish from running after the fragment is
        // destroyed. Cancelling the timer stops onTick from updating views that are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
