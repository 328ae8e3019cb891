/*
 * Robolectric tests of the SDK's own login screens: one-click phone login, password and SMS-code
 * login, first-login password setup, forgotten password, customer service, and the login page's
 * input and click-rate rules. openLoginPage brings the page up for a phone login with no saved
 * account and waits until its phone button shows. pressOneClick stands in for clicks on the
 * one-click page by calling the listeners registered on the auth theme config. Each test acts
 * through view id names and reads results back from the server's recorded requests, the bridge's
 * evaluated scripts and Robolectric's shadows of toasts and dialogs.
 */
package com.cocos.game;

import android.app.Dialog;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.sdk.v3.view.HandV3CustomerServiceDialog;
import com.meltavio.stubs.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's login pages; and the login page's rules. */
public class LoginPageJobTest extends LoginTestBase {

    /** gameLogin of a phone account with none saved: the SDK's login page (HandV3LoginFragment). */
    private HandV3LoginActivity openLoginPage() throws Exception {
        startGame();
        JsFunction.gameLogin("15", "login");
        // Held as a final local because the lambda below reads it.
        final HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        awaitThat(() -> shown(page, "hand_v3_login_phone_btn"));
        return page;
    }

    /** Presses a button of the one-click page as ShanYan's page would. */
    private static void pressOneClick(String idName) {
        // The id name is turned into a resource id so it can be compared with the ids of the
        // registered custom views.
        int id = Utils.getIdentifier(idName, "id");
        // Every custom view with that id gets its listener called with the view's own context, as
        // a real click would; an id that matches nothing clicks nothing and raises no error.
        for (ShanYanUIConfig.CustomView custom : OneKeyLoginManager.getInstance().getAuthThemeConfig().customViews) {
            if (custom.view.getId() == id) {
                custom.listener.onClick(custom.view.getContext(), custom.view);
            }
        }
    }

    /** SDK login page: no saved account -> one-click phone login; then the saved account -> token login. */
    @Test
    public void sdkLoginPageOneClickThenTokenLogin() throws Exception {
        setting("isUseSdkLoginPage", "1");
        startGameWithOneClick();
        JsFunction.gameLogin("13", "login");
        HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        // Nothing is typed: the one-click flow completes on its own, and its success script is
        // awaited.
        String script = awaitScript("'login',false");
        // The token the one-click stub handed out is the one sent to /api/phoneAuth as authToken.
        assertEquals(OneKeyLoginManager.lastToken(), server.lastRequest("/api/phoneAuth").get("authToken"));
        assertEquals(field(script, "userid"), server.userIdOfToken(field(script, "token")));
        assertTrue(page.isFinishing());

        // Cleared so the second login's script is checked against the first, not found as the
        // first.
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("13", "login");
        awaitLaunch(game, HandV3LoginActivity.class);
        assertEquals(script, awaitScript("'login',false"));
        assertEquals(field(script, "token"), server.lastRequest("/api/tokenLogin").get("token"));
        // Still one phoneAuth request: the second login used the saved account's token.
        assertEquals(1, server.requests("/api/phoneAuth").size());

        // the page re-created (as on rotation) while its login waits: the new page's login is the one reported
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("13", "login");
        page = awaitLaunch(game, HandV3LoginActivity.class);
        final Dialog first = loggingIn();
        // Re-created 1.5 s in, while the first page's login is still waiting.
        idleFor(1500);
        page.recreate();
        // Waits for a dialog other than the first to be showing, which is the one the re-created
        // page opened.
        awaitThat(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        awaitScript("'login',false");
        // That newer dialog closes once the success is reported.
        assertFalse(second.isShowing());
    }

    /** Phone login with the password. */
    @Test
    public void phoneLoginWithPassword() throws Exception {
        String userId = server.addPhoneUser("13900001111", "secret1");
        HandV3LoginActivity page = openLoginPage();
        type(page, "hand_v3_login_account_et", "13900001111");
        type(page, "hand_v3_login_password_et", "secret1");
        press(page, "hand_v3_login_phone_btn");
        // The password route sends loginType 1; the SMS-code route in the next test sends 0.
        assertEquals("1", awaitRequest("/api/phoneLogin").get("loginType"));
        assertEquals(userId, field(awaitScript("'login',false"), "userid"));
        assertTrue(page.isFinishing());

        // logged out, in again, and the page re-created (as on rotation) while the login waits: the new page logs in
        JsFunction.gameLogout("logout");
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("15", "login");
        awaitThat(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Built from the started intent with an ActivityController, so that recreate swaps in a
        // new instance, which again.get() then returns.
        ActivityController<HandV3LoginActivity> again = Robolectric.buildActivity(HandV3LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Round 0 logs in on the first page, then re-creates it and idles 3 s; round 1 repeats the
        // same steps on the new page, whose success is awaited after the loop.
        for (int i = 0; i < 2; i++) { // the second time on the re-created page
            awaitThat(() -> shown(again.get(), "hand_v3_login_phone_btn"));
            type(again.get(), "hand_v3_login_account_et", "13900001111");
            type(again.get(), "hand_v3_login_password_et", "secret1");
            press(again.get(), "hand_v3_login_phone_btn");
            loggingIn();
            if (i == 0) {
                again.recreate();
                idleFor(3000);
            }
        }
        assertEquals(userId, field(awaitScript("'login',false"), "userid"));
    }

    /** The first login of a number by SMS code (get-code countdown), then its login password. */
    @Test
    public void firstPhoneLoginBySmsCodeThenSetsPassword() throws Exception {
        HandV3LoginActivity page = openLoginPage();
        press(page, "hand_v3_login_switch_login_tv"); // to SMS code login
        type(page, "hand_v3_login_account_et", "13900002222");
        TextView getCode = (TextView) view(page, "hand_v3_login_get_verification_tv");
        // Clicked directly so its enabled state and text can be read right afterwards.
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // The text carries the 60 s countdown; after 61 s of looper time the button is enabled
        // again.
        assertTrue(getCode.getText().toString().contains("60"));
        // This request is sent with codeType 4.
        assertEquals("4", awaitRequest("/api/getVerificationCode").get("codeType"));
        idleFor(61000);
        assertTrue(getCode.isEnabled());
        // In SMS mode the password field takes the code; the code is the last one the server
        // issued for this number.
        type(page, "hand_v3_login_password_et", server.lastCode("13900002222"));
        press(page, "hand_v3_login_phone_btn");
        // A first login by code leads to the set-password form instead of finishing.
        awaitThat(() -> shown(page, "hand_v3_set_pwd_submit_bt"));
        assertEquals("0", server.lastRequest("/api/phoneLogin").get("loginType"));

        type(page, "hand_v3_set_pwd_pwd_et", "pass123");
        press(page, "hand_v3_set_pwd_submit_bt");
        // Submitting with the confirmation field empty is refused with the mismatch toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, "hand_v3_set_pwd_confirm_pwd_et", "pass123");
        press(page, "hand_v3_set_pwd_submit_bt");
        assertEquals("pass123", awaitRequest("/api/setLoginPassword").get("password"));
        String script = awaitScript("'login',false");
        // The new account is bound to the number that received the code.
        assertEquals("13900002222", server.mobileOf(field(script, "userid")));
    }

    /** Forget password: phone, code, new password; back on the login page the new password logs in. */
    @Test
    public void forgetPasswordSetsANewPassword() throws Exception {
        String userId = server.addPhoneUser("13900003333", "old111");
        HandV3LoginActivity page = openLoginPage();
        press(page, "hand_v3_login_forget_password_tv");
        awaitThat(() -> shown(page, "hand_v3_forget_submit_bt"));
        type(page, "hand_v3_forget_phone_et", "13900003333");
        press(page, "hand_v3_forget_get_code_bt");
        // Waits until the server has issued a code for this number before typing it in.
        awaitThat(() -> server.lastCode("13900003333") != null);
        type(page, "hand_v3_forget_code_et", server.lastCode("13900003333"));
        type(page, "hand_v3_forget_password_et", "new222");
        press(page, "hand_v3_forget_submit_bt");
        SdkServer.Recorded reset = awaitRequest("/api/setPasswrod");
        // Joined into one string so a single assertion checks both fields.
        assertEquals("13900003333|new222", reset.get("mobile") + "|" + reset.get("newPassword"));
        // After the reset the page returns to the login form, where the new password is used.
        awaitThat(() -> shown(page, "hand_v3_login_phone_btn"));

        type(page, "hand_v3_login_account_et", "13900003333");
        type(page, "hand_v3_login_password_et", "new222");
        press(page, "hand_v3_login_phone_btn");
        assertEquals(userId, field(awaitScript("'login',false"), "userid"));
    }

    /** The customer-service dialog shows ingame's QQ, from the one-click page and from the login page. */
    @Test
    public void customerServiceShowsTheQq() throws Exception {
        server.setCustomerServiceQQ("246813579");
        setting("isUseSdkLoginPage", "1");
        startGameWithOneClick();
        // The QQ value reaches HandV3AppConfig.sQQContent during startup; waiting for it keeps the
        // dialog from being checked before the value arrives.
        awaitThat(() -> "246813579".equals(HandV3AppConfig.sQQContent));
        JsFunction.gameLogin("13", "login");
        HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        // The one-click page's customer-service text is clicked through its registered listener.
        pressOneClick("phone_auth_customer_service_tv_id");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HandV3CustomerServiceDialog && dialog.isShowing());
        assertTrue(text(dialog, "hand_v3_customer_service_qq_tv").contains("246813579"));

        // The other-login entry leaves the one-click page for the SDK's login form.
        pressOneClick("phone_auth_other_login_tv_id");
        awaitThat(() -> shown(page, "hand_v3_login_customer_service_tv"));
        press(page, "hand_v3_login_customer_service_tv");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HandV3CustomerServiceDialog && dialog.isShowing());
        assertTrue(text(dialog, "hand_v3_customer_service_qq_tv").contains("246813579"));
        // The back button closes the dialog.
        click(dialog, "hand_v3_customer_service_back_bt");
        assertFalse(dialog.isShowing());
    }

    /**
     * Rules of the login page: phone number and password checks, and one login click per 2 seconds. The
     * page's package is instrumented so that its System.currentTimeMillis follows the looper's clock.
     */
    @Test
    @Config(instrumentedPackages = "com.meltavio.sdk.v3.login.first_login")
    public void loginPageChecksInputAndClickWindow() throws Exception {
        server.addPhoneUser("13900004444", "right1");
        HandV3LoginActivity page = openLoginPage();
        // Each press below comes more than 2 s after the last one, so no check is refused for
        // frequency.
        idleFor(2100);
        press(page, "hand_v3_login_phone_btn");
        // Both fields empty gives the empty-field toast.
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        // A ten-digit number, and an empty number with a password, both get the wrong-number toast
        // rather than the empty-field one.
        String[][] refused = {{"1390000444", "right1"}, {"", "right1"}};
        for (String[] input : refused) {
            idleFor(2100);
            type(page, "hand_v3_login_account_et", input[0]);
            type(page, "hand_v3_login_password_et", input[1]);
            press(page, "hand_v3_login_phone_btn");
            assertEquals("当前手机号码不对噢", ShadowToast.getTextOfLatestToast());
        }
        // The get-code button checks the number on its own: first empty, then too short.
        press(page, "hand_v3_login_get_verification_tv");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(page, "hand_v3_login_account_et", "139000");
        press(page, "hand_v3_login_get_verification_tv");
        assertEquals("当前手机号码不对噢", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        // After half a second of idling, nothing was sent: every refusal happened on the page.
        assertTrue(server.requests("/api/phoneLogin").isEmpty());
        assertTrue(server.requests("/api/getVerificationCode").isEmpty());

        // wrong password: the page stays; clicks at 0, 1.5 s, 3 s and 5.1 s: only the first and last are sent
        type(page, "hand_v3_login_account_et", "13900004444");
        type(page, "hand_v3_login_password_et", "wrong1");
        idleFor(2100);
        // Presses at 0, 1.5, 3.0 and 5.1 s: 1.5 and 3.0 each come 1.5 s after the press before,
        // 5.1 comes 2.1 s after it, so only presses 0 and 3 pass. The window runs from the last
        // press, refused or not, because 3.0 is 3 s after the last accepted one and is still
        // refused.
        for (int i = 0; i < 4; i++) {
            // Reset so a toast from an earlier press cannot pass for this one.
            ShadowToast.reset();
            press(page, "hand_v3_login_phone_btn");
            assertEquals(i == 1 || i == 2, "当前点击太过频繁了噢".equals(ShadowToast.getTextOfLatestToast()));
            idleFor(i == 2 ? 2100 : 1500);
        }
        // Two phoneLogin requests: the wrong password keeps the page open, so the last accepted
        // press is sent too.
        awaitThat(() -> server.requests("/api/phoneLogin").size() == 2);
    }
}
