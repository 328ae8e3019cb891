/*
 * Base for the Robolectric job tests. Each test starts the SdkServer and clears the bridge's
 * recorded scripts. startGame then builds AppActivity and accepts the privacy dialog. Because the
 * main looper is paused, each await helper idles it for 50 ms, checks its condition, then sleeps
 * 20 ms, for at most 300 rounds, so work posted from background threads gets to run. Each throws
 * an AssertionError when the rounds run out.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.sdk.v3.utils.Utils;
import com.meltavio.stubs.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in, the game's main Activity, and waiting for the bridge's
 * scripts while the paused main looper runs. Robolectric records the Activities the SDK starts; launch()
 * does Android's part and starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkServer server;
    protected Activity game;

    @Before
    public void startServer() {
        server = SdkServer.start();
        server.reset();
        // evaluated() is one static list shared by all tests, so it is emptied before each test.
        CocosJavascriptJavaBridge.evaluated().clear();
    }

    /** The game starts: its main Activity inits JsFunction; the player agrees to the privacy terms. */
    protected Activity startGame() throws InterruptedException {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // 'onstart' is awaited only after the agreement click.
        click(ShadowDialog.getLatestDialog(), "tv_agree");
        awaitScript("'onstart'");
        return game;
    }

    /** startGame, then a tourist login through the bridge. */
    protected String startAndLogin() throws InterruptedException {
        startGame();
        JsFunction.gameLogin("13", "login");
        // The login callback script is what is returned.
        return awaitScript("'login'");
    }

    protected static void idle() {
        // idleFor runs every task due within the next 50 ms of looper time, moving the paused
        // looper's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the bridge has received a script containing text; returns it. */
    protected static String awaitScript(String text) throws InterruptedException {
        // 300 rounds cost about 15 s of looper time and at least 6 s of real time before the test
        // fails.
        for (int i = 0; i < 300; i++) {
            idle();
            // Iteration holds the list's lock, so writers that synchronize on the same list cannot
            // change it mid-scan.
            synchronized (CocosJavascriptJavaBridge.evaluated()) {
                for (String script : CocosJavascriptJavaBridge.evaluated()) {
                    // The first, oldest match wins, which is why tests call clearScripts before
                    // repeating a flow.
                    if (script.contains(text)) {
                        return script;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no script with " + text + " in " + CocosJavascriptJavaBridge.evaluated());
    }

    /** Runs the main looper until the server stand-in has received a request on path; returns it. */
    protected SdkServer.Recorded awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            SdkServer.Recorded recorded = server.lastRequest(path);
            if (recorded != null) {
                return recorded;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + path);
    }

    /** Runs the main looper until condition holds. */
    protected static void awaitThat(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Launches the Activity that from last started, as Android would. */
    protected static <T extends Activity> T launch(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This takes only the next started Intent, without searching further; if that Intent is of
        // another type, the test fails even when the wanted Activity was started later.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Activity the SDK starts from the game (off the main thread first), launched as Android would. */
    protected static <T extends Activity> T awaitLaunch(final Activity from, Class<T> type) throws Exception {
        // peek leaves the Intent in the queue so launch can take it.
        awaitThat(() -> shadowOf(from).peekNextStartedActivity() != null);
        return launch(from, type);
    }

    protected static View view(Dialog dialog, String idName) {
        // Views are found by resource name through Utils.getIdentifier, not by generated R ids.
        return dialog.findViewById(Utils.getIdentifier(idName, "id"));
    }

    protected static View view(Activity activity, String idName) {
        return activity.findViewById(Utils.getIdentifier(idName, "id"));
    }

    protected static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }
}
