/*
 * Drives the ways a session ends, through the game activity and the SDK. Each test logs in or
 * starts the game with the inherited SdkTestBase helpers, then triggers one exit path: a
 * JsFunction call, the account web page's script interface, or the back key. It then checks what
 * the game script was told through awaitScript, and what is left in the token, the user id, the
 * account table and the window manager. hasFloatingIcon looks for an attached SuspensionView in
 * Robolectric's window manager shadow. field pulls one quoted value out of the login script text
 * that startAndLogin returns, so a test can get the logged-in user id and token.
 */
package com.cocos.game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.meltavio.sdk.v3.suspension.SuspensionView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, logout from the floating menu, play time left, exit. */
public class SessionJobTest extends SdkTestBase {

    /** gameLogout clears the account, removes the floating icon and tells the script. */
    @Test
    public void gameLogoutClearsAccountAndIcon() throws Exception {
        server.setSfw("1");
        String login = startAndLogin();
        final String userId = field(login, "userid");
        // The icon is polled for rather than asserted at once, so the test does not depend on
        // exactly when after login it gets attached.
        awaitThat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasFloatingIcon();
            }
        });
        // Precondition: one stored row for this user, so the zero count after logout shows the row
        // was deleted rather than never written.
        assertEquals(1, AccountDbUtils.queryAccount("user_id=?", new String[]{userId}).getCount());

        // A copy-on-write list, because the handler may run on any thread while the test thread
        // reads the list.
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An uncaught exception on another thread does not fail a JUnit test by itself, so such
        // exceptions are collected here and asserted empty at the end.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            JsFunction.gameLogout("logout");
            awaitScript("gjsf.all('logout',false)");
            assertFalse(hasFloatingIcon());
            // Logout leaves empty strings, not null, for the token and the user id.
            assertEquals("", AppUtil.getToken(game));
            assertEquals("", AppUtil.getUserid(game));
            assertEquals(0, AccountDbUtils.queryAccount("user_id=?", new String[]{userId}).getCount());
            // past the icon's 3 s hide timer: nothing may run against the removed icon
            for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; ) {
                // idle is called on every pass so that work coming due during the 3.5 s window
                // gets run; with 20 ms sleeps that is at most about 175 passes.
                idle();
                Thread.sleep(20);
            }
            // The list's text is the failure message, so a failing run names the exceptions
            // caught.
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // The previous handler is put back even when an assertion fails, so the collector does
            // not leak into later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The account page's backToGamaLogin tells the script 'backToLogin' and clears the account. */
    @Test
    public void accountPageLogoutTellsTheScript() throws Exception {
        String userId = field(startAndLogin(), "userid");
        // setup() takes the page, opened with the action "account", through create, start and
        // resume, so its WebView has already loaded a URL.
        SuspensionActivityWeb page = Robolectric.buildActivity(SuspensionActivityWeb.class,
                new Intent("account")).setup().get();
        WebView web = (WebView) view(page, "hand_suspension_wb");
        // The page URL carries the logged-in user's id, which ties the page to the account that is
        // about to be cleared.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("userId=" + userId));
        ((SuspensionActivityWeb.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter")).backToGamaLogin();
        // The call above invokes the object registered as the "usercenter" JavaScript interface
        // directly, as the page's script would.
        awaitScript("gjsf.all('backToLogin',false)");
        assertTrue(page.isFinishing());
        assertEquals("", AppUtil.getToken(game));
        assertEquals(0, AccountDbUtils.queryAccount("user_id=?", new String[]{userId}).getCount());
    }

    /** leftTime gives the server's remaining seconds; a failed query gives true,0. */
    @Test
    public void leftTimeReachesTheScript() throws Exception {
        String login = startAndLogin();
        // The remaining time is set for this user only, so 4321 must come back in the script call.
        server.setRemainPlayTime(field(login, "userid"), 4321);
        JsFunction.leftTime();
        awaitScript("gjsf.all('leftTime',false,4321)");
        // After the token expires the next query fails, and the script gets true with 0 seconds
        // instead of false with the remaining time.
        server.expireToken(field(login, "token"));
        JsFunction.leftTime();
        awaitScript("gjsf.all('leftTime',true,0)");
    }

    /** Back shows the exit dialog; cancel keeps the game running, confirm finishes it. */
    @Test
    public void exitDialogCancelThenConfirm() throws Exception {
        startGame();
        game.onBackPressed();
        // The first back press shows the exit dialog, and its cancel button is clicked.
        click(ShadowDialog.getLatestDialog(), "hand_v3_exit_cancel_bt");
        idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        // The second back press shows a new dialog, and getLatestDialog returns that one rather
        // than the cancelled one.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        click(exit, "hand_v3_exit_confirm_bt");
        assertTrue(game.isFinishing());
        assertFalse(exit.isShowing());
    }

    private boolean hasFloatingIcon() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // Any window that is a SuspensionView counts, whatever else is attached.
        for (View v : windows.getViews()) {
            if (v instanceof SuspensionView) {
                return true;
            }
        }
        return false;
    }

    /** A value of the login script: gjsf.all('login',false,1,'userid','..','token','..'). */
    private static String field(String script, String name) {
        // Matches 'name','value' and captures up to the next quote: for name userid in
        // gjsf.all('login',false,1,'userid','42','token','ab') it gives 42.
        Matcher m = Pattern.compile("'" + name + "','([^']*)'").matcher(script);
        // The script is the failure message, so a missing field shows the whole text that was
        // searched.
        assertTrue(script, m.find());
        return m.group(1);
    }
}
