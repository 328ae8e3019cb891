/*
 * Shows a privacy consent dialog and, once the user agrees, starts the SDK. showPrivact builds the
 * dialog from an assets properties file and string resources. Three clickable spans in the consent
 * text each open a policy page through initView, which shows a WebView dialog. Agreeing runs
 * sdkCreate, stores consent in shared preferences and closes the dialog; cancelling finishes the
 * activity. sdkCreate gathers device ids and runs process-scoped init, then hands off to
 * handSdkInit, which forwards the app credentials to MultiSdkHandler and replays the start and
 * resume lifecycle calls.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.application.ApplicationInitUtil;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.deviceid.MiitHelper;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.DebugController;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogServerUtil;
import com.meltavio.sdk.library.utils.RealPhoneUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 *sdk 隐私协议
 */
public class SdkPrivacy {
    /**
     * Asset path, relative to the assets folder, of the properties file that supplies the three
     * policy URLs under the keys mpermission, myszc and mprotocol.
     */
    public  String SPLASH_SDK_CONFIG = "config/multiproperty.properties";
    /**
     * Replaced on every initView call, so PrivacyWebViewClient always toggles the progress bar of
     * the most recently opened page dialog.
     */
    private ProgressBar mWebViewPb;
    private WebView mWebView;
    /**
     * Set true when the consent dialog is built and reset to false only by the cancel button.
     */
    private boolean isShowPrivacy = false;
    private String isPrivacy = null;
    /**
     * handSdkInit increments this twice per call: once inside the try and once in finally. A first
     * call logs 1 and then 2.
     */
    private int initCount = 0;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile SdkPrivacy instance = null;

    private SdkPrivacy() {}

    /**
     * The unlocked first check skips synchronization once the instance exists. The second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static SdkPrivacy getInstance() {
        if (instance == null) {
            synchronized (SdkPrivacy.class) {
                if (instance == null) {
                    instance = new SdkPrivacy();
                }
            }
        }
        return instance;
    }

    /**
     * The tag is taken from SdkHandler, so this class logs under the same tag as that handler.
     */
    private static final String TAG = SdkHandler.class.getSimpleName();

    /**
     * sdkInit
     * @param activity 上下文
     * @param appId 应用 id
     * @param appKey 应用 key
     * @param sdkResultCallBack 结果回调
     */
    public void sdkCreate(Activity activity, final String appId, final String appKey, final SdkResultCallBack sdkResultCallBack) {
        Log.i(TAG, "****************************" + DeviceConfig.getSdkVersion() + "*************************");
        // The new device id is cached before any other setup step runs.
        CacheHandler.getInstance().setNewDeviceId(AppUtil.getNewDeviceId(activity));
        // The union device id is only requested when the test flag is on and the device runs API
        // 29 or later. Its result arrives through the callback, and an unsupported device stores
        // an empty string.
        if (DebugController.testDeviceIdSDK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 联盟设备ID
            try {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(boolean isSupport, String idsInfo) {
                        Log.i(TAG, isSupport + "----" + idsInfo);
                        if (isSupport) {
                            DeviceConfig.setUnionDeviceId(idsInfo);
                        } else {
                            DeviceConfig.setUnionDeviceId("");
                        }
                    }
                });
                miitHelper.getDeviceIds(activity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "获取联盟设备ID异常:" + e.getMessage());
            } catch (Throwable throwable) {
                Log.i(TAG, "获取联盟设备ID异常:" + throwable.getMessage());
                throwable.printStackTrace();
            }
        }

        //日志收集
        if (DebugController.testLogger) {
            LogServerUtil.getInstance().setApplication(activity.getApplicationContext());
            LogServerUtil.getInstance().logSwitch();
        }

        // startInit runs only when the current process name equals the package name, meaning the
        // main process. A null name skips it, while an exception during the lookup falls back to
        // running it anyway.
        try {
            String processname = getProcessName(activity);
            if (processname != null && processname.equals(activity.getPackageName())) {
                Log.i(TAG, "GameApplication onCreate");
                ApplicationInitUtil.getInstance().startInit(activity);
            }
        } catch (Throwable e) {
            Log.i(TAG, "GameApplication onCreate exception:" + e.getMessage());
            ApplicationInitUtil.getInstance().startInit(activity);
        }

        Log.i(TAG, "GameApplication handSdkInit");
        // Reached in every process, regardless of the branch above.
        handSdkInit(activity,appId,appKey,sdkResultCallBack);

    }

    /**
     * Scans the running processes for the entry whose pid matches this process. Returns null when
     * the system gives no list or no entry matches.
     */
    private String getProcessName(Context cxt) throws Throwable {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid() && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void showPrivact(Activity activity, final String appId, final String appKey, final SdkResultCallBack sdkResultCallBack) {
        isShowPrivacy = true;

            Properties ps;
            // Returns null if the asset cannot be read. getProperty gives null for any key that is
            // absent.
            ps = readPropertites(activity, SPLASH_SDK_CONFIG);

            final String mpermissionUrl = ps.getProperty("mpermission");
            final String myszcUrl = ps.getProperty("myszc");
            final String mprotocolUrl = ps.getProperty("mprotocol");
            // Style, layout, view ids and strings are all resolved by name at runtime through
            // getIdByName rather than through generated R fields.
            final Dialog privacyAlertDialog = new Dialog(activity, AppUtil_OuterAccess.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(), activity));
            LayoutInflater inflate = LayoutInflater.from(activity);
            View privacyShow = inflate.inflate(AppUtil_OuterAccess.getIdByName("hand_activity_privacy_show", "layout", activity.getPackageName(), activity), null);
            TextView tv_1 = privacyShow.findViewById(AppUtil_OuterAccess.getIdByName("tv_1", "id", activity.getPackageName(), activity));

            String txPrivacy = activity.getResources().getString(AppUtil_OuterAccess.getIdByName("hand_txPrivacy", "string", activity.getPackageName(), activity));
            tv_1.setText(txPrivacy);

            TextView tv_agree = privacyShow.findViewById(AppUtil_OuterAccess.getIdByName("tv_agree", "id", activity.getPackageName(), activity));
            // Disabling cancel and outside touches leaves the agree and cancel buttons as the only
            // ways to close the dialog.
            privacyAlertDialog.setCanceledOnTouchOutside(false);
            privacyAlertDialog.setCancelable(false);
            // 变化文本
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // 将原始字符串添加到文本...
            builder.append(txPrivacy);
            // The first span starts at the first 《 and covers a fixed 13 characters. For example,
            // if 《 is at index 10, the span covers 10 to 23. The resource text must place the
            // first title there.
            int index = txPrivacy.indexOf("《"); // 查找第一个书名号的位置
            // 对各协议名称部分单独设置颜色和点击事件
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击调用网页
                    initView(activity,mpermissionUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 改变字体颜色，由于继承ClickableSpan，拿到TextPaint对象进行改变
                    ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color", activity.getPackageName(), activity)));
                    ds.setUnderlineText(false);
                }
            }, index, index + 13, 0);




            // Searching from index 1 skips a space at index 0. The second span covers 11
            // characters from the first space found, for example 25 to 36 when the space is at 25.
            int next = txPrivacy.indexOf(" ", 1); // 查找空格的位置
            Log.i(TAG,"*******next*****"+next);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击调用网页
                    initView(activity,myszcUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 改变字体颜色，由于继承ClickableSpan，拿到TextPaint对象进行改变
                    ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color", activity.getPackageName(), activity)));
                    ds.setUnderlineText(false);
                }
            }, next, next+11, 0);


            // The third span starts at the last 《 and covers 12 characters. With a single 《 in the
            // text, it starts at the same place as the first span.
            int lastIndex = txPrivacy.lastIndexOf("《"); // 最后一个书名号的位置
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击调用网页
                    initView(activity,mprotocolUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 改变字体颜色，由于继承ClickableSpan，拿到TextPaint对象进行改变
                    ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color", activity.getPackageName(), activity)));
                    ds.setUnderlineText(false);
                }
            }, lastIndex, lastIndex + 12, 0);




            // Without LinkMovementMethod, touches on the TextView would never reach the
            // ClickableSpans.
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());
            // Replaces the plain text set earlier with the spanned copy, so the links become
            // active.
            tv_1.setText(builder, TextView.BufferType.SPANNABLE);
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "确定用户 onClick");
                    // The SDK starts first. Consent is then written synchronously and the dialog
                    // closed, so the stored "yes" appears only after sdkCreate has returned.
                    sdkCreate(activity,appId,appKey,sdkResultCallBack);
                    addAgreementToCache(activity, "yes");
                    privacyAlertDialog.dismiss();
                }
            });
            TextView tv_cancel = privacyShow.findViewById(AppUtil_OuterAccess.getIdByName("tv_cancel", "id", activity.getPackageName(), activity));
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining stores nothing and finishes the host activity.
                    privacyAlertDialog.dismiss();
                    isShowPrivacy = false;
                    activity.finish();

                }
            });
            privacyAlertDialog.setCanceledOnTouchOutside(false);
            privacyAlertDialog.setContentView(privacyShow);
            privacyAlertDialog.show();


    }


    /**
     * Loads a Properties object from the given asset path and returns null on an IOException. The
     * stream is closed in finally whether or not loading succeeded.
     */
    public static Properties readPropertites(Context context, String propertiesName) {
        InputStream inExternal = null;
        Properties p = null;
        try {
            inExternal = context.getResources().getAssets().open(propertiesName);
            p = new Properties();
            p.load(inExternal);

        } catch (IOException e) {
            p = null;
        } finally {
            try {
                if (inExternal != null) inExternal.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return p;
    }


    //记录用户同意隐私政策
    private void addAgreementToCache(Activity activity, String agreement) {
        // Consent is kept in the "isPrivacy" preferences file under the key "isagreement". commit
        // writes synchronously, and its boolean result is ignored.
        SharedPreferences sp = activity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isagreement", agreement);
        editor.commit();
    }

    /**
     * Shows the shared progress bar when a page starts loading and hides it when loading finishes.
     * It reads the field, not a captured view.
     */
    class PrivacyWebViewClient extends WebViewClient {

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

    /*
    使用 webview 加载网页
     */
    private void initView(Activity activity,String url) {

        // Each span click builds a new dialog and rebinds the WebView and progress-bar fields to
        // it.
        final Dialog webAlertDialog = new Dialog(activity, AppUtil_OuterAccess.getIdByName("hand_AppTheme", "style", activity.getPackageName(), activity));
        LayoutInflater factoryLayout = LayoutInflater.from(activity);
        webAlertDialog.setCancelable(false);

        View webView = factoryLayout.inflate(AppUtil_OuterAccess.getIdByName("hand_activity_privacy_webview", "layout", activity.getPackageName(), activity), null);

        ImageView closeImageView = (ImageView) webView.findViewById(AppUtil_OuterAccess.getIdByName("hand_web_close_iv", "id", activity.getPackageName(), activity));
        mWebViewPb = webView.findViewById(AppUtil_OuterAccess.getIdByName("hand_privacy_pb", "id", activity.getPackageName(), activity));
        mWebView = webView.findViewById(AppUtil_OuterAccess.getIdByName("hand_suspension_wb", "id", activity.getPackageName(), activity));
        mWebView.setWebViewClient(new PrivacyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        // With caching off, each click fetches the policy page from the network. JavaScript is
        // enabled, and on API 21 and later mixed HTTP content is allowed on HTTPS pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // setSupportZoom设置是否支持缩放
        webSettings.setSupportZoom(false);
        // setDisplayZoomControls显示或隐藏缩放控制
        webSettings.setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        Log.i(TAG, "开启wev onClick"+url);
        // Loading starts before the dialog is shown, so the page can already be in progress when
        // it appears.
        mWebView.loadUrl(url);
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Because the dialog is not cancelable, this close icon is the only way to dismiss
                // it.
                webAlertDialog.dismiss();
            }
        });
        webAlertDialog.setCanceledOnTouchOutside(false);
        webAlertDialog.setContentView(webView);
        webAlertDialog.show();

    }

    private void handSdkInit(Activity activity,String appId, String appKey, SdkResultCallBack sdkResultCallBack) {

        MultiLogUtil.i(TAG, "gameInit");
        SdkHandler.getInstance().gameLogger("Hand", "gameInit");

        try {

            // initCount is incremented before isRealPhone is evaluated, so even if that check
            // throws, the count has already moved. The finally block then logs the next number.
            LogFileUtil.getInstance().write2File("gameinit initCount:" + (++initCount) +"    gameInit isrealphone:"+ RealPhoneUtil.isRealPhone(activity), 1);
        } catch (Exception e) {
            // 忽略，下面仍会记录初始化次数
        } finally {
            LogFileUtil.getInstance().write2File("gameinit initCount:" + (++initCount), 1);
        }

        LogFileUtil.getInstance().write2File("gameinit", 0);
        // The interface must be set with the credentials before gameInit uses them.
        MultiSdkInterfaceUtil.setMultiSdkInterface(activity, appId, appKey);
        MultiSdkHandler.getInstance().gameInit(activity, appId, appKey, sdkResultCallBack);
        // 触发 onStart、onResume
        MultiSdkHandler.getInstance().onStart(activity);
        // onResume follows onStart, matching the order of the activity lifecycle.
        MultiSdkHandler.getInstance().onResume(activity);

    }

}
