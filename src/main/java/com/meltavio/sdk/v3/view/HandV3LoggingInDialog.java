/*
 * Shows a non-cancelable login-in-progress dialog with the account name and a switch-account
 * button. The account can be set at any time: setAccount stores it, and showAccount writes it once
 * the text view exists. onCreate also writes it when the dialog is first shown.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavio.sdk.v3.utils.Utils;

/**
 * "正在登录" 弹窗：显示账号，带切换账号按钮
 */
public class HandV3LoggingInDialog extends Dialog {

    public interface OnSwitchAccountListener {
        void onClick(HandV3LoggingInDialog dialog);
    }

    private int layoutResID;
    private TextView mAccountTv;
    private String mAccount;
    private OnSwitchAccountListener mListener;

    public HandV3LoggingInDialog(Activity activity) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        layoutResID = Utils.getIdentifier("hand_v3_dialog_logging_in", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mAccountTv = (TextView) findViewById(Utils.getIdentifier("hand_v3_logging_in_account_tv", "id"));
        // Applies an account that was set before show(), while the text view did not yet exist.
        showAccount();
        Button switchBt = (Button) findViewById(Utils.getIdentifier("hand_v3_logging_in_switch_bt", "id"));
        switchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog; the listener receives the dialog so it
                // can close it. Without a listener, the click does nothing.
                if (mListener != null) {
                    mListener.onClick(HandV3LoggingInDialog.this);
                }
            }
        });
    }

    public void setListener(OnSwitchAccountListener listener) {
        mListener = listener;
    }

    public void setAccount(String account) {
        mAccount = account;
        showAccount();
    }

    private void showAccount() {
        // Before onCreate the view is null and only mAccount is kept; a null account shows as
        // empty text.
        if (mAccountTv != null) {
            mAccountTv.setText("欢迎回来，" + (mAccount == null ? "" : mAccount) + "\n正在登录...");
        }
    }
}
