/*
 * Robolectric tests of login driven by the game through JsFunction.gameLogin, checked from three
 * sides: the scripts the bridge evaluated, the requests the stub server recorded, and the rows of
 * the account store. awaitScript and scriptSeen search the whole evaluated list, so it is cleared
 * before any login whose script must be told apart from an earlier one. Tokens read from a success
 * script with field are handed back to the server through expireToken, which steers the next login
 * into its failure path.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game drives the login (isUseSdkLoginPage 0); and the expired-token rule. */
public class LoginJobTest extends LoginTestBase {

    /** Type 0 with no saved type fails back; later the saved account of the type logs in by token. */
    @Test
    public void gameLoginTokenLogsInTheSavedAccountElseFailsBack() throws Exception {
        startGame();
        JsFunction.gameLogin("0", "login");
        awaitScript("gjsf.all('login',true)");
        String first = login("13");
        // Cleared so the awaitScript below cannot match the first login's script; the equality
        // check then proves the token login reported the same account string.
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("0", "login"); // the last type (tourist) has a saved account
        assertEquals(field(first, "token"), awaitRequest("/api/tokenLogin").get("token"));
        HandV3LoggingInDialog dialog = loggingIn();
        assertTrue(text(dialog, "hand_v3_logging_in_account_tv").contains(field(first, "userid")));
        // Checked as soon as the dialog shows, before the looper idles through the delay, so a
        // success reported at once would fail here.
        assertFalse(scriptSeen("'login',false")); // reported only after hand_v3_delayed_login_duration
        assertEquals(first, awaitScript("'login',false"));
        assertFalse(dialog.isShowing());
        // Still one tourist request: the second login went through /api/tokenLogin only and made
        // no new account.
        assertEquals(1, server.requests("/api/touristLogin").size());
        // the health query after the login fails: the login fails back
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin("0", "login");
        loggingIn();
        // The token is expired only after the dialog is up, so the token login has already started
        // when the later query is refused.
        server.expireToken(field(first, "token"));
        awaitScript("gjsf.all('login',true)");
    }

    /** A tourist login by login type keeps the account (type 3) and the device's tourist id. */
    @Test
    public void touristLoginKeepsTheAccount() throws Exception {
        String script = startAndLogin();
        String userId = field(script, "userid");
        assertEquals(userId, server.userIdOfToken(field(script, "token")));
        // Exactly one row matches type, user id and token together, so the store holds this
        // account under type 3 with the token the game received.
        assertEquals(1, rows("login_type=? AND user_id=? AND token=?", "3", userId, field(script, "token")));
        assertEquals(userId, AppUtil.getUniqueid(game));
    }

    /** Switch account on the logging-in dialog reports failure, never a later success, and forgets the account. */
    @Test
    public void switchAccountOnTheLoggingInDialogReportsNoSuccess() throws Exception {
        startGame();
        JsFunction.gameLogin("13", "login");
        HandV3LoggingInDialog dialog = loggingIn();
        // Read while the dialog shows, so this is the token of the login about to be cancelled; it
        // is searched for in the scripts later.
        String cancelled = HandV3AppConfig.sToken;
        click(dialog, "hand_v3_logging_in_switch_bt");
        awaitScript("gjsf.all('login',true)");
        // Idles 3 s so that any delayed success of the cancelled login would have reached the
        // bridge by now.
        idleFor(3000);
        assertFalse(dialog.isShowing());
        // No rows at all: the switch removed the saved account as well.
        assertEquals(0, rows(null));
        // logging in again: the game hears of this login only
        JsFunction.gameLogin("13", "login");
        loggingIn();
        awaitScript(HandV3AppConfig.sToken);
        assertFalse(scriptSeen(cancelled));
        // A second tourist request: the account was forgotten, so this login could not reuse it.
        assertEquals(2, server.requests("/api/touristLogin").size());
        // switched, then logged in again before the cancelled login's delay ends: the new dialog stays its whole delay
        JsFunction.gameLogin("13", "login");
        click(loggingIn(), "hand_v3_logging_in_switch_bt");
        idleFor(1500);
        JsFunction.gameLogin("13", "login");
        HandV3LoggingInDialog again = loggingIn();
        // 2.5 s after the switch in all; the new dialog still showing proves no timer of the
        // cancelled login closed it.
        idleFor(1000);
        assertTrue(again.isShowing());
    }

    /** Rule: token login answered 214 removes the saved accounts, in game-driven login and on the SDK login page. */
    @Test
    public void expiredTokenRemovesTheSavedAccount() throws Exception {
        String script = startAndLogin();
        server.expireToken(field(script, "token"));
        JsFunction.gameLogin("13", "login");
        awaitScript("gjsf.all('login',true)");
        assertEquals(0, rows(null));

        script = login("13"); // a fresh tourist login
        // Two tourist requests: with the store empty, the login could not go by token.
        assertEquals(2, server.requests("/api/touristLogin").size());
        server.expireToken(field(script, "token"));
        // The SDK's own page now handles the login; the checks below show it still tried the saved
        // token first, then fell back to its phone login form.
        setting("isUseSdkLoginPage", "1");
        JsFunction.gameLogin("13", "login");
        HandV3LoginActivity page = awaitLaunch(game, HandV3LoginActivity.class);
        awaitThat(() -> shown(page, "hand_v3_login_phone_btn"));
        assertEquals(field(script, "token"), server.lastRequest("/api/tokenLogin").get("token"));
        assertEquals(0, rows(null));
    }
}
