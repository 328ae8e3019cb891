/*
 * Shows a centered dialog that only its two buttons can close. Each button dismisses the dialog
 * first and then reports to the callback with type 0 and a fixed text.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * 退出游戏确认弹窗：确定 -> onSuccess，取消 -> onFail
 */
public class HandV3ExitDialog extends Dialog {

    private int layoutResID;
    private ICallBack<String> mCallBack;

    public HandV3ExitDialog(Activity activity) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        // Views are found in onCreate, which runs on the first show(), so this layout must hold
        // both button ids.
        layoutResID = Utils.getIdentifier("hand_v3_dialog_exit", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Button confirmBt = (Button) findViewById(Utils.getIdentifier("hand_v3_exit_confirm_bt", "id"));
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the callback can show another dialog or
                // finish the activity without this one still open.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onSuccess(0, "退出");
                }
            }
        });
        Button cancelBt = (Button) findViewById(Utils.getIdentifier("hand_v3_exit_cancel_bt", "id"));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onFail(0, "取消");
                }
            }
        });
    }

    /**
     * The callback is read on each click, so it can be set before or after show(); without one,
     * the buttons only close the dialog.
     */
    public void setListener(ICallBack<String> callBack) {
        mCallBack = callBack;
    }
}
