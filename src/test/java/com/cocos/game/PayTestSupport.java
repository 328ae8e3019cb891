/*
 * Helpers shared by the pay, WeChat and share tests, on top of SdkTestBase. WeChat is present only
 * as a package: installWeChat adds a signed com.tencent.mm to the shadow package manager, and
 * sentToWeChat picks the request out of the Activities the game started. fromWeChat and answerAt
 * then deliver an answer the opensdk accepts to the app's wxapi entry. Alipay is steered through
 * PayTask's static next result and next error, which clearAlipay resets after every test. Results
 * collects the game's pay callbacks in arrival order.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.v3.pay.HandV3PayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the pay, WeChat and share tests share: WeChat's part (its app, its answers), Alipay's answer, results. */
public abstract class PayTestSupport extends SdkTestBase {

    @After
    public void clearAlipay() {
        // Both values are static on PayTask, so without this reset one test's answer or error
        // would reach the next test's pay.
        PayTask.setNextResult(null);
        PayTask.setNextError(null);
    }

    /** The phone gets WeChat: its package, signed as the opensdk checks, naming its pay entry. */
    protected void installWeChat() throws Exception {
        // The signature is read by reflection from the opensdk's own constant, so the installed
        // package carries the signature that check compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.tencent.mm";
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        p.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(game.getPackageManager()).installPackage(p);
    }

    /** Waits for the request the SDK sends to WeChat (the Activity it starts in package com.tencent.mm). */
    protected Intent sentToWeChat() throws Exception {
        final Intent[] sent = new Intent[1];
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                // Drains the started-Activity queue until an Intent for com.tencent.mm turns up;
                // other Intents taken on the way are lost. sent[0] carries the match out of the
                // callable across polls.
                while (sent[0] == null && (i = shadowOf(game).getNextStartedActivity()) != null) {
                    if ("com.tencent.mm".equals(i.getComponent().getPackageName())) {
                        sent[0] = i;
                    }
                }
                return sent[0] != null;
            }
        });
        return sent[0];
    }

    /** WeChat's answer as WeChat sends it (the opensdk's token and checksum extras). */
    protected static Intent fromWeChat(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        int version = 638058496;
        Intent i = new Intent().putExtras(b);
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_sdkVersion", version);
        i.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, version and package put in the extras
        // above, so these values must change together.
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        i.putExtra("_wxapi_command_type", resp.getType());
        return i;
    }

    /** WeChat sends its answer to <package>.wxapi.<entry>; Android resolves that and starts the class behind it. */
    protected Activity answerAt(String entry, Intent answer) throws Exception {
        // The answer names <package>.wxapi.<entry>, and resolveActivity maps it to the declared
        // Activity. targetActivity is only set for an activity-alias, so the entry must be
        // declared as one, or Class.forName gets null.
        answer.setComponent(new ComponentName(game.getPackageName(), game.getPackageName() + ".wxapi." + entry));
        ActivityInfo info = game.getPackageManager().resolveActivity(answer, 0).activityInfo;
        return Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), answer).setup().get();
    }

    /**
     * The status is the code the tests map to paid or not, and result is the answer body;
     * paidResult builds the body a paid case needs.
     */
    protected static void alipayAnswers(String status, String result) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", result);
        PayTask.setNextResult(m);
    }

    protected static String paidResult(String orderId) {
        // The body names orderId with a total of 6.00. The cases in PayRulesTest show that a 9000
        // status with an empty body is not counted as paid.
        return "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"6.00\"}}";
    }

    /** The game's pay through the facade; payType 21/22 means without the cashier page. */
    protected Results gamePay(double money, int payType) {
        Results r = new Results();
        // A fresh Results per call means await(1) is always this pay's first answer.
        SdkHandler.getInstance().gamePay(game, "g1", "gems", money, "order-1", "r1", "s1", payType, 0, r);
        return r;
    }

    protected static String lastUrl(HandV3PayActivity page) {
        // This reads the last URL the WebView loaded, including loads made from the page's
        // shouldOverrideUrlLoading.
        return shadowOf((WebView) view(page, "hand_v3_pay_wv")).getLastLoadedUrl();
    }

    protected static HandV3PayActivity.WebviewJavascriptInterface fee(HandV3PayActivity page) {
        // "fee" is the name the page registers its JS interface under. The cast gets null when
        // none is registered, as after an off-server URL.
        return (HandV3PayActivity.WebviewJavascriptInterface) shadowOf((WebView) view(page, "hand_v3_pay_wv")).getJavascriptInterface("fee");
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // Only the message text is kept, in log order, so the asserts match on substrings of it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    protected static void clearScripts() {
        CocosJavascriptJavaBridge.evaluated().clear();
    }

    /** A game's pay callback: "ok" or "fail:" + message, in order. */
    protected static class Results implements SdkResultCallBack {
        /**
         * got is read and written only under the Results monitor, since callbacks may come from
         * threads other than the polling one.
         */
        final List<String> got = new ArrayList<>();

        public synchronized void onSuccess(Bundle bundle) {
            got.add("ok");
        }

        public synchronized void onFailture(int code, String msg) {
            got.add("fail:" + msg);
        }

        /**
         * n counts from 1; this waits until at least n callbacks have arrived and returns the
         * n-th, failing when awaitThat's limit passes.
         */
        String await(final int n) throws Exception {
            awaitThat(new Callable<Boolean>() {
                public Boolean call() {
                    synchronized (Results.this) {
                        return got.size() >= n;
                    }
                }
            });
            synchronized (this) {
                return got.get(n - 1);
            }
        }
    }
}
