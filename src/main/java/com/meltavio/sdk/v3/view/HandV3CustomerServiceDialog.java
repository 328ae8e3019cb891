/*
 * Builds a centered, non-cancelable dialog from the layout and style looked up by name. It fills
 * in the QQ text, and its back button closes it and then notifies an optional listener.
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
 * 联系客服弹窗：显示客服QQ，返回按钮关闭弹窗
 */
public class HandV3CustomerServiceDialog extends Dialog {

    public interface OnBackListener {
        void onBackListener();
    }

    private int layoutResID;
    private String mQqContent;
    private OnBackListener mOnBackListener;

    public HandV3CustomerServiceDialog(Activity activity, String qqContent) {
        // The style and layout are found by name, so both must exist in the app's resources.
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        layoutResID = Utils.getIdentifier("hand_v3_dialog_customer_service", "layout");
        mQqContent = qqContent == null ? "" : qqContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        // With both cancel flags off, the back key and outside taps do nothing, so the back button
        // is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView qqTv = (TextView) findViewById(Utils.getIdentifier("hand_v3_customer_service_qq_tv", "id"));
        qqTv.setText("客服QQ：" + mQqContent);
        Button backBt = (Button) findViewById(Utils.getIdentifier("hand_v3_customer_service_back_bt", "id"));
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The listener is read at click
                // time, so it may be set before or after show().
                dismiss();
                if (mOnBackListener != null) {
                    mOnBackListener.onBackListener();
                }
            }
        });
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }
}
