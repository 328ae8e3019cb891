/*
 * Runs one whole game session as a JUnit test under Robolectric: it starts SdkServer, builds
 * AppActivity and clicks the consent button. It then calls the JsFunction entry points for login,
 * role submission, left time, pay and logout, in that order. After each call it waits until a
 * script containing the call's quoted name has reached CocosJavascriptJavaBridge, or, for
 * submitRoleInfo, until the server has recorded the request. For pay it builds the Activity the
 * SDK started from its Intent and calls the page's "fee" JavaScript interface directly.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.sdk.v3.pay.HandV3PayActivity;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.stubs.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the SDK's server stand-in on this machine, the game's main Activity under Robolectric, and the
 * calls a game's script makes. Every script the bridge receives is printed by the Cocos stand-in ("[js] ...").
 * Robolectric records the Activities the SDK starts; this runner launches them, as Android would, and presses
 * what a player presses.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        server.reset();
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // First run: the privacy consent dialog; the player agrees.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(Utils.getIdentifier("tv_agree", "id")).performClick();
        await("'onstart'");

        JsFunction.gameLogin("13", "login");
        await("'login'");

        JsFunction.submitRoleInfo("1", "r1001", "Hero", "10", "1700000000", "1", "Zone 1");
        // awaitRequest gives up without failing after its 400 rounds, so the next line can print
        // null when the request never arrived.
        awaitRequest(server, "/api/submitRoleInfo");
        System.out.println("[server] " + server.lastRequest("/api/submitRoleInfo"));

        JsFunction.leftTime();
        await("'leftTime'");

        JsFunction.pay("g1", "6.00", "60 gems", "order-1", "r1001", "1", "pay");
        // Running the main looper lets the SDK's startActivity take place, so
        // getNextStartedActivity sees the cashier Intent; without it the Intent can be null.
        idle();
        Intent cashier = shadowOf(game).getNextStartedActivity();
        HandV3PayActivity payPage = Robolectric.buildActivity(HandV3PayActivity.class, cashier).setup().get();
        WebView page = payPage.findViewById(Utils.getIdentifier("hand_v3_pay_wv", "id"));
        HandV3PayActivity.WebviewJavascriptInterface fee =
                (HandV3PayActivity.WebviewJavascriptInterface) shadowOf(page).getJavascriptInterface("fee");
        fee.alipay("out_trade_no=order-1&total_amount=6.00");
        await("'pay'");

        JsFunction.gameLogout("logout");
        await("'logout'");
    }

    /**
     * Robolectric's main looper is paused, so nothing queued on it runs until this advances its
     * clock by 50 ms and runs every task due by then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls up to 400 rounds of 50 ms looper time plus a 20 ms sleep, so about 20 s of looper time
     * and 8 s of wall time. It searches every script evaluated so far, so a match left by an
     * earlier step also counts; the quotes in names like "'pay'" narrow the match.
     */
    private static void await(String name) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            for (String script : CocosJavascriptJavaBridge.evaluated()) {
                if (script.contains(name)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no script " + name);
    }

    /**
     * Same polling as await, but it stops as soon as lastRequest returns non-null for the path and
     * simply returns after 400 rounds.
     */
    private static void awaitRequest(SdkServer server, String path) throws InterruptedException {
        for (int i = 0; i < 400 && server.lastRequest(path) == null; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
