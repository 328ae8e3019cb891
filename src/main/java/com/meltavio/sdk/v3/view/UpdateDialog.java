/*
 * Shows a non-cancelable update prompt with a description, an install button and a progress bar,
 * picking a portrait or landscape layout when built. Tapping the button starts a download through
 * the shared HandV3DownloadUtils instance, with this dialog as its listener. Progress, finish and
 * failure callbacks are moved onto the owning Activity's UI thread. When the download finishes,
 * the file goes either to bsDiff or to installApk.
 */
package com.meltavio.sdk.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.download.HandV3DownloadUtils;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * 用户更新弹窗
 */
public class UpdateDialog extends Dialog implements HandV3DownloadUtils.UpdateListener, View.OnClickListener {

    private Context context;
    private int layoutResID;
    private String mUrl;
    private TextView mTvContent;
    private ProgressBar mProgressBar;
    private Button mDownloadBt;
    private ImageView mClose;
    private boolean mIsDownload;
    private boolean mIsClose;
    private int updateType;
    private String updateContent;

    /**
     * The context must be an Activity, because onCreate and runUI cast it. Only a type of 1 sends
     * the finished file to bsDiff; any other value installs it.
     */
    public UpdateDialog(Context context, String url, boolean isClose, int type, String content) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.context = context;
        // Only a value of 1 selects the portrait layout; every other value uses the landscape one.
        if (AppUtil.getIsDoPortrait(context) == 1) { // 判断竖屏横屏来区分弹窗
            layoutResID = Utils.getIdentifier("hand_v3_dialog_update_port", "layout");
        } else {
            layoutResID = Utils.getIdentifier("hand_v3_dialog_update", "layout");
        }

        mUrl = url;
        mIsClose = isClose;
        updateType = type;
        updateContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);

        // With back-key and outside-touch cancel both off, the dialog closes only through the
        // close icon, a second button tap or a download callback.
        setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        setCancelable(false);

        // 初始化
        HandV3DownloadUtils.getInstance().init(context);

        mTvContent = (TextView) findViewById(Utils.getIdentifier("hand_v3_update_text_des_tv", "id"));
        mTvContent.setText(updateContent);
        mDownloadBt = (Button) findViewById(Utils.getIdentifier("hand_v3_update_install_bt", "id"));
        mDownloadBt.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(Utils.getIdentifier("hand_v3_update_pb", "id"));

        // mClose is only looked up here, so it stays null when mIsClose is true.
        if (!mIsClose) {
            mClose = (ImageView) findViewById(Utils.getIdentifier("hand_v3_update_close_iv", "id"));
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(this);
        }
    }

    @Override
    public void onProgress(final int progress) {
        // The callback may arrive off the UI thread, so the view update goes through runUI.
        runUI(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onFinish(final String filePath) {
        Log.e("=======", "onFinish: " + filePath + ",updateType" + updateType);
        // With type 1, bsDiff runs on the callback's own thread, while installApk is posted to the
        // UI thread. In both cases the dialog is then dismissed.
        if (updateType == 1) {
            HandV3DownloadUtils.getInstance().bsDiff(filePath);
        } else {
            runUI(new Runnable() {
                @Override
                public void run() {
                    HandV3DownloadUtils.getInstance().installApk(filePath);
                }
            });
        }
        dismiss();
    }

    @Override
    public void onFail(final String error) {
        runUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Utils.getIdentifier("hand_v3_update_close_iv", "id")) {
            dismiss();
        } else {
            // mIsDownload is never reset, so only the first tap starts a download. Later taps only
            // dismiss the dialog and call no cancel.
            if (!mIsDownload) {
                HandV3DownloadUtils.getInstance().download(mUrl, this);
                mIsDownload = true;
                mDownloadBt.setText("后台下载");
                mTvContent.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }
        }
    }

    /**
     * runOnUiThread runs the task at once if already on the UI thread, and otherwise posts it
     * there.
     */
    private void runUI(Runnable runnable) {
        ((Activity) context).runOnUiThread(runnable);
    }

}
