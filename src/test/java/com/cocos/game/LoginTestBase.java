/*
 * Shared helpers for the login tests, built on SdkTestBase. Config changes go through setting,
 * which records each key's first value so restoreSettings can put it back after the test. The
 * PhoneAuth singleton and the account database outlive a single test, so the same reset of both
 * runs before and after every test. The remaining methods log in from a clean script list, pull
 * fields out of the success script, count account rows, and find, type into, press and read views
 * by their id names.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.common.StartActivity;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.login.auth.PhoneAuth;
import com.meltavio.sdk.v3.view.HandV3LoggingInDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/** What the login job tests share: settings they change (restored after), the account store, the pages. */
public abstract class LoginTestBase extends SdkTestBase {

    /**
     * The value each key had before its first change through setting.
     */
    private final Map<String, String> changed = new HashMap<>();

    /** PhoneAuth is a singleton: a one-click prefetch of an earlier test must not open the one-click page. */
    @Before
    public void forgetPhoneAuthPrefetch() throws Exception {
        Field status = PhoneAuth.class.getDeclaredField("status");
        status.setAccessible(true);
        // Writes a fixed status into the singleton's private field by reflection, so prefetch
        // state from an earlier test cannot carry over.
        status.setInt(PhoneAuth.getInstance(), 20);
        // Closes the account database so the next access opens it again.
        AccountDbUtils.closeDb();
    }

    @After
    public void restoreSettings() throws Exception {
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        // Puts back the value each key had before the test first changed it.
        config.putAll(changed);
        // Resets PhoneAuth and the database again for the next test.
        forgetPhoneAuthPrefetch();
    }

    protected void setting(String key, String value) {
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        // putIfAbsent keeps the value from before the first change, so setting the same key twice
        // still restores the original.
        changed.putIfAbsent(key, config.getProperty(key));
        config.setProperty(key, value);
    }

    /** startGame with gameUseSdk 0: StartActivity (phone state granted) inits the SDK and the one-click login. */
    protected void startGameWithOneClick() throws Exception {
        setting("gameUseSdk", "0");
        // The phone-state permission is granted ahead of time so StartActivity can go on without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Agrees on the dialog the game shows at start before StartActivity is launched.
        click(ShadowDialog.getLatestDialog(), "tv_agree");
        launch(game, StartActivity.class);
        awaitScript("'onstart'");
    }

    /** gameLogin from a clean script list; returns the success script. */
    protected static String login(String type) throws Exception {
        CocosJavascriptJavaBridge.evaluated().clear();
        JsFunction.gameLogin(type, "login");
        return awaitScript("'login',false");
    }

    /** 'userid' or 'token' of gjsf.all('login',false,1,'userid','u','token','t'). */
    protected static String field(String script, String name) {
        // For gjsf.all('login',false,1,'userid','u','token','t') and the name token, the text
        // after 'token',' is t'), and everything before the next quote is t. A name missing from
        // the script throws ArrayIndexOutOfBoundsException.
        return script.split("'" + name + "','")[1].split("'")[0];
    }

    protected static boolean scriptSeen(String text) {
        // Iterates while holding the list's own lock, so additions made under the same lock cannot
        // interleave with the loop.
        synchronized (CocosJavascriptJavaBridge.evaluated()) {
            for (String s : CocosJavascriptJavaBridge.evaluated()) {
                if (s.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static HandV3LoggingInDialog loggingIn() throws Exception {
        // Only a showing HandV3LoggingInDialog counts, and it must be the newest dialog.
        awaitThat(() -> ShadowDialog.getLatestDialog() instanceof HandV3LoggingInDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (HandV3LoggingInDialog) ShadowDialog.getLatestDialog();
    }

    protected static void idleFor(long ms) {
        // Advances the main looper's clock and runs whatever falls due, so delays and click
        // windows pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void type(Activity page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    protected static void press(Activity page, String id) {
        view(page, id).performClick();
    }

    protected static boolean shown(Activity page, String id) {
        View v = view(page, id);
        // A missing view counts as not shown instead of throwing.
        return v != null && v.isShown();
    }

    /** Rows of the account store matching selection (null: all). */
    protected static int rows(String selection, String... args) {
        // A null selection counts every saved account.
        Cursor c = selection == null ? AccountDbUtils.queryAllAccountDesc() : AccountDbUtils.queryAccount(selection, args);
        try {
            return c.getCount();
        } finally {
            c.close();
            // The database is closed after every count so later SDK code opens it fresh.
            AccountDbUtils.closeDb();
        }
    }
}
