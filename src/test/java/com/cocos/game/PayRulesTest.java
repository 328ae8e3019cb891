/*
 * Checks the pay rules one at a time, mostly on a fresh cashier page per case, reading the outcome
 * from the latest bridge script that contains 'pay'. It covers how the page's JS interface, its
 * close and the back key reach the script, and which URLs its WebView loads and when it exposes
 * "fee". It also checks that a pay after a restart first logs in with the saved token. It maps
 * Alipay resultStatus codes and WeChat errCodes to the game's callback, and shows how a decimal
 * amount is reported to each ad SDK.
 */
package com.cocos.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

import com.meltavio.sdk.library.data.YiTianUtils;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.pay.HandV3PayActivity;
import com.meltavio.sdk.v3.pay.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay rules: the cashier page's answers, login before pay, Alipay's and WeChat's codes, ad amounts. */
public class PayRulesTest extends PayTestSupport {

    private HandV3PayActivity openCashier() {
        // The recorded scripts are cleared first so that awaitScript("'pay'") finds this pay's
        // callback and not one from an earlier case.
        clearScripts();
        JsFunction.pay("g1", "6", "gems", "order-1", "r1", "s1", "pay");
        idle();
        return launch(game, HandV3PayActivity.class);
    }

    @Test
    public void cashierPageCallbacksAndBackKeyReachTheScript() throws Exception {
        startAndLogin();
        HandV3PayActivity page = openCashier();
        fee(page).alipay("order-string");   // Alipay's stand-in answers 6001, unpaid
        // true marks the unpaid outcome, and the page's own JS result gets "-1".
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));
        assertEquals("payResult(\"-1\")", shadowOf((WebView) view(page, "hand_v3_pay_wv")).getLastEvaluatedJavascript());

        page = openCashier();
        // A first argument of 1 to checkWx counts as paid and the page finishes; 0 on the next
        // page is reported unpaid.
        fee(page).checkWx(1, "SO1", "6.00", "");
        assertEquals("gjsf.all('pay',false)", awaitScript("'pay'"));
        assertTrue(page.isFinishing());

        page = openCashier();
        fee(page).checkWx(0, "SO2", "0", "");
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));

        page = openCashier();
        // Closing the dialog and pressing back both report unpaid and finish the page.
        fee(page).dialogClose();
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));
        assertTrue(page.isFinishing());

        page = openCashier();
        page.onBackPressed();
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));
        assertTrue(page.isFinishing());

        // the page calls its interface on the WebView's own thread, which has no Looper
        final HandV3PayActivity.WebviewJavascriptInterface paid = fee(openCashier());
        // The call runs from a thread with no Looper, and the toast asserts show the page still
        // reaches the UI from there.
        onBridgeThread(() -> paid.checkWx(1, "SO3", "6.00", ""));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        final HandV3PayActivity.WebviewJavascriptInterface closed = fee(openCashier());
        onBridgeThread(closed::dialogClose);
        assertEquals("支付失败退出支付", ShadowToast.getTextOfLatestToast());

        page = openCashier();
        // An exception thrown by PayTask is reported as unpaid, like a refusing status.
        PayTask.setNextError(new IllegalStateException("no Alipay"));
        fee(page).alipay("order-string");
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));
    }

    /**
     * Runs call on a new thread and waits up to 5 seconds for it. It fails if the thread still
     * runs, then idles the main looper so anything the thread posted there runs before the
     * caller's asserts.
     */
    private static void onBridgeThread(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        t.join(5000);
        assertFalse("the bridge thread still runs", t.isAlive());
        idle();
    }

    @Test
    public void cashierPageKeepsToThePayServerAndOutlivesThePayThread() throws Exception {
        startAndLogin();
        // Upload is on only while the page is built, and its first URL must carry yitian_data.
        YiTianUtils.setUpload(true);
        HandV3PayActivity page = openCashier();
        YiTianUtils.setUpload(false);
        assertTrue(lastUrl(page), lastUrl(page).contains("&yitian_data="));

        WebView web = (WebView) view(page, "hand_v3_pay_wv");
        // The WebViewClient is called directly. Every call below returns true, so the page loads
        // each URL itself instead of leaving it to the WebView.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = "https://sdk.vendor.example/cashier/result";
        assertTrue(client.shouldOverrideUrlLoading(web, own));      // loaded once, with its Referer
        assertEquals(own, lastUrl(page));
        assertEquals("https://sdk.vendor.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/pay"));   // no "fee" off the server
        assertEquals("http://other.example/pay", lastUrl(page));
        // After an off-server URL the interface stays gone until a URL on the pay server is loaded
        // again, as the next two asserts show.
        assertNull(shadowOf(web).getJavascriptInterface("fee"));
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertNotNull(shadowOf(web).getJavascriptInterface("fee"));
        // With checkActivities(true), Robolectric throws when no app resolves a started Intent, so
        // the weixin: URL must still be handled when no wallet app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no wallet app
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));

        // the page goes away while Alipay's answer is on its way
        clearScripts();
        JsFunction.pay("g1", "6", "gems", "order-1", "r1", "s1", "pay");
        idle();
        // The page is built by hand rather than with launch() so that its controller can destroy
        // it while Alipay's answer is still pending.
        ActivityController<HandV3PayActivity> second = Robolectric.buildActivity(HandV3PayActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        fee(second.get()).alipay("order-string");
        second.pause().stop().destroy();
        // No answer was set for Alipay, and the unpaid callback still reaches the script after the
        // page is destroyed.
        assertEquals("gjsf.all('pay',true)", awaitScript("'pay'"));
    }

    @Test
    public void payAfterARestartLogsInWithTheSavedAccountFirst() throws Exception {
        startAndLogin();
        String token = AppUtil.getToken(game);
        // Back on the game opens the exit dialog; confirming it finishes the game, and the next
        // buildActivity acts as the restart.
        JsFunction.shared().onBackPressed();
        click(ShadowDialog.getLatestDialog(), "hand_v3_exit_confirm_bt");
        assertTrue(game.isFinishing());

        clearScripts();
        // Unlike startGame, no agreement click is made before onstart is awaited.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        awaitScript("'onstart'");
        JsFunction.pay("g1", "6", "gems", "order-1", "r1", "s1", "pay");
        // awaitLaunch is needed because the page is started only after the token login, not during
        // the pay call.
        HandV3PayActivity page = awaitLaunch(game, HandV3PayActivity.class);
        // The token saved before the restart is the one sent to /api/tokenLogin and put in the
        // cashier URL.
        assertEquals(token, server.lastRequest("/api/tokenLogin").get("token"));
        assertTrue(lastUrl(page), lastUrl(page).contains("&token=" + token + "&"));
    }

    @Test
    public void alipayStatusCodesDecidePaidOrNot() throws Exception {
        startAndLogin();
        // Each row holds Alipay's resultStatus, its result body and the prefix the callback must
        // start with. All rows share one login, and each gamePay has its own Results, so await(1)
        // reads that row's answer.
        String[][] cases = {
                {"9000", paidResult("SO1"), "ok"},
                {"9000", "", "fail:"},              // no order in the answer: not counted as paid
                {"8000", "", "fail:"},
                {"6001", "", "fail:取消支付"},
                {"6002", "", "fail:网络连接出错"},
                {"4000", "", "fail:支付失败"},
                {"8000", "", "fail:支付可能出错"},   // unknown, may be paid
                {"7000", "", "fail:支付可能出错"},
        };
        for (String[] c : cases) {
            alipayAnswers(c[0], c[1]);
            // A bare "fail:" prefix checks only that the pay failed, not its message.
            String got = gamePay(6, 21).await(1);
            assertTrue(c[0] + " " + c[1] + " -> " + got, got.startsWith(c[2]));
        }
        PayTask.setNextError(new IllegalStateException("no Alipay"));
        assertEquals("fail:no Alipay", gamePay(6, 21).await(1));
    }

    @Test
    public void weChatPayAnswerCodesMapToThePayResult() throws Exception {
        startAndLogin();
        installWeChat();
        Results r = gamePay(6, 22);
        sentToWeChat();
        // All four answers go to the one pending pay r, so the i-th answer is callback i+1.
        int[] codes = {0, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_UNSUPPORT};
        String[] expected = {"ok", "fail:支付失败", "fail:取消支付", "fail:支付出错"};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            // Each answer builds a new WXPayEntryActivity directly, as its target, without
            // answerAt.
            Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(resp)).setup();
            assertEquals(expected[i], r.await(i + 1));
        }
        SendAuth.Resp other = new SendAuth.Resp();
        // An auth response arriving at the pay entry is reported as a failure, not dropped.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(other)).setup();
        assertEquals("fail:请求错误", r.await(codes.length + 1));
    }

    @Test
    public void paidAmountReachesEachAdSdkInItsUnit() throws Exception {
        startAndLogin();
        alipayAnswers("9000", paidResult("SO1"));
        // Worked example for 19.99: GameReportHelper and GismSDK get 19, TurboAgent 19.0 and
        // ActionUtils 1900, all from the whole 19. BaiduAction keeps the cents as 1999.
        assertEquals("ok", gamePay(19.99, 21).await(1));
        assertTrue(logs("GameReportHelper").toString(), logs("GameReportHelper").toString().contains("amount=19"));
        assertTrue(logs("TurboAgent").toString(), logs("TurboAgent").contains("onPay 19.0"));
        assertTrue(logs("GismSDK").toString(), logs("GismSDK").contains("onEvent pay success=true amount=19"));
        assertTrue(logs("ActionUtils").toString(), logs("ActionUtils").toString().contains("value=1900 "));
        assertTrue(logs("BaiduAction").toString(), logs("BaiduAction").toString().contains("\"purchase_money\":1999"));
    }
}
