/*
 * Covers start-up: the privacy consent dialog, what agreeing or declining does, skipping the
 * dialog once consent is stored, the READ_PHONE_STATE path when gameUseSdk is 0, and the links in
 * the consent text. Consent is kept under isagreement in the isPrivacy preferences, and
 * consentGiven fills it to simulate a later run. Each test checks requests on the stub server and
 * scripts on the bridge to see whether the SDK started.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.common.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitJobTest extends SdkTestBase {

    @Test
    public void firstRunAgreesThenInitReachesTheScript() throws Exception {
        startGame();
        // Agreeing stores "yes", after which both the active report and the inGame report go out.
        assertEquals("yes", game.getSharedPreferences("isPrivacy", 0).getString("isagreement", null));
        assertNotNull(awaitRequest("/api/active"));
        assertNotNull(awaitRequest("/api/inGame"));
        // the older layer's own reports: active (with its screen fields) and ingame
        awaitThat(() -> !server.requests("/api/ingame").isEmpty()
                && server.requests("/api/active").stream().anyMatch(r -> r.get("wpi") != null));
        assertTrue(JsFunction.isStart());
    }

    /** A later run (consent stored) starts the SDK without the consent dialog. */
    @Test
    public void laterRunSkipsTheConsentDialog() throws Exception {
        consentGiven();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With consent stored, no dialog is ever shown, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        awaitScript("gjsf.all('onstart',false)");
        assertNotNull(awaitRequest("/api/active"));
    }

    /** With gameUseSdk 0, StartActivity asks READ_PHONE_STATE and only its answer starts the SDK. */
    @Test
    public void gameUseSdkZeroAsksPhoneStateThenInits() throws Exception {
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        // Set to 0 here and back to 1 in finally.
        config.setProperty("gameUseSdk", "0");
        try {
            consentGiven();
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
            // The test launches StartActivity itself and then reads the permission request it
            // made.
            StartActivity start = launch(game, StartActivity.class);
            ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
            // Ten idle passes without an answer must leave no request and no script, because the
            // SDK waits for the permission result.
            for (int i = 0; i < 10; i++) {
                idle();
            }
            assertTrue(server.requests("/api/active").isEmpty());
            assertTrue(CocosJavascriptJavaBridge.evaluated().isEmpty());
            // Android answers the request
            start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // Only the granted answer starts the SDK, after which StartActivity finishes.
            awaitScript("gjsf.all('onstart',false)");
            assertTrue(start.isFinishing());
        } finally {
            config.setProperty("gameUseSdk", "1");
        }
    }

    /** Rule: declining closes the game and initialises nothing. */
    @Test
    public void declineFinishesTheGameAndInitsNothing() throws Exception {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // tv_cancel declines the consent.
        click(ShadowDialog.getLatestDialog(), "tv_cancel");
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(game.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Declining must send no request, run no script and store nothing under isagreement.
        assertTrue(server.requests().isEmpty());
        assertTrue(CocosJavascriptJavaBridge.evaluated().isEmpty());
        assertEquals("", game.getSharedPreferences("isPrivacy", 0).getString("isagreement", ""));
    }

    /** Each link of the consent text opens its page in the web dialog; the close icon closes it. */
    @Test
    public void privacyLinksOpenTheirPagesAndClose() throws Exception {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = (TextView) view(consent, "tv_1");
        final Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Sorted by start position so that links[i] lines up with titles[i] and keys[i].
        Arrays.sort(links, new Comparator<ClickableSpan>() {
            @Override
            public int compare(ClickableSpan a, ClickableSpan b) {
                return spanned.getSpanStart(a) - spanned.getSpanStart(b);
            }
        });
        // The second title begins with a space because its span covers one.
        String[] titles = {"《应用权限申请与使用说明》", " 《用户隐私保护政策》", "《平台用户注册服务协议》"};
        String[] keys = {"mpermission", "myszc", "mprotocol"};
        Properties config = AppUtil.getConfig(game);
        assertEquals(3, links.length);
        // For each link, the span must cover its title and a click must open a web dialog on the
        // URL configured under its key. The close icon then dismisses that dialog while the
        // consent dialog stays open.
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Dialog web = ShadowDialog.getLatestDialog();
            assertNotSame(consent, web);
            assertTrue(web.isShowing());
            assertEquals(config.getProperty(keys[i]), shadowOf((WebView) view(web, "hand_suspension_wb")).getLastLoadedUrl());
            view(web, "hand_web_close_iv").performClick();
            assertFalse(web.isShowing());
            assertTrue(consent.isShowing());
        }
    }

    /**
     * commit writes synchronously, so consent is in place before the Activity is built.
     */
    private void consentGiven() {
        RuntimeEnvironment.getApplication().getSharedPreferences("isPrivacy", 0).edit()
                .putString("isagreement", "yes").commit();
    }
}
