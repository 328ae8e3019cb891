/*
 * Builds one layout in three modes chosen from the constructor flags, with isMinor taking
 * precedence over canBind. Submit hands the trimmed name and ID number to the listener without
 * closing the dialog. Close either dismisses it or, for a minor, calls HealthCenter.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * 实名/防沉迷弹窗。
 * isMinor: 未成年人，显示今日剩余游戏时间（remainPlayerTime 秒）；
 * canBind (且非 isMinor): 游戏时间已用完（或无法查询）的提示；
 * 其余: 未实名，填写姓名和身份证号，提交交给 RealNameListener。
 */
public class RealNameHealthDialog extends Dialog {

    public interface RealNameListener {
        void realName(String name, String idcard);
    }

    private int layoutResID;
    private boolean mIsMinor;
    private boolean mCanBind;
    private long mRemainPlayerTime;
    private RealNameListener mRealNameListener;

    /**
     * remainPlayerTime is in seconds and is read only when isMinor is true.
     */
    public RealNameHealthDialog(Activity activity, boolean isMinor, boolean canBind, long remainPlayerTime) {
        super(activity, Utils.getIdentifier("MyDialog", "style"));
        layoutResID = Utils.getIdentifier("hand_v3_dialog_real_name_health", "layout");
        mIsMinor = isMinor;
        mCanBind = canBind;
        mRemainPlayerTime = remainPlayerTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView msgTv = (TextView) findViewById(Utils.getIdentifier("hand_v3_health_msg_tv", "id"));
        final EditText nameEt = (EditText) findViewById(Utils.getIdentifier("hand_v3_health_name_et", "id"));
        final EditText idCardEt = (EditText) findViewById(Utils.getIdentifier("hand_v3_health_idcard_et", "id"));
        Button submitBt = (Button) findViewById(Utils.getIdentifier("hand_v3_health_submit_bt", "id"));
        Button closeBt = (Button) findViewById(Utils.getIdentifier("hand_v3_health_close_bt", "id"));

        // Computed once: the flags are fixed after construction, so the mode never changes while
        // the dialog is shown.
        boolean showForm = !mIsMinor && !mCanBind;
        if (mIsMinor) {
            // Integer division drops partial minutes: 3599 seconds shows 59 minutes, and anything
            // under 60 seconds shows 0.
            long minutes = mRemainPlayerTime / 60;
            msgTv.setText("您是未成年用户，今日剩余游戏时间：" + minutes + "分钟，请合理安排游戏时间。");
        } else if (mCanBind) {
            msgTv.setText("您今日的游戏时间已用完，请注意休息。");
        } else {
            msgTv.setText("根据国家相关规定，游戏用户需要进行实名认证，请填写您的真实姓名和身份证号。");
        }
        int formVisibility = showForm ? View.VISIBLE : View.GONE;
        nameEt.setVisibility(formVisibility);
        idCardEt.setVisibility(formVisibility);
        // The close button stays visible in every mode, so in the two message modes it is the only
        // control.
        submitBt.setVisibility(formVisibility);

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String idcard = idCardEt.getText().toString().trim();
                // Only emptiness is checked here; empty input shows a toast and keeps the dialog
                // open.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
                    Toast.makeText(getContext(), "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mRealNameListener != null) {
                    // The dialog stays open after the hand-off; closing it is left to the listener
                    // or to the close button.
                    mRealNameListener.realName(name, idcard);
                }
            }
        });
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a minor this click does not dismiss the dialog; it only asks HealthCenter
                // for the status.
                if (mIsMinor) {
                    // 未成年人进入游戏：关闭弹窗并开始倒计时上报
                    HealthCenter.getInstance().getStatus();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setRealNameListener(RealNameListener listener) {
        mRealNameListener = listener;
    }
}
