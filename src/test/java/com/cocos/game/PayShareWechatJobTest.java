/*
 * Covers WeChat login and WeChat share started from the script bridge. Without WeChat installed,
 * login and share fail at once. With it, the SDK sends a request to WeChat, and answer() builds a
 * reply that answerAt delivers to the WXEntryActivity target. There a cancel, a refusal or an
 * unreachable server end in failure, while a code leads to /api/wxLogin and a success callback
 * carrying user id and token. A share answer at that same entry only closes it.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.stubs.SdkServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat login, and share. */
public class PayShareWechatJobTest extends PayTestSupport {

    /**
     * Builds an auth answer with the given errCode and code, wrapped by fromWeChat; the failure
     * cases pass a null code.
     */
    private static Intent answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return fromWeChat(resp);
    }

    @Test
    public void weChatLoginNeedsWeChatAndTurnsItsAnswerIntoAServerLogin() throws Exception {
        startGame();
        JsFunction.gameLogin("12", "wx");
        awaitScript("gjsf.all('wx',true)");
        // The failure comes with no request sent to WeChat.
        assertEquals("请安装微信或者升级新版微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        clearScripts();
        JsFunction.gameLogin("12", "wx");
        Intent req = sentToWeChat();
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        // A user cancel ends the login with the failure callback.
        answerAt("WXEntryActivity", answer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        awaitScript("gjsf.all('wx',true)");

        // WeChat refuses the auth, or the server can't be reached: the script is told, the entry closes
        clearScripts();
        JsFunction.gameLogin("12", "wx");
        sentToWeChat();
        assertTrue(answerAt("WXEntryActivity", answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).isFinishing());
        awaitScript("gjsf.all('wx',true)");
        clearScripts();
        JsFunction.gameLogin("12", "wx");
        sentToWeChat();
        // The server is stopped before the code arrives so that /api/wxLogin cannot be reached,
        // and restarted after the failure so the next login reaches it.
        SdkServer.shutdown();
        Activity entry = answerAt("WXEntryActivity", answer(BaseResp.ErrCode.ERR_OK, "wx-code-0"));
        awaitScript("gjsf.all('wx',true)");
        SdkServer.start();
        assertTrue(entry.isFinishing());

        clearScripts();
        JsFunction.gameLogin("12", "wx");
        sentToWeChat();
        answerAt("WXEntryActivity", answer(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        assertEquals("wx-code-1", awaitRequest("/api/wxLogin").get("code"));
        // The prefix up to 'userid' matches only the success callback. The next lines cut out the
        // values after 'userid',' and 'token',' and check that the server maps that token to that
        // user id.
        String login = awaitScript("gjsf.all('wx',false,1,'userid'");
        String userId = login.split("'userid','")[1].split("'")[0];
        assertEquals(userId, server.userIdOfToken(login.split("'token','")[1].split("'")[0]));
        // a new WeChat account is one registration for the ad SDKs
        assertEquals(1, logs("TurboAgent").stream().filter(m -> m.equals("onRegister")).count());
    }

    @Test
    public void shareGoesToWeChatAndTheScriptGetsTheResult() throws Exception {
        startAndLogin();
        JsFunction.gameShare("Title", "Play with me", "http://game.example/invite", "", "share");
        // Before WeChat is installed, the share fails at once.
        awaitScript("gjsf.all('share',true)");

        installWeChat();
        clearScripts();
        JsFunction.gameShare("Title", "Play with me", "http://game.example/invite", "", "share");
        // false means the share was handed to WeChat, sent as a web page whose link and title are
        // in the request extras.
        awaitScript("gjsf.all('share',false)");
        Intent req = sentToWeChat();
        assertEquals("http://game.example/invite", req.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Title", req.getStringExtra("_wxobject_title"));

        // WeChat answers the share at the login's entry: it only closes, no login is made
        clearScripts();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answerAt("WXEntryActivity", fromWeChat(shared)).isFinishing());
        // No script is awaited here. The loop runs the main looper for at least half a second so
        // that any wrongly started login has time to show before the negative asserts.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNull(server.lastRequest("/api/wxLogin"));
        assertTrue(CocosJavascriptJavaBridge.evaluated().isEmpty());

        // WeChat refuses a share without a link: the script is told it failed
        clearScripts();
        // The link is empty this time, and the share fails.
        JsFunction.gameShare("Title", "Play with me", "", "", "share");
        awaitScript("gjsf.all('share',true)");
    }
}
