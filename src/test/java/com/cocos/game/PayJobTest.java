/*
 * Drives two whole pay flows through the game's script bridge and the SDK facade, using the
 * server, Alipay answers and WeChat answers set up by PayTestSupport. The first flow opens the
 * cashier page from JsFunction.pay and checks the URL it loads. It then pays with Alipay through
 * the page's "fee" interface and expects the script callback, the page's own JS result and the ad
 * SDK log lines. The second flow pays without the page, first by WeChat and then by Alipay, and
 * checks which payType the SDK sends to /api/getPayParams.
 */
package com.cocos.game;

import android.content.Intent;
import android.webkit.WebView;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.pay.HandV3PayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay on the cashier page, and pay without UI (payType 21/22). */
public class PayJobTest extends PayTestSupport {

    @Test
    public void cashierPageAlipayPaysAndTheScriptAndAdSdksAreTold() throws Exception {
        startAndLogin();
        JsFunction.pay("g1", "6", "gems", "order-1", "r1", "s1", "pay");
        // The pay request runs on the paused main looper, so it must be idled before launch can
        // find the Activity the SDK started.
        idle();
        HandV3PayActivity page = launch(game, HandV3PayActivity.class);
        String url = lastUrl(page);
        assertTrue(url, url.contains("money=6.0") && url.contains("&object=order-1")
                && url.contains("&token=" + AppUtil.getToken(game) + "&"));

        alipayAnswers("9000", paidResult("SO1"));
        fee(page).alipay("order-string");
        // In these scripts false in the 'pay' callback is the paid outcome; PayRulesTest shows
        // true for the unpaid ones.
        awaitScript("gjsf.all('pay',false)");
        assertEquals("payResult(\"1\")", shadowOf((WebView) view(page, "hand_v3_pay_wv")).getLastEvaluatedJavascript());
        assertTrue(logs("GameReportHelper").toString(), logs("GameReportHelper").toString().contains("onEventPurchase"));
        assertTrue(logs("BaiduAction").toString().contains("PURCHASE"));
        // The 6 paid is logged as 600, the amount times 100.
        assertTrue(logs("ActionUtils").toString().contains("value=600"));
    }

    @Test
    public void withoutUiPayType22PaysWithWeChatAnd21WithAlipay() throws Exception {
        startAndLogin();
        installWeChat();
        Results wx = gamePay(6, 22);
        assertEquals("1", awaitRequest("/api/getPayParams").get("payType"));
        Intent req = sentToWeChat();
        assertTrue(req.getStringExtra("_wxapi_payreq_prepayid").startsWith("wxSO"));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        answerAt("WXPayEntryActivity", fromWeChat(resp));
        // The answer reaches the SDK through the app's WXPayEntryActivity target, and "ok" must be
        // the first callback on wx.
        assertEquals("ok", wx.await(1));

        alipayAnswers("9000", paidResult("SO2"));
        Results ali = gamePay(6, 21);
        assertEquals("ok", ali.await(1));
        // lastRequest is enough here because the callback came after the request. Alipay's 21 goes
        // to the server as payType "2", while WeChat's 22 went as "1".
        assertEquals("2", server.lastRequest("/api/getPayParams").get("payType"));
    }
}
