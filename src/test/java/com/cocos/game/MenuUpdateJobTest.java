/*
 * Robolectric tests of the app update flows: the UpdateDialog opened by a newer version in the
 * server's vinfo or incrementalUpdate answer, and the older ingame path with its own download and
 * retry dialogs. Each test sets up the server before startGame and waits for the dialog through
 * ShadowDialog. A confirmed download ends in an install Intent started from the game activity.
 * assertInstallIntent checks that Intent and reads the apk back through the FileProvider, which
 * attachFileProvider registers again before every test.
 */
package com.cocos.game;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

import okio.BufferedSource;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update from ingame's vinfo or incrementalUpdate, and the older ingame's retry. */
public class MenuUpdateJobTest extends SdkTestBase {

    /**
     * Android attaches the manifest's FileProvider at start. It keeps its roots in a static cache; each
     * Robolectric test has other directories.
     */
    @Before
    public void attachFileProvider() {
        // Emptying the static cache makes the provider build its roots again from this test's
        // directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Robolectric.setupContentProvider(FileProvider.class);
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndInstallsThroughTheFileProvider() throws Exception {
        // Seeded random bytes, so the file is the same on every run and can be compared byte for
        // byte.
        byte[] apk = bytes(300000, 1);
        server.putFile("/files/game-2.apk", apk);
        // The third argument 1 makes this update forced; the optional test passes 0.
        server.setVinfo(2, url("/files/game-2.apk"), 1, "new levels");
        startGame();
        Dialog dialog = awaitUpdateDialog();
        assertEquals("new levels", ((TextView) view(dialog, "hand_v3_update_text_des_tv")).getText().toString());
        // forced: no close icon, and back does not dismiss it
        assertEquals(View.GONE, view(dialog, "hand_v3_update_close_iv").getVisibility());
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());

        click(dialog, "hand_v3_update_install_bt");
        ProgressBar bar = (ProgressBar) view(dialog, "hand_v3_update_pb");
        // The progress bar shows once the download starts.
        assertEquals(View.VISIBLE, bar.getVisibility());
        Intent install = awaitInstall();
        // Progress stands at 100 by the time install starts.
        assertEquals(100, bar.getProgress());
        assertInstallIntent(install, "game-2.apk", apk);
    }

    @Test
    public void incrementalUpdatePatchesTheInstalledApkAndInstallsTheResult() throws Exception {
        server.setIncrementalUpdate(2, 0, url("/files/game.patch"));
        startGame();
        Dialog dialog = awaitUpdateDialog();
        // the patch turns the app's own apk into the new one
        File old = new File(game.getApplicationInfo().sourceDir);
        byte[] newApk = Files.readAllBytes(old.toPath());
        // One byte in the middle is flipped, so the new apk differs from the old by a small, known
        // change.
        newApk[newApk.length / 2] ^= 0x5a;
        File dir = Files.createTempDirectory("inc").toFile();
        File next = new File(dir, "new.apk");
        File patch = new File(dir, "game.patch");
        Files.write(next.toPath(), newApk);
        // bsdiff must exist at /usr/bin on the machine running the test; an exit code of 0 is
        // required.
        Process bsdiff = new ProcessBuilder("/usr/bin/bsdiff", old.getPath(), next.getPath(), patch.getPath())
                .inheritIO().start();
        assertEquals(0, bsdiff.waitFor());
        server.putFile("/files/game.patch", Files.readAllBytes(patch.toPath()));

        click(dialog, "hand_v3_update_install_bt");
        Intent install = awaitInstall();
        // The patched result is installed under the name update.apk.
        assertInstallIntent(install, "update.apk", newApk);
    }

    @Test
    public void optionalUpdateCanBeClosedWithoutDownloading() throws Exception {
        server.setVinfo(2, url("/files/game-2.apk"), 0, "optional");
        startGame();
        Dialog dialog = awaitUpdateDialog();
        View close = view(dialog, "hand_v3_update_close_iv");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing sends no download request and starts no activity.
        assertTrue(server.requests("/files/game-2.apk").isEmpty());
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void failedDownloadIsToldAndClosesTheDialog() throws Exception {
        server.setVinfo(2, url("/files/missing.apk"), 0, "gone");
        startGame();
        final Dialog dialog = awaitUpdateDialog();
        click(dialog, "hand_v3_update_install_bt");
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // The toast text is also the failure message; it must start with the same prefix the
        // bad-url test checks.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    /** A url that is no url fails as a failed download does; the next start's update url keeps its query. */
    @Test
    public void badUrlFailsAndTheQueryIsKept() throws Exception {
        // A bare file name with no scheme or host.
        server.setVinfo(2, "game-2.apk", 0, "bad");
        startGame();
        final Dialog bad = awaitUpdateDialog();
        click(bad, "hand_v3_update_install_bt");
        awaitThat(() -> !bad.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        server.putFile("/files/game-2.apk", bytes(1000, 3));
        server.setVinfo(2, url("/files/game-2.apk?v=2"), 0, "again");
        // A new game activity starts the update flow again with the new vinfo.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        click(awaitUpdateDialog(), "hand_v3_update_install_bt");
        awaitInstall();
        // The download request kept v=2 from the url's query.
        assertEquals("2", server.lastRequest("/files/game-2.apk").get("v"));
    }

    /** The older update's download answered 200, not 206, to its range: it gives up at once and closes its dialog. */
    @Test
    public void rangedDownloadWithout206GivesUp() throws Exception {
        server.putFile("/files/empty.apk", new byte[0]);
        awaitOlderDownloadClosed("/files/empty.apk");
        // Exactly two requests reach the file, and no retry follows the 200 answer.
        assertEquals(2, server.requests("/files/empty.apk").size());
    }

    /** The older update's file is missing (HEAD 404): the download dialog closes. */
    @Test
    public void missingOlderUpdateFileClosesTheDialog() throws Exception {
        awaitOlderDownloadClosed("/files/missing.apk");
    }

    private void awaitOlderDownloadClosed(String path) throws Exception {
        server.setOlderIngame(1, 3, url(path), 1);
        startGame();
        awaitThat(() -> {
            // Finds the download dialog by its progress bar among the dialogs shown so far, and
            // waits until it is no longer showing.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (view(d, "id_layout_update_download_progress_pb") != null) {
                    return !d.isShowing();
                }
            }
            return false;
        });
        // No install was started.
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    /**
     * The older ingame report sent at init fails, so once its 10 s watchdog has passed, login shows the
     * retry dialog; retry re-sends it, and its answer (a newer version) opens UpdateManager's dialog, whose
     * download (HEAD, then Range) is installed; the login goes on.
     */
    @Test
    public void failedIngameIsRetriedAtLoginAndItsUpdateInstalls() throws Exception {
        Properties config = AppUtil.getConfig(RuntimeEnvironment.getApplication());
        // Changed directly on the shared config, so the finally block must put it back for the
        // tests that follow.
        config.setProperty("isOnlineGame", "0");
        try {
            server.setOlderIngame(0, 0, "", 0);
            startGame();
            awaitThat(new Callable<Boolean>() {
                public Boolean call() {
                    return server.requests("/api/ingame").size() == 1;
                }
            });
            // Real time, not looper time, passes the 10 s watchdog.
            Thread.sleep(10300);
            byte[] apk = bytes(200000, 2);
            server.putFile("/files/game-3.apk", apk);
            // The answer to the retry now points at game-3.apk.
            server.setOlderIngame(1, 3, url("/files/game-3.apk"), 0);

            JsFunction.gameLogin("13", "login");
            Dialog retry = awaitDialogWith("id_layout_gameexit_cancel");
            // The login waits for the retry: no tourist request has been sent yet.
            assertTrue(server.requests("/api/touristLogin").isEmpty());
            click(retry, "id_layout_gameexit_cancel");
            Dialog update = awaitDialogWith("id_layout_update_noforce_true");
            // The second ingame request is the retry.
            assertEquals(2, server.requests("/api/ingame").size());
            click(update, "id_layout_update_noforce_true");
            assertInstallIntent(awaitInstall(), "game-3.apk", apk);
            // After the install, the login still reports to the game.
            awaitScript("'login'");
        } finally {
            config.setProperty("isOnlineGame", "1");
        }
    }

    private static Dialog awaitDialogWith(final String idName) throws Exception {
        // A one-element array lets the anonymous class hand the dialog back.
        final Dialog[] found = new Dialog[1];
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // When several dialogs match, the last one in the shown list is kept.
                    if (d.isShowing() && view(d, idName) != null) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String url(String path) {
        // The path is appended to the serverUrl from the app config, so it reaches the stub
        // server.
        return AppUtil.getConfig(GameApplication.getContext()).getProperty("serverUrl") + path;
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static Dialog awaitUpdateDialog() throws Exception {
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private Intent awaitInstall() throws Exception {
        awaitThat(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the Intent that peek only looked at.
        return shadowOf(game).getNextStartedActivity();
    }

    /** The install Intent names the apk by a content URI that the FileProvider serves. */
    private void assertInstallIntent(Intent install, String fileName, byte[] apk) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus .fileprovider.
        assertEquals(game.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/" + fileName));
        // Reads the apk through the content resolver, the way the installer would.
        BufferedSource served = Okio.buffer(Okio.source(game.getContentResolver().openInputStream(uri)));
        assertArrayEquals(apk, served.readByteArray());
        served.close();
    }
}
