/*
 * Shows the password-reset form and drives two server calls on the shared CommonApi service: one
 * asks for an SMS code, and the other sets the new password with that code. Both calls go through
 * applySchedulers, so their answers reach toasts on the main thread and any server error shows its
 * message. Input is checked locally first, and a countdown disables the code button between
 * requests. The fragment holds its views and the timer, and onDestroy stops the timer.
 */
package com.meltavio.sdk.v3.login.forget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.base.BaseFragment;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * Forget password page: phone number, SMS code (get-code button with countdown) and the new
 * password. A successful reset, or the back link, returns to the login page.
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * codeType of the SMS code request for a password reset ("1" bind, "4" login).
     */
    private static final String CODE_TYPE_FORGET_PASSWORD = "2";

    private EditText mPhoneEt, mCodeEt, mPasswordEt;
    private Button mGetCodeBt, mSubmitBt;
    private View mBackTv;
    private CountDownTimer mTimer;

    public ForgetPasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view are found by resource name through Utils.getIdentifier.
        View view = inflater.inflate(Utils.getIdentifier("hand_v3_fragment_forget_password", "layout"), container, false);
        mPhoneEt = (EditText) view.findViewById(Utils.getIdentifier("hand_v3_forget_phone_et", "id"));
        mCodeEt = (EditText) view.findViewById(Utils.getIdentifier("hand_v3_forget_code_et", "id"));
        mPasswordEt = (EditText) view.findViewById(Utils.getIdentifier("hand_v3_forget_password_et", "id"));
        mGetCodeBt = (Button) view.findViewById(Utils.getIdentifier("hand_v3_forget_get_code_bt", "id"));
        mSubmitBt = (Button) view.findViewById(Utils.getIdentifier("hand_v3_forget_submit_bt", "id"));
        mBackTv = view.findViewById(Utils.getIdentifier("hand_v3_forget_back_tv", "id"));
        mGetCodeBt.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The three views are told apart by identity, since this fragment is the click listener of
        // all of them.
        if (v == mGetCodeBt) {
            getCode();
        } else if (v == mSubmitBt) {
            submit();
        } else if (v == mBackTv) {
            backToLogin();
        }
    }

    private void getCode() {
        String phone = mPhoneEt.getText().toString().trim();
        // An invalid number stops here with a toast, before any request or countdown starts.
        if (!checkPhone(phone)) {
            return;
        }
        // The request uses CODE_TYPE_FORGET_PASSWORD; its answer only shows a toast and does not
        // touch the countdown.
        CommonNetworkApi.getService(CommonApi.class)
                .getVerificationCode(RequestMapUtils.getInstance().getVificationParams(phone, CODE_TYPE_FORGET_PASSWORD))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        toast("已发送");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        toast(e.getMessage());
                    }
                }));
        // The countdown starts as soon as the request is sent, without waiting for the answer, and
        // it blocks further taps until it ends.
        showCountDown();
    }

    private void submit() {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        // The fields are checked in the order phone, code, password, and only the first failure is
        // shown.
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast("密码不能为空");
            return;
        }
        // Phone, new password and the entered code go to the server in one request.
        CommonNetworkApi.getService(CommonApi.class)
                .setPasswrod(RequestMapUtils.getInstance().setPasswrod(phone, password, code))
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        toast("密码修改成功");
                        // Only a successful answer leaves the page; a failure keeps the entered
                        // values for another try.
                        backToLogin();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        toast(e.getMessage());
                    }
                }));
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return false;
        }
        // The only checks are that the field is not empty and is exactly 11 characters long, so a
        // 10-digit entry fails.
        if (phone.length() != 11) {
            toast("当前手机号码不对噢");
            return false;
        }
        return true;
    }

    private void showCountDown() {
        // The length comes from an integer resource. For example, 60 gives a 60000 ms timer
        // ticking every 1000 ms: the label shows 60s first, then each tick shows the whole seconds
        // left.
        final int seconds = Utils.getInt(Utils.getIdentifier("hand_v3_sms_count_down", "integer"));
        // Disabling the button is what prevents a second code request while the timer runs.
        mGetCodeBt.setEnabled(false);
        mGetCodeBt.setText(seconds + "s");
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeBt.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button is usable again and shows its fixed get-code
                // text.
                mGetCodeBt.setEnabled(true);
                mGetCodeBt.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    /**
     * Back to the login form of the hosting login page.
     */
    private void backToLogin() {
        // When the host is some other activity, or getActivity is null once detached, the fragment
        // pops the back stack instead, and it does nothing without a fragment manager.
        if (getActivity() instanceof HandV3LoginActivity) {
            ((HandV3LoginActivity) getActivity()).showFirstLoginFragment();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void toast(String msg) {
        // Toasts use the context from Utils, not the hosting activity.
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep setting text on this fragment's button
        // after it is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
