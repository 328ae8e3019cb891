/*
 * Hosts the cashier page in a WebView. init builds the cashier URL from the Intent's HandPayInfo,
 * device data and config, loads it, and exposes WebviewJavascriptInterface to the page as "fee".
 * Through that bridge the page starts Alipay through the presenter on worker threads, loads
 * further pages, or reports results through HandV3Sdk.sCallback and finishes. CommonWebViewClient
 * hands "weixin" and "alipay" links to external apps and reloads every other link itself with a
 * Referer header. aliPayCallback passes a result back to the page's payResult function.
 */
package com.meltavio.sdk.v3.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.data.DataRecordWorker;
import com.meltavio.sdk.library.data.YiTianUtils;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.utils.ActivityHook;
import com.meltavio.sdk.v3.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandV3PayActivity extends FragmentActivity implements HandV3Pay.View {

    private WebView mPayWebView;

    /**
     * Intent extra key for a Serializable HandPayInfo; init dereferences it, so launching without
     * the extra fails with NullPointerException.
     */
    public static final String PAY_INFO = "pay_info";

    /**
     * Filled only by setPresenter; the alipay and alipayWap bridge methods call it from worker
     * threads.
     */
    private HandV3Pay.Presenter mPresenter;

    public final String URL = "https://sdk.vendor.example/cashier/recharge";

    /**
     * Default Referer for in-page loads; with a trailing "/" added, it is also the prefix a URL
     * needs to keep the "fee" interface.
     */
    private final String PAY_WECHAT_H5_AUTH_URL = "https://sdk.vendor.example";

    /**
     * Referer sent when a loaded URL contains "ipaynow".
     */
    private final String PAY_WECHAT_IPAYNOW_H5_AUTH_URL = "http://pay.ipaynow.cn";

    private WebSettings mPayWvSetting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("activity_hand_v3_pay", "layout"));
        init();
        // The presenter is only a local here; mPresenter is filled through setPresenter.
        HandV3PayPresenter handV3PayPresenter = new HandV3PayPresenter(this, new HandV3PayModel());
    }

    private void init() {
        mPayWebView = (WebView) findViewById(Utils.getIdentifier("hand_v3_pay_wv", "id"));

        HandPayInfo handPayInfo = (HandPayInfo) getIntent().getSerializableExtra(PAY_INFO);

        mPayWebView.setVerticalScrollBarEnabled(true);
        mPayWebView.setHorizontalScrollBarEnabled(true);
        mPayWvSetting = mPayWebView.getSettings();
        mPayWvSetting.setSupportZoom(true);
        mPayWvSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mPayWvSetting.setBuiltInZoomControls(true);
        mPayWvSetting.setUseWideViewPort(true);
        //根据屏幕进行适应调整
        mPayWvSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mPayWvSetting.setLoadWithOverviewMode(true);
        mPayWvSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        /* 不使用缓存 */
        mPayWvSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /* 设置是否启用JavaScript */
        mPayWvSetting.setJavaScriptEnabled(true);
        /* 允许访问文件 */
        mPayWvSetting.setAllowFileAccess(true);

        mPayWebView.setWebChromeClient(new WebChromeClient());
        mPayWebView.setWebViewClient(new CommonWebViewClient());

        /* 开启本地DOM存储 */
        mPayWvSetting.setDomStorageEnabled(true);

        /* 开启应用缓存 */
        mPayWvSetting.setAppCacheEnabled(true);
        /* 启用地理定位 */
        mPayWvSetting.setGeolocationEnabled(true);
        /* 高优先级 */
        mPayWvSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mPayWebView.requestFocus();

        // The token is sent only when getNoLogin() is 0; otherwise "&token=" stays empty.
        // balanceRecharge is 1 only when the goods name equals "手心币充值" exactly, and proName and
        // trackData are Uri-encoded. With money 6 and noLogin 1, the query holds
        // "...&token=&...&money=6&...&noLogin=1...".
        String pay_url = URL + "?appid=" + AppUtil.getAppid(this) + "&deviceId=" + AppUtil.getNewDeviceId(this) + "&token=" + (handPayInfo.getNoLogin() == 0 ? AppUtil.getToken(this) : "") + "&sversion=" + DeviceConfig.getSdkVersion() + "&appVersion=" + AppUtil.getAppVersion(this) + "&money=" +
                handPayInfo.getMoney() + "&object=" + handPayInfo.getObject() + "&sid=" + handPayInfo.getServerId() + "&hasAlipay=" + AppUtil.getHasAlipay(this) + "&noLogin=" + handPayInfo.getNoLogin() + "&channelId=" + AppUtil.getChannelId(this) + "&proName=" + Uri.encode(handPayInfo.getGoodName()) + "&userId="
                + HandV3AppConfig.sUserId + "&isWhetherRechargeActive=" + HandV3AppConfig.isWhetherRechargeActive + "&balanceRecharge=" + ((("手心币充值").equals(handPayInfo.getGoodName())) ? 1 : 0) + "&trackData=" + Uri.encode(DataRecordWorker.getInstance().getTrackingioJSONObject_pay(this))
                + "&headerType=pay";

        // yitian_data is appended, encoded, only when YiTianUtils.isUpload() is true, and it comes
        // after headerType.
        if (YiTianUtils.isUpload()) {
            pay_url+="&yitian_data="+ Uri.encode(YiTianUtils.ytData());
        }
        MultiLogUtil.e("==============", "loadUrl: " + pay_url.replaceAll("token=[^&]*", "token=***"));
        mPayWebView.loadUrl(pay_url);
        // Registers the bridge under "fee"; CommonWebViewClient later adds or removes it again for
        // each URL it loads.
        mPayWebView.addJavascriptInterface(new WebviewJavascriptInterface(), "fee");//支付回调接口
    }

    @Override
    public void setPresenter(HandV3Pay.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * WebView calls these methods on its own background thread rather than the main thread, so
     * anything that touches mPayWebView is posted with runOnUiThread.
     */
    public final class WebviewJavascriptInterface {
        /**
         * Last URL passed to ipaynow, kept so rePay can load it again; null until ipaynow runs.
         */
        private String mWechatData;
        private static final String TAG = "=======";

        @JavascriptInterface
        public void payInfo(int state) {
            Log.e(TAG, "payInfo: ");
        }

        @JavascriptInterface
        public void alipay(final String alipayOrderInfo) {
            MultiLogUtil.e(TAG, "alipay: " + alipayOrderInfo);
            // A new thread per call lets the bridge call return without waiting for the
            // presenter's alipay work.
            new Thread((new Runnable() {
                @Override
                public void run() {
                    mPresenter.alipay(alipayOrderInfo, HandV3PayActivity.this);
                }
            })).start();
        }

        @JavascriptInterface
        public void ipaynow(final String jsonData) {
            MultiLogUtil.e(TAG, "ipaynow: " + jsonData);
            mWechatData = jsonData;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPayWebView.loadUrl(jsonData);
                }
            });
        }

        @JavascriptInterface
        public void rePay(String ipaynow) {
            MultiLogUtil.e(TAG, "rePay: " + ipaynow);
            // Ignores its argument and reloads the stored data; it does nothing if ipaynow has
            // never been called.
            if (mWechatData == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPayWebView.loadUrl(mWechatData);
                }
            });
        }

        @JavascriptInterface
        public void alipayWap(final String alipayOrderInfo) {
            MultiLogUtil.e(TAG, "alipayWap: " + alipayOrderInfo);
            new Thread((new Runnable() {
                @Override
                public void run() {
                    mPresenter.alipay(alipayOrderInfo, HandV3PayActivity.this);
                }
            })).start();
        }

        @JavascriptInterface
        public void wxpay(String jsonData) {
            Log.e(TAG, "wxpay: ");
        }

        @JavascriptInterface
        public void qqPay(String bargainor_id, String nonce, String sign, String token_id, String pubAcc) {
        }

        @JavascriptInterface
        public void checkWx(int state, String orderId, String du_ses_SuccessAmount, String attach) {
            MultiLogUtil.e(TAG, "checkWx: ");
            // State 0 reports failure and any other value reports success with the bundle; either
            // way the activity finishes.
            if (state == 0) {
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "支付失败");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("userPayResult", "成功发起充值请求(充值结果以服务端为准)");
                HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_PAY_TYPE, bundle);
            }
            finish();
        }

        @JavascriptInterface
        public void loadHtml(final String url) {
            MultiLogUtil.e(TAG, "loadHtml: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument is shown as HTML markup, not fetched as a URL.
                    mPayWebView.loadData(url, "text/html", "UTF-8");
                }
            });
        }

        @JavascriptInterface
        public void dialogClose() {
            MultiLogUtil.e(TAG, "dialogClose: ");
            // Reports "退出支付" as a failure before finishing, whereas okSetting and okPay finish
            // without calling back.
            HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "退出支付");
            finish();
        }

        @JavascriptInterface
        public void okSetting() {
            MultiLogUtil.e(TAG, "okSetting: ");
            finish();
        }

        @JavascriptInterface
        public void okPay(int state) {
            MultiLogUtil.e(TAG, "okPay: ");
            finish();
        }

        @JavascriptInterface
        public void balence(int moneyNum) {
            Log.e(TAG, "balence: ");
        }

    }

    // 通过外部应用打开支付链接
    public void startWechatPay(String data) {
        // ACTION_VIEW lets an installed app claim the link by its scheme. When no app can take it,
        // the exception is only printed and no result is reported.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ============================== 支付相关回调接口 ==============================
    //支付宝回调
    @Override
    public void aliPayCallback(String data) {
        MultiLogUtil.e("==============", "mPayWebView == null:"+ (mPayWebView==null)+",aliPayCallback: " + data);
        if (mPayWebView != null) {
            // JSONObject.quote makes a quoted, escaped JavaScript string, so data a"b runs
            // payResult("a\"b") and null data runs payResult("null"). The earlier null check
            // matters because onDestroy clears mPayWebView.
            mPayWebView.evaluateJavascript("payResult(" + JSONObject.quote(String.valueOf(data)) + ")", null);
        }
    }

    public class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            MultiLogUtil.e("==============", "shouldOverrideUrlLoading request : " + request);
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MultiLogUtil.e("==============", "shouldOverrideUrlLoading url : " + url);
            return wechatPay(url, view);
        }

        private boolean wechatPay(String url, WebView view) {
            if (url.startsWith("weixin") || url.startsWith("alipay")) {
                startWechatPay(url);
                return true;
            } else {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Matches "ipaynow" anywhere in the URL, including its query string.
                if (url.contains("ipaynow")) {
                    extraHeaders.put("Referer", PAY_WECHAT_IPAYNOW_H5_AUTH_URL);
                } else {
                    extraHeaders.put("Referer", PAY_WECHAT_H5_AUTH_URL);
                }
                // only the pay server's own pages get the "fee" interface
                if (url.startsWith(PAY_WECHAT_H5_AUTH_URL + "/")) {
                    view.addJavascriptInterface(new WebviewJavascriptInterface(), "fee");
                } else {
                    view.removeJavascriptInterface("fee");
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation before the default back handling finishes the activity.
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "取消支付");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mPayWebView != null) {
            // Loads a blank page and clears history before destroy; nulling the field makes
            // aliPayCallback skip any later results.
            mPayWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mPayWebView.clearHistory();
            mPayWebView.destroy();
            mPayWebView = null;
        }
        super.onDestroy();
    }
}
