/*
 * Shows a centered fullscreen dialog whose WebView loads the coupon notice page, and closes it
 * through a close button. onCreate sets the layout and window flags, then initweb configures the
 * WebView and calls loadUrlWebview, which builds the URL from app id, channel, device id, SDK
 * version and stored token. setListener looks up the checkbox and close button in the layout set
 * by onCreate, so call it after the dialog has been shown. Closing with the box ticked stores the
 * current time through AppUtil.setCouponData, then the dialog dismisses and calls back.
 */
package com.meltavio.sdk.v3.nontice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.Utils;

import static com.meltavio.sdk.v3.suspension.Utils.FLOATURL;

/**
 * @ClassName: HandV3CouponsDialog
 * @Description: 抵用券功能
 */
public class HandV3CouponsDialog extends Dialog {

    /**
     * Must be an Activity, because onCreate casts it.
     */
    private Context context;
    private int layoutResID;

    private WebView mWebView;
    private ProgressBar mWebViewPb;
    /**
     * Static, so every instance of this dialog shares one value: setListener seeds it from the
     * checkbox and the close handler reads it.
     */
    public static boolean nIsChecked;

    public HandV3CouponsDialog(Context context) {
        super(context, Utils.getIdentifier("MyDialog", "style"));
        this.context = context;
        layoutResID = Utils.getIdentifier("hand_v3_notice_webview", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        // Throws ClassCastException when the dialog was built with a context that is not an
        // Activity.
        Activity activity = (Activity) (context);
        activity.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        getWindow().setAttributes(wl);

        View decor = getWindow().getDecorView();
        // Both the system UI flag and the window flag are set so the status bar stays hidden while
        // the dialog is up.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Outside taps do nothing, but the back key can still cancel because cancelable keeps its
        // default, and that path never calls the setListener callback.
        setCanceledOnTouchOutside(false);
        initweb();

    }

    private void initweb() {

        // Both views come from the layout set in onCreate; NoticeWebViewClient shows the bar when
        // a page starts and hides it when the page finishes.
        mWebViewPb = (ProgressBar) findViewById(Utils.getIdentifier("hand_notice_pb", "id"));
        mWebView = (WebView) findViewById(Utils.getIdentifier("webNotice", "id"));
        mWebView.setWebViewClient(new NoticeWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        android.webkit.WebSettings webSettings = mWebView.getSettings();
        // With no cache, every opening fetches the page again from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        // 设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不使用内置变焦机制。
        webSettings.setBuiltInZoomControls(false);
        //设置是否支持变焦
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        mWebView.addJavascriptInterface(new NoticeWebViewClient(), "usercenter");
        // 去除滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        loadUrlWebview();
    }

    private void loadUrlWebview() {
        // Each parameter starts with "&", so the query begins "?&". With app id 12 and channel 3
        // the URL reads FLOATURL + "notice/coupon?&appId=12&channelId=3&..." and always ends with
        // hiddenH=true.
        String url = FLOATURL + "notice/coupon?"
                + "&appId=" + HandV3AppConfig.sAppId
                + "&channelId=" + AppUtil.getChannelId(context)
                + "&deviceId=" + AppUtil.getNewDeviceId(context)
                + "&sdkVersion=" + DeviceConfig.getSdkVersion()
                + "&token=" + HandV3AppConfig.sToken
                + "&hiddenH=true"
                ;

        // The regex replaces everything after "token=" up to the next "&" with "***", so
        // "token=abc&hiddenH=true" is logged as "token=***&hiddenH=true".
        MultiLogUtil.e("====", "loadUrlWebview: " + url.replaceAll("token=[^&]*", "token=***"));
        mWebView.loadUrl(url);
    }

    public void setListener(final ICallBack<String> callBack) {

        CheckBox checkBox = (CheckBox) findViewById(Utils.getIdentifier("checkbox", "id"));
        // Seeding from the current state means a box that starts ticked counts even if it is never
        // toggled.
        nIsChecked = checkBox.isChecked();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                nIsChecked = isChecked;
            }
        });

        findViewById(Utils.getIdentifier("hand_v3_dialog_notice_close_iv", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nIsChecked) {
                    AppUtil.setCouponData(context, AppUtil.getThisDataTime());
                }
                // Dismisses first, then reports success to the caller's callback with code 0 and
                // an empty string.
                dismiss();
                callBack.onSuccess(0, "");
            }
        });
    }

    /**
     * Only drives the progress bar; all other navigation keeps the WebViewClient defaults.
     */
    class NoticeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebViewPb.setVisibility(View.GONE);
        }
    }

}
