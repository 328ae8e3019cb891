/*
 * Robolectric tests of the floating icon added to the window manager after login, and of the menu
 * and web pages it opens. touch builds each MotionEvent at the current uptime and idles the main
 * looper after it; tap is a down and an up at one point and returns the menu activity it launches.
 * Results are read from the icon's width and window layout params, the activities started, and the
 * web view's last loaded url. Each test calls server.setSfw("1") first, and removeIcon clears the
 * flag and the view afterwards so the next test starts without an icon.
 */
package com.cocos.game;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.meltavio.sdk.v3.suspension.SuspensionActivity;
import com.meltavio.sdk.v3.suspension.SuspensionActivityWeb;
import com.meltavio.sdk.v3.suspension.SuspensionView;
import com.meltavio.sdk.v3.suspension.SuspensionWindowUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating menu. */
public class MenuJobTest extends SdkTestBase {

    @After
    public void removeIcon() {
        // Cleared together with the view so no icon state carries into the next test.
        SuspensionActivity.isShowView = false;
        SuspensionWindowUtil.getInstance().removeSuspensionView();
    }

    @Test
    public void iconShowsAfterLoginSnapsHidesAndOpensTheMenuPages() throws Exception {
        server.setSfw("1");
        String login = startAndLogin();
        // The icon is not there right after login; it is awaited below.
        assertNull("shown at once", icon());
        final SuspensionView icon = awaitIcon();
        // The width of the whole icon; any smaller width later means it is hidden at an edge.
        final int full = icon.width;
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        final int screen = game.getResources().getDisplayMetrics().widthPixels;

        // dragged to the right half and let go: it snaps to the right edge, then hides there
        touch(icon, MotionEvent.ACTION_DOWN, 100, 200);
        touch(icon, MotionEvent.ACTION_MOVE, 250, 230);
        touch(icon, MotionEvent.ACTION_UP, 250, 230);
        assertEquals(30, lp.y);
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                // Snapped right: x is at least the screen width minus the icon's full width.
                return lp.x >= screen - full;
            }
        });
        awaitHidden(icon, full);
        // A drag must not launch the menu.
        assertNull("a drag is no tap", shadowOf(game).peekNextStartedActivity());

        // a tap restores it and opens the menu; its account entry opens the account page
        touch(icon, MotionEvent.ACTION_DOWN, 300, 230);
        assertEquals(full, icon.width);
        SuspensionActivity menu = tap(icon, 300, 230);
        view(menu, "hand_online_float_menu_icon_zhanghaov3").performClick();
        SuspensionActivityWeb page = launch(menu, SuspensionActivityWeb.class);
        WebView web = (WebView) view(page, "hand_suspension_wb");
        String url = shadowOf(web).getLastLoadedUrl();
        // Same split as LoginTestBase.field, reading the user id from the login script.
        String userId = login.split("'userid','")[1].split("'")[0];
        // The url is the failure message, so a mismatch shows it.
        assertTrue(url, url.contains("userinfo?") && url.contains("&userId=" + userId + "&"));

        // back from the account page, the whole icon shows and hides again after 3 s
        ((SuspensionActivityWeb.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter")).closeFloat();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(full, icon.width);
        awaitHidden(icon, full);
    }

    @Test
    public void leftSnapWelfareServiceAndClosingTheMenu() throws Exception {
        server.setSfw("1");
        startAndLogin();
        final SuspensionView icon = awaitIcon();
        final int full = icon.width;
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();

        // let go in the left half: it snaps to the left edge and hides there
        touch(icon, MotionEvent.ACTION_DOWN, 200, 100);
        touch(icon, MotionEvent.ACTION_MOVE, 40, 100);
        // Released at x 40, in the left half, so it snaps to x 0 or less.
        touch(icon, MotionEvent.ACTION_UP, 40, 100);
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return lp.x <= 0;
            }
        });
        awaitHidden(icon, full);

        // the menu opens on the left side; welfare and customer service open their pages
        SuspensionActivity menu = tap(icon, 10, 100);
        // Opened from the left edge, the menu shows only its left-side icon.
        assertEquals(View.VISIBLE, view(menu, "hand_float_menu_iv_icon_game_left").getVisibility());
        assertEquals(View.GONE, view(menu, "hand_float_menu_iv_icon_game_right").getVisibility());
        view(menu, "id_online_layout_view_floatmenu_fuli").performClick();
        assertTrue(pageUrl(menu).contains("welfare?"));
        // The menu is opened again from the icon before each entry.
        menu = tap(icon, 10, 100);
        view(menu, "hand_online_float_menu_icon_kefuv3").performClick();
        assertTrue(pageUrl(menu).contains("service?"));

        // closing the menu shows the whole icon again, and it hides again after 3 s
        menu = tap(icon, 10, 100);
        // Clicking the root view closes the menu.
        view(menu, "rl_root").performClick();
        assertTrue(menu.isFinishing());
        assertEquals(full, icon.width);
        awaitHidden(icon, full);
    }

    /** A straight-down drag opens nothing; a second hide countdown replaces the first; logout leaves none behind. */
    @Test
    public void verticalDragTwoClosesAndLogoutLeaveNoStrayHide() throws Exception {
        server.setSfw("1");
        startAndLogin();
        SuspensionView icon = awaitIcon();
        int full = icon.width;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A 30 px move straight down still counts as a drag.
        touch(icon, MotionEvent.ACTION_MOVE, 10, 40);
        touch(icon, MotionEvent.ACTION_UP, 10, 40);
        assertNull("a drag is no tap", shadowOf(game).peekNextStartedActivity());

        // the account page's close pressed twice, then the icon held for more than 3 s: it stays whole
        SuspensionActivity menu = tap(icon, 10, 40);
        view(menu, "hand_online_float_menu_icon_zhanghaov3").performClick();
        WebView web = (WebView) view(launch(menu, SuspensionActivityWeb.class), "hand_suspension_wb");
        SuspensionActivityWeb.GiftInterface page = (SuspensionActivityWeb.GiftInterface) shadowOf(web).getJavascriptInterface("usercenter");
        page.closeFloat();
        // Two closes start two hide countdowns; holding the icon below shows neither shrinks it.
        page.closeFloat();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 40);
        // Thread.sleep lets real time pass, and idle then runs whatever has come due.
        Thread.sleep(3300);
        idle();
        assertEquals(full, icon.width);

        // let go on the right; its countdown ends just before the logout removes the icon
        touch(icon, MotionEvent.ACTION_MOVE, 250, 40);
        touch(icon, MotionEvent.ACTION_UP, 250, 40);
        // 3.3 s after the release, its countdown has ended just before the logout, which must
        // still remove the icon.
        Thread.sleep(3300);
        JsFunction.gameLogout("logout");
        awaitScript("'logout'");
        assertNull(icon());
    }

    private SuspensionView awaitIcon() throws Exception {
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return icon() != null;
            }
        });
        return icon();
    }

    private static void awaitHidden(final SuspensionView icon, final int full) throws Exception {
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return icon.width < full;
            }
        });
    }

    private SuspensionActivity tap(SuspensionView icon, float x, float y) {
        touch(icon, MotionEvent.ACTION_DOWN, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
        return launch(game, SuspensionActivity.class);
    }

    private static String pageUrl(SuspensionActivity menu) {
        SuspensionActivityWeb page = launch(menu, SuspensionActivityWeb.class);
        return shadowOf((WebView) view(page, "hand_suspension_wb")).getLastLoadedUrl();
    }

    private SuspensionView icon() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // The shadow's list holds the views added through this window manager, where the icon
        // lives.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof SuspensionView) {
                return (SuspensionView) v;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        // Both event times are the current uptime, so successive events reach the view in order.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Runs the work the event posted before the caller checks anything.
        idle();
    }
}
