/*
 * Drives the game's account flows end to end against the stub SdkServer: role reporting, the
 * notice and coupon pages, the real-name and minor play-time rules, the standalone real-name page
 * and phone binding. Each test logs in with startAndLogin and starts a flow through JsFunction or
 * the SdkHandler facade. It then checks the requests the stub recorded, the dialogs Robolectric
 * saw and what the callbacks received. Dialogs are found through ShadowDialog's latest dialog, so
 * awaitNewDialog is needed whenever a flow shows a second dialog of the same class. Static flags
 * on the notice dialogs and the health countdown outlive a test, so the tests reset them.
 */
package com.cocos.game;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.mutisdk.library.game.SdkGameParam;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.roleinfo.RoleInfoWorker;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.login.health.HealthCenter;
import com.meltavio.sdk.v3.nontice.HandV3CouponsDialog;
import com.meltavio.sdk.v3.nontice.HandV3NoticeDialog;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.view.RealNameHealthDialog;
import com.meltavio.sdk.v3.view.TouristBindPhoneDialog;
import com.meltavio.stubs.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Role info, notices, anti-addiction, real name, bind phone. */
public class AccountJobTest extends SdkTestBase {

    /** What the game's callback received. */
    static class Result implements SdkResultCallBack {
        /**
         * volatile, so a write from whichever thread delivers the callback is seen by the test
         * thread's polling conditions; both fields stay null until their callback fires.
         */
        volatile Bundle bundle;
        volatile Integer code;

        @Override
        public void onSuccess(Bundle b) {
            bundle = b;
        }

        @Override
        public void onFailture(int errCode, String errMsg) {
            // Only the code is kept and the message is dropped, so tests can compare codes only.
            code = errCode;
        }
    }

    /**
     * Reports a fixed role (id r1, level 10, zone z1); the notice test calls it twice to run the
     * daily notice check again.
     */
    private static void submitRole() {
        JsFunction.submitRoleInfo("2", "r1", "Hero", "10", "1700000000", "z1", "Zone 1");
    }

    /**
     * Returns only once the latest dialog is of the given type, is showing and is not notThis.
     * Passing the previous dialog of the same class makes it wait for a fresh instance, while null
     * accepts any showing one.
     */
    private static Dialog awaitNewDialog(final Class<?> type, final Dialog notThis) throws Exception {
        awaitThat(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != notThis
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Any parent that is not a Dialog is cast to Activity, and a found view that is not an
     * EditText throws ClassCastException.
     */
    private static void type(Object parent, String id, String text) {
        View v = parent instanceof Dialog ? view((Dialog) parent, id) : view((android.app.Activity) parent, id);
        ((EditText) v).setText(text);
    }

    @Test
    public void submitRoleInfoReportsToServerAndKeepsTheRole() throws Exception {
        server.setNotice(0, 0);   // no notice page left to open during the next test (the notice test has them)
        startAndLogin();
        // threads looping that are no HandlerThread (such as the platform's queued-work-looper)
        java.util.function.LongSupplier looping = () -> Thread.getAllStackTraces().entrySet().stream().filter(e ->
                !(e.getKey() instanceof android.os.HandlerThread) && java.util.Arrays.stream(e.getValue())
                        .anyMatch(f -> f.toString().startsWith("android.os.Looper.loop("))).count();
        // Counted before the report, so the final assertion shows that submitting a role leaves no
        // extra non-HandlerThread looper running; a leaked one would raise the count.
        long before = looping.getAsLong();
        submitRole();
        // The role request must carry the logged-in user's token and noLogin 0, with every role
        // field passed through unchanged.
        SdkServer.Recorded role = awaitRequest("/api/submitRoleInfo");
        assertEquals(HandV3AppConfig.sUserId, server.userIdOfToken(role.get("token")));
        assertEquals("0", role.get("noLogin"));
        assertEquals("r1|Hero|10|z1|Zone 1", role.get("roleId") + "|" + role.get("roleName") + "|"
                + role.get("roleLevel") + "|" + role.get("realmId") + "|" + role.get("realmName"));
        // Submitting a role also triggers the version upload and the notice query for the same
        // user.
        assertEquals(HandV3AppConfig.sUserId, awaitRequest("/api/upApkVersion").get("userId"));
        assertEquals(HandV3AppConfig.sUserId, awaitRequest("/api/queryNotice").get("userId"));
        final SharedPreferences kept = game.getSharedPreferences(RoleInfoWorker.PREFS, 0);
        // The role is saved asynchronously, so the role id is awaited before the other keys are
        // read directly.
        awaitThat(() -> "r1".equals(kept.getString("roleid", null)));
        assertEquals("Hero", kept.getString("rolename", null));
        assertEquals("Zone 1", kept.getString("zonename", null));
        assertEquals("no thread left looping after the report", before, looping.getAsLong());
    }

    @Test
    public void noticeNotTodayStoresTheDateThenCouponShows() throws Exception {
        // These checked flags are static and survive between tests; clearing them lets the notice
        // and the coupon page show whatever an earlier test did.
        HandV3NoticeDialog.nIsChecked = false;
        HandV3CouponsDialog.nIsChecked = false;
        startAndLogin();
        submitRole();
        Dialog notice = awaitNewDialog(HandV3NoticeDialog.class, null);
        assertTrue(shadowOf((WebView) view(notice, "webNotice")).getLastLoadedUrl().contains("welfare?"));
        // Ticking the box before closing must store today's date, which the comparison with
        // getThisDataTime checks.
        view(notice, "checkbox").performClick();
        click(notice, "hand_v3_dialog_notice_close_iv");
        assertFalse(notice.isShowing());
        assertEquals(AppUtil.getThisDataTime(), AppUtil.getDataTime(game));
        // closing the notice reports back: the coupon page follows
        Dialog coupon = awaitNewDialog(HandV3CouponsDialog.class, null);
        assertTrue(shadowOf((WebView) view(coupon, "webNotice")).getLastLoadedUrl().contains("notice/coupon?"));
        click(coupon, "hand_v3_dialog_notice_close_iv");
        assertFalse(coupon.isShowing());
        // Closing the coupon page without ticking leaves the coupon value at 0.
        assertEquals(0, AppUtil.getCouponData(game));
        // the same day, the notice set aside is skipped; the coupon page is not
        submitRole();
        // Passing the first coupon dialog forces a new instance, which proves the coupon page
        // shows again on the same day.
        awaitNewDialog(HandV3CouponsDialog.class, coupon);
        int notices = 0;
        // Exactly one of all the dialogs shown in this test is a notice, so the second role submit
        // skipped it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            notices += d instanceof HandV3NoticeDialog ? 1 : 0;
        }
        assertEquals(1, notices);
        // Cleared again so the state this test leaves behind does not suppress the notice in later
        // tests.
        HandV3NoticeDialog.nIsChecked = false;
    }

    @Test
    public void notRealNamedLoginGetsRealNameDialogAndMinorGetsPlayTime() throws Exception {
        server.setOneClickLoginSwitch(0);   // after the logout, the next login is on the SDK's login page
        // The returned login script must name the new user id even though the user is not yet
        // real-named.
        assertTrue(startAndLogin().contains("'userid','" + HandV3AppConfig.sUserId + "'"));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof RealNameHealthDialog);
        // An unnamed user gets the form variant of RealNameHealthDialog, with its submit button
        // visible.
        assertEquals(View.VISIBLE, view(form, "hand_v3_health_submit_bt").getVisibility());
        // The id number is built for age 15, which makes this user a minor.
        String id = SdkServer.idCardForAge(15);
        type(form, "hand_v3_health_name_et", "张三");
        type(form, "hand_v3_health_idcard_et", id);
        click(form, "hand_v3_health_submit_bt");
        SdkServer.Recorded sent = awaitRequest("/api/realName");
        // Id and name are compared in one string so that a mismatch shows both.
        assertEquals(id + " 张三", sent.get("idCard") + " " + sent.get("name"));
        // A minor gets a second RealNameHealthDialog, the notice variant: no submit button and a
        // message naming 90 minutes.
        Dialog minor = awaitNewDialog(RealNameHealthDialog.class, form);
        assertFalse(form.isShowing());
        assertEquals(View.GONE, view(minor, "hand_v3_health_submit_bt").getVisibility());
        assertTrue(((TextView) view(minor, "hand_v3_health_msg_tv")).getText().toString().contains("90分钟"));
        assertEquals(15, server.getAge(HandV3AppConfig.sUserId));

        // The minor plays on: the countdown reports the remaining time every ten minutes.
        final int queries = server.requests("/api/reportRemainPlayTime").size();
        click(minor, "hand_v3_health_close_bt");
        assertFalse(minor.isShowing());
        awaitThat(() -> server.requests("/api/reportRemainPlayTime").size() > queries);
        // Each retry advances the main looper by 60 seconds until a reqType 1 report arrives,
        // which happens after about ten simulated minutes.
        awaitThat(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return "1".equals(server.lastRequest("/api/reportRemainPlayTime").get("reqType"));
        });
        SdkServer.Recorded report = server.lastRequest("/api/reportRemainPlayTime");
        // 90 minutes is 5400 seconds, and after the first ten-minute tick 5400 - 600 = 4800
        // remain; a drift of 2 seconds is allowed.
        assertEquals(5400 - 600, Long.parseLong(report.get("remainPlayTime")), 2);
        // Stops the singleton countdown so its reports do not mix with the next login's checks.
        HealthCenter.getInstance().timerCancel();

        // Logged in again, the real-named minor's saved seconds are reported; the login goes on, the time left shown.
        SharedPrefUtils.put(HandV3AppConfig.sUserId, 1200L);
        // 1200 stored seconds is 20 minutes. Clearing the recorded scripts makes awaitScript match
        // only this login's output.
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("13", "login");
        assertTrue(awaitScript("'login'").contains("'userid','" + HandV3AppConfig.sUserId + "'"));
        Dialog again = awaitNewDialog(RealNameHealthDialog.class, minor);
        report = server.lastRequest("/api/reportRemainPlayTime");
        // The saved seconds are reported unchanged, 1200 with reqType 1, before the countdown has
        // ticked.
        assertEquals("1 1200", report.get("reqType") + " " + report.get("remainPlayTime"));
        assertTrue(((TextView) view(again, "hand_v3_health_msg_tv")).getText().toString().contains("：20分钟"));

        // The minor's countdown runs, the game logs out, an adult logs in: nothing of the minor's time follows.
        final String minorId = HandV3AppConfig.sUserId;
        click(again, "hand_v3_health_close_bt");
        // The stored seconds dropping below 1200 proves that the minor's countdown is running
        // before the logout.
        awaitThat(() -> SharedPrefUtils.getValue(minorId, Long.class) < 1200);
        JsFunction.gameLogout("logout");
        awaitScript("gjsf.all('logout',false)");
        final String adult = server.addPhoneUser("13900005555", "adult1");
        server.setAge(adult, 30);
        JsFunction.gameLogin("15", "login");
        // One-click login is off in this test, so this login opens the SDK's login page, where the
        // adult types a phone number and password.
        final HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        awaitThat(() -> view(page, "hand_v3_login_account_et") != null);
        type(page, "hand_v3_login_account_et", "13900005555");
        type(page, "hand_v3_login_password_et", "adult1");
        view(page, "hand_v3_login_phone_btn").performClick();
        awaitScript("'userid','" + adult + "'");
        // Eleven simulated minutes pass a ten-minute report tick, yet no reqType 1 report may
        // carry the adult's token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        for (SdkServer.Recorded r : server.requests("/api/reportRemainPlayTime")) {
            assertFalse(r.toString(), "1".equals(r.get("reqType")) && adult.equals(server.userIdOfToken(r.get("token"))));
        }
        // No health dialog may be left showing for the adult either.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RealNameHealthDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void realNamePageRefusesBadInputReturnsAgeAndCloseIs1003() throws Exception {
        startAndLogin();
        // With null params, the real-name page opens as an Activity; closing it must report
        // failure code 1003 and finish the page.
        final Result closed = new Result();
        SdkHandler.getInstance().goToUserIdCardInputDialog(game, null, closed);
        HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        view(page, "hand_v3_realname_close_iv").performClick();
        assertEquals(Integer.valueOf(1003), closed.code);
        assertTrue(page.isFinishing());

        final Result result = new Result();
        // An empty map opens the same page, this time to test submission.
        SdkHandler.getInstance().goToUserIdCardInputDialog(game, new HashMap<String, String>(), result);
        page = awaitLaunch(game, HandV3LoginActivity.class);
        view(page, "hand_v3_realname_submit_bt").performClick();
        // Empty name and id fields are refused with a toast before any request is sent.
        assertEquals("姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "hand_v3_realname_name_et", "李四");
        type(page, "hand_v3_realname_idcard_et", "110101199003071234");
        view(page, "hand_v3_realname_submit_bt").performClick();
        // A badly formed id is refused on the device, so no realName request reaches the stub.
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/api/realName"));
        type(page, "hand_v3_realname_idcard_et", SdkServer.idCardForAge(20));
        view(page, "hand_v3_realname_submit_bt").performClick();
        awaitThat(() -> result.bundle != null);
        // An id for age 20 succeeds with age 20, status 1 and type 2 in the bundle, and the stub
        // stores the age.
        assertEquals("20 1 2", result.bundle.getInt("age") + " " + result.bundle.getInt("status") + " "
                + result.bundle.getInt("type"));
        assertTrue(page.isFinishing());
        assertEquals(20, server.getAge(HandV3AppConfig.sUserId));
    }

    @Test
    public void bindPhoneThenSetPasswordAndAlreadyBoundSucceeds() throws Exception {
        startAndLogin();
        final Result result = new Result();
        // For a user without a phone, BINDING_PHONE opens TouristBindPhoneDialog with its cancel
        // button visible.
        SdkHandler.getInstance().bindingLoginType(game, SdkGameParam.BINDING_PHONE, result);
        Dialog bind = awaitNewDialog(TouristBindPhoneDialog.class, null);
        assertEquals(View.VISIBLE, view(bind, "hand_v3_bind_cancel_bt").getVisibility());
        final String phone = "13912345678";
        type(bind, "hand_v3_bind_phone_et", phone);
        click(bind, "hand_v3_bind_get_code_bt");
        // The stub records the code it sends to the number, and the test reads it back in place of
        // an SMS.
        awaitThat(() -> server.lastCode(phone) != null);
        type(bind, "hand_v3_bind_code_et", server.lastCode(phone));
        click(bind, "hand_v3_bind_submit_bt");
        // A valid code binds the phone straight away, then the same dialog shows the password
        // field.
        final View pwd = view(bind, "hand_v3_bind_pwd_et");
        awaitThat(() -> pwd.getVisibility() == View.VISIBLE);
        assertEquals(phone, server.mobileOf(HandV3AppConfig.sUserId));
        type(bind, "hand_v3_bind_pwd_et", "pw123456");
        click(bind, "hand_v3_bind_submit_bt");
        awaitThat(() -> result.bundle != null);
        // Success arrives only after the password step, with type 1, and the dialog then closes.
        assertEquals(1, result.bundle.getInt("type"));
        assertEquals("pw123456", server.lastRequest("/api/setLoginPassword").get("password"));
        assertFalse(bind.isShowing());

        // Binding again once a phone is bound succeeds without a new dialog, so the latest dialog
        // is still the earlier one.
        final Result again = new Result();
        SdkHandler.getInstance().bindingLoginType(game, SdkGameParam.BINDING_PHONE, again);
        awaitThat(() -> again.bundle != null);
        assertEquals(bind, ShadowDialog.getLatestDialog());
    }
}
