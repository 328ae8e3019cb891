/*
 * Checks the glue between the game Activity, the JavaScript bridge and the SDK: lifecycle
 * callbacks forwarded to the SDK, register, login and pay events sent to each reporting SDK, the
 * small JsFunction getters and actions, the remaining SdkHandler facade calls, and the next-day
 * re-login. Most checks read what the stubs left behind: log lines by tag through ShadowLog,
 * requests through the stub server and scripts through CocosJavascriptJavaBridge.evaluated().
 * Tests that change a config property set it back in finally so that later tests see the
 * configured value. Recorder turns every callback into a string so whole answer lists can be
 * compared.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.stubs.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lifecycle forwarding, ad-SDK events, small bridge calls, facade calls, next-day re-login. */
public class BridgeJobTest extends SdkTestBase {

    /** The game Activity's lifecycle reaches the SDK (HandV3Sdk, and AppUserActionMaster on resume). */
    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        // setup() runs create, start and resume; the consent dialog must be agreed to before the
        // SDK starts and the 'onstart' script appears.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        click(ShadowDialog.getLatestDialog(), "tv_agree");
        awaitScript("'onstart'");
        // Logs are cleared after start-up so the expected list holds only the callbacks driven
        // below, in their order.
        ShadowLog.clear();
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        ((AppActivity) game).onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), logs("HandV3Sdk"));
        assertTrue(logs("AppUserActionMaster").contains("OnResume"));
    }

    /** Register, login and pay events reach each ad SDK with an id, and none without one (Kuaishou). */
    @Test
    public void eventsReachTheConfiguredAdSdks() throws Exception {
        // The Properties object returned here is edited in place, and the finally block puts the
        // old id back.
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        String kuaishou = config.getProperty("kuaishouAppId");
        // An empty id must keep register and pay events away from the TurboAgent tag.
        config.setProperty("kuaishouAppId", "");
        try {
            startAndLogin();
            assertTrue(logs("GameReportHelper").contains("onEventRegister method=register success=true"));
            assertTrue(logs("ActionUtils").contains("onRegister method=register success=true"));
            assertTrue(logs("QiLinTrans").contains("uploadTrans register"));
            assertTrue(logs("GismSDK").contains("onEvent register success=true type=register"));
            assertTrue(logs("BaiduAction").toString().contains("logAction REGISTER"));
            assertTrue(logs("BaiduAction").toString().contains("logAction LOGIN"));

            Map<String, String> paid = new HashMap<String, String>();
            paid.put("resultStatus", "9000");
            // resultStatus 9000 is the stubbed pay success, for an order total of 6.99.
            paid.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"SO1\",\"total_amount\":\"6.99\"}}");
            PayTask.setNextResult(paid);
            final Recorder pay = new Recorder();
            SdkHandler.getInstance().gamePay(game, "g1", "Gold", 6.99, "ext", "r1", "role", 21, 0, pay);
            awaitThat(pay.any());
            // The first answer on the pay callback must be a success.
            assertTrue(pay.got.toString(), pay.got.get(0).startsWith("ok"));
            // Each reporter gets 6.99 in its own unit: GameReportHelper and GismSDK log 6,
            // ActionUtils logs 600 (the whole 6 times 100) and BaiduAction logs 699, so each
            // string pins that reporter's conversion.
            assertTrue(logs("GameReportHelper").toString().contains("id=g1 num=1 channel= currency=¥ success=true amount=6"));
            assertTrue(logs("ActionUtils").toString().contains("value=600 success=true"));
            assertTrue(logs("QiLinTrans").contains("uploadTrans purchase"));
            assertTrue(logs("GismSDK").contains("onEvent pay success=true amount=6"));
            assertTrue(logs("BaiduAction").toString().contains("\"purchase_money\":699"));
            List<String> kwai = logs("TurboAgent");
            // TurboAgent must show neither a register event nor a pay event.
            assertFalse(kwai.toString(), kwai.contains("onRegister") || kwai.toString().contains("onPay"));
        } finally {
            config.setProperty("kuaishouAppId", kuaishou);
        }
    }

    /** The small bridge calls. */
    @Test
    public void smallBridgeCalls() throws Exception {
        // startGame goes through consent and start-up without logging in.
        startGame();
        SdkServer.Recorded active = awaitRequest("/api/active");
        // The device id and app id that the bridge returns must match the ones the active request
        // reported.
        assertEquals(active.get("deviceId"), JsFunction.getDeviceID());
        assertTrue(JsFunction.isStart());
        assertEquals("YOUR_APP_ID", JsFunction.getAppId());
        assertEquals(active.get("appid"), JsFunction.getAppId());
        assertEquals("1", JsFunction.getGameID());
        assertEquals("meltavio", JsFunction.getSDKType());
        assertEquals(Build.VERSION.RELEASE, JsFunction.getAndroidVersion());
        assertEquals("1", JsFunction.getVersionCode());

        // openUrl must start an ACTION_VIEW intent that carries the given URL unchanged.
        JsFunction.openUrl("https://example.com/news?id=3");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news?id=3"), view.getData());

        // The text must become the primary clip, confirmed with a toast.
        JsFunction.clipBoard("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /** The facade calls goToForum, setPayOrderListener, queryPayOrder, goToMarket, setUserIdCardListener, bindingLoginType. */
    @Test
    public void facadeCalls() throws Exception {
        startAndLogin();
        SdkHandler sdk = SdkHandler.getInstance();
        Recorder forum = new Recorder(), payOrder = new Recorder(), query = new Recorder(), market = new Recorder();
        sdk.goToForum(game, new HashMap<String, String>(), forum);
        // goToForum answers at once, with no waiting, with failure code 0.
        assertEquals(Arrays.asList("fail 0 forum not supported"), forum.got);
        sdk.setPayOrderListener(game, new HashMap<String, String>(), payOrder);
        // The listener is kept in a static field and must be the very object that was passed.
        assertSame(payOrder, AppUtil_OuterAccess.singlePayOrderListener);
        sdk.queryPayOrder(game, new HashMap<String, String>(), query);
        // queryPayOrder and goToMarket must give no answer, which is checked at the end.
        sdk.goToMarket(game, "com.example.game", market);

        // the real-name page's answer goes to the listener set last
        Recorder page = new Recorder(), idCard = new Recorder();
        // This call only asks for the Activity start. The test waits for that request and then
        // replaces the listener before the page exists.
        sdk.goToUserIdCardInputDialog(game, null, page);
        awaitThat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        sdk.setUserIdCardListener(game, idCard);
        // The test launches the page itself, so it is created after setUserIdCardListener.
        HandV3LoginActivity realName = launch(game, HandV3LoginActivity.class);
        idle();
        view(realName, "hand_v3_realname_close_iv").performClick();
        // Only the listener set last gets the close, as 1003; page stays empty, which is checked
        // at the end.
        assertEquals(Arrays.asList("fail 1003 取消"), idCard.got);

        // bind phone: an unbound tourist gets the bind dialog, whose cancel reports type 1; other types do nothing
        Recorder bind = new Recorder(), other = new Recorder();
        // Type 7 is not BINDING_PHONE and must produce no answer.
        sdk.bindingLoginType(game, 7, other);
        sdk.bindingLoginType(game, SdkGameParam.BINDING_PHONE, bind);
        // The bind dialog is recognised by its cancel button rather than by its class.
        awaitThat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && view(d, "hand_v3_bind_cancel_bt") != null;
            }
        });
        click(ShadowDialog.getLatestDialog(), "hand_v3_bind_cancel_bt");
        // Cancelling the bind dialog reports failure code 1.
        assertEquals(Arrays.asList("fail 1 取消"), bind.got);
        // Ten idle passes give any late callback time to arrive before the lists are checked for
        // silence.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(page.got.isEmpty() && query.got.isEmpty() && market.got.isEmpty() && other.got.isEmpty()
                && payOrder.got.isEmpty());
    }

    /** With isNextDayLogin 1, a login on a new day logs in again (token login) and stores today. */
    @Test
    public void nextDayLoginLogsInAgain() throws Exception {
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        // Turned on here and set back to 0 in finally.
        config.setProperty("isNextDayLogin", "1");
        try {
            // A login day long past makes the next login count as a new day; commit writes it
            // before the game starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("meltavio_date", 0).edit()
                    .putString("login_day", "20000101").commit();
            startAndLogin();
            awaitThat(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    int n = 0;
                    for (String s : CocosJavascriptJavaBridge.evaluated()) {
                        n += s.startsWith("gjsf.all('login',false,1") ? 1 : 0;
                    }
                    // Two login scripts, from the first login and the re-login, both with the 1
                    // flag.
                    return n == 2;
                }
            });
            // The re-login goes through exactly one tokenLogin request.
            assertEquals(1, server.requests("/api/tokenLogin").size());
            // The stored day must become today, in the same yyyyMMdd form as the value planted
            // above.
            assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()),
                    game.getSharedPreferences("meltavio_date", 0).getString("login_day", ""));
        } finally {
            config.setProperty("isNextDayLogin", "0");
        }
    }

    /**
     * Returns the messages logged under a tag in logging order, or an empty list when nothing was
     * logged.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** The SDK's answers to one callback, as "ok {bundle}" or "fail code msg". */
    private static final class Recorder implements SdkResultCallBack {
        /**
         * A CopyOnWriteArrayList, because answers may be added from another thread while the test
         * reads the list.
         */
        final List<String> got = new CopyOnWriteArrayList<String>();

        @Override
        public void onSuccess(Bundle bundle) {
            got.add("ok " + bundle);
        }

        @Override
        public void onFailture(int code, String msg) {
            got.add("fail " + code + " " + msg);
        }

        /**
         * A condition for awaitThat that becomes true at the first answer of any kind.
         */
        Callable<Boolean> any() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !got.isEmpty();
                }
            };
        }
    }
}
