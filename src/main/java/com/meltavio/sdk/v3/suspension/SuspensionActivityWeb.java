/*
 * Hosts the floating menu's account, welfare and customer-service pages in a WebView, chosen by
 * the intent action that SuspensionActivity sets. onCreate applies the entry animation, sets the
 * layout and calls initView. initView configures the WebView, registers GiftInterface for page
 * script as "usercenter", and loads one page whose URL loadUrlWebview builds from HandV3AppConfig
 * session fields and device data. Page script then drives the rest through GiftInterface: removing
 * or hiding the floating view, closing, or logging out. Logging out clears stored and in-memory
 * session data and reports through the static callback set by setBackToGameLoginCallBack.
 * GiftWebViewClient keeps http links inside this WebView, cancels loads on certificate errors, and
 * toggles the progress bar.
 */
package com.meltavio.sdk.v3.suspension;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.utils.ActivityHook;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class SuspensionActivityWeb extends Activity {
    private ProgressBar mWebViewPb;
    private WebView mWebView;
    private boolean isPortrait = false; // isPortrait：是否竖屏
    // Static, so it can be set before this activity exists. It must be non-null before the page
    // calls backToGamaLogin, because both the success report and the failure report go through it.
    private static SdkResultCallBack backToGameLoginCallBack;

    // Null when the activity is started without an action; initView then falls through to the
    // service page.
    private String mAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        isPortrait = AppUtil.getIsDoPortrait(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT;

        int enterAnim = AppUtil.getIdByName("hand_suspension_portrait_in", "anim",
                getPackageName(), getApplicationContext());
        int exitAnim = AppUtil.getIdByName("hand_suspension_portrait_silent", "anim",
                getPackageName(), getApplicationContext());
        // Pairs the in animation for this page with the silent animation for the screen underneath
        // it.
        overridePendingTransition(enterAnim, exitAnim);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(AppUtil.getIdByName("hand_v3_layout_view_float_web",
                "layout", getPackageName(), getApplicationContext()));

        // The action is the page selector set by SuspensionActivity.mIntentWebview.
        mAction = getIntent().getAction();
        initView();

    }

    private void initView() {
        mWebViewPb = findViewById(AppUtil.getIdByName("hand_suspension_pb", "id",
                getPackageName(), getApplicationContext()));
        mWebView = findViewById(AppUtil.getIdByName("hand_suspension_wb", "id",
                getPackageName(), getApplicationContext()));

        mWebView.setWebViewClient(new GiftWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // LOAD_NO_CACHE makes each opening fetch the page fresh rather than reuse a cached copy.
        WebSettings settings = mWebView.getSettings();
        // 设置缓存类型
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置是否支持js
        settings.setJavaScriptEnabled(true);
        // 其他属性


        settings.setBuiltInZoomControls(false); //隐藏缩放按钮
        settings.setSupportZoom(false);//是否支持缩放
        //去除缩放按钮
        settings.setDisplayZoomControls(false);


        // Exposes GiftInterface to page script under the name usercenter; only methods annotated
        // with @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new GiftInterface(),
                "usercenter");

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        settings.setBlockNetworkImage(false);


        //5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // On API 21 and later, lets an https page load http subresources under the WebView's
            // compatibility rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }


        // ACCOUNT maps to Utils.USERINFO and FULI to Utils.WELFARE. Anything else, including a
        // null action, maps to Utils.SERVICE.
        if (mAction != null && mAction.equals(Utils.ACCOUNT)) {
            loadUrlWebview(Utils.USERINFO);
        } else if (mAction != null && mAction.equals(Utils.FULI)) {
            Log.e("==============", "福利");
            loadUrlWebview(Utils.WELFARE);
        } else {
            Log.e("==============", "客服");
            loadUrlWebview(Utils.SERVICE);
        }


    }

    private void loadUrlWebview(String url) {
        // Values are appended by plain string concatenation. A null field appears as the text
        // "null", and an empty one leaves nothing after its "=".
        String pageUrl = Utils.FLOATURL + url;
        pageUrl += "?userName=" + HandV3AppConfig.sUserName;
        pageUrl += "&loginWay=" + HandV3AppConfig.GAME_LOGIN_TYPE_PRESENT;
        pageUrl += "&realNameAuth=" + HandV3AppConfig.isRealNameAuth;
        pageUrl += "&isBind=" + HandV3AppConfig.sHasBindMobile;
        pageUrl += "&appId=" + HandV3AppConfig.sAppId;
        pageUrl += "&deviceId=" + AppUtil.getNewDeviceId(SuspensionActivityWeb.this);
        pageUrl += "&userId=" + HandV3AppConfig.sUserId;
        pageUrl += "&token=" + HandV3AppConfig.sToken;
        pageUrl += "&channelId=" + AppUtil.getChannelId(SuspensionActivityWeb.this);
        pageUrl += "&sysVsersion=" + DeviceConfig.getSdkVersion();
        // This flag is always sent as 0.
        pageUrl += "&isWhetherRechargeActive=" + "0";
        pageUrl += "&sversion=" + AppUtil.getSdkVersion(this.getApplicationContext());
        // Only the base and page path are logged, not the query string.
        MultiLogUtil.e("====", "loadUrlWebview: " + Utils.FLOATURL + url);
        mWebView.loadUrl(pageUrl);

    }


    // Posts to the WebView's thread, because evaluateJavascript must run on the UI thread while
    // JavaScript-interface calls arrive on a WebView background thread.
    private void runJs(final String js) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:" + js, null);
            }
        });
    }


    /*Disable back key*/
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @SuppressLint("JavascriptInterface")
    public class GiftInterface {

        /**
         * Like every bridge method, this is called on the WebView's bridge thread, not the UI
         * thread. It removes the floating view, whereas closeFloat only hides it with 0.
         */
        @JavascriptInterface
        public void removeFloat() {
            Log.e("==============", "隐藏悬浮窗");
            //  隐藏悬浮窗
            SuspensionWindowUtil.getInstance().removeSuspensionView();
            finish();
        }

        @JavascriptInterface
        public void closeFloat() {
            Log.e("==============", "点击关闭");
            // 点击关闭，隐藏悬浮窗
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    SuspensionWindowUtil.getInstance().hideSuspensionView(0);
                }
            });

        }

        @JavascriptInterface
        public void backToGamaLogin() {
            Log.e("==============", "切换账号");

            // Logout order: reset the stored markers and credentials through AppUtil, flag an
            // account change, then delete the saved account row. The in-memory session is blanked
            // only after the delete, because the delete's where-argument is sUserName.
            try {
                //		切换账号
                AppUtil.setDataTime(SuspensionActivityWeb.this, 1);
                AppUtil.setCouponData(SuspensionActivityWeb.this, 1);
                AppUtil.setToken(SuspensionActivityWeb.this, "");
                AppUtil.setUserid(SuspensionActivityWeb.this, "");

                HandV3AppConfig.sIsChangeAccount = true;

                AccountDbUtils.deleteAccount("user_name=?", new String[]{HandV3AppConfig.sUserName});

                HandV3AppConfig.sToken = "";
                HandV3AppConfig.sRefToken = "";
                HandV3AppConfig.sUserName = "";
                HandV3AppConfig.sUserId = "";


                Bundle bundle = new Bundle();
                bundle.putString("back", "注销成功");

                // The callback is told first; then the page closes, the floating view is removed
                // and the HealthCenter timer is cancelled. An exception at any step skips the rest
                // and reports onFailture with code 0.
                backToGameLoginCallBack.onSuccess(bundle);

                finish();

                SuspensionWindowUtil.getInstance().removeSuspensionView();
                HealthCenter.getInstance().timerCancel();
            } catch (Exception e) {

                backToGameLoginCallBack.onFailture(0, "注销异常信息：" + e.getMessage());
            }


        }

    }


    @Override
    protected void onDestroy() {

        if (mWebView != null) {
            mWebView = null;
        }
        super.onDestroy();
    }


    public static void setBackToGameLoginCallBack(SdkResultCallBack callBack) {
        backToGameLoginCallBack = callBack;
    }

    @Override
    public void finish() {
        super.finish();
        int enterAnim = AppUtil.getIdByName("hand_suspension_portrait_silent", "anim",
                getPackageName(), getApplicationContext());

        int exitAnim = AppUtil.getIdByName("hand_suspension_portrait_out", "anim",
                getPackageName(), getApplicationContext());

        overridePendingTransition(enterAnim, exitAnim);
    }


    class GiftWebViewClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            MultiLogUtil.e("=======", "shouldOverrideUrlLoading");
            // Any URL starting with "http", which covers "https", is reloaded in this WebView.
            // Every other scheme is dropped, since both branches return true.
            if (url.startsWith("http") || url.startsWith("https")) {
                webView.loadUrl(url);
                return true;
            } else
                return true;

        }

        @Override
        public void onReceivedError(final WebView view,
                                    WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }


        // 证书校验失败时停止加载
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Cancelling stops the page from loading on any certificate error instead of
            // proceeding past it.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar shows from each page start, including redirected loads, until
            // onPageFinished hides it.
            mWebViewPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            mWebViewPb.setVisibility(View.GONE);

        }
    }

}
