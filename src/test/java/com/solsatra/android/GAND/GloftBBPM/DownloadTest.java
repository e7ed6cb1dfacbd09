/*
 * Drives the host's download menu item and checks its progress dialog, the notice it ends with and
 * the record it saves. Two tests start an AdServer at the app's ads_server_url string before
 * opening the host through Launch, and the third runs with no server at all. After the menu click,
 * waitFor polls while draining the main looper, so dialog updates posted from the download's
 * thread get applied. shown and notice read the dialogs Robolectric has recorded, and close stops
 * the server before tearing the host down.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.adserver.AdServer;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host menu's download, from the stand-in server that R.string.download_url names. */
@RunWith(PortRunner.class)
public class DownloadTest {
    /**
     * Each test assigns this through Launch.host; close calls host.pause() with no null check, so
     * a test that never sets it fails in teardown.
     */
    private ActivityController<c> host;
    private AdServer server;

    @After
    public void close() {
        // The server stays null in noServerOrNoNetworkIsTold, which never starts one.
        if (server != null) {
            server.stop();
        }
        host.pause().stop().destroy();
    }

    private void download() {
        shadowOf(host.get()).clickMenuItem(WrapperMenu.DOWNLOAD);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and returns quietly if done never holds,
     * so the assertion after it reports the failure. Idling the main looper after each sleep runs
     * the UI work the download thread has posted.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog shown last of the type, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each matching dialog that is still showing replaces the earlier one, so the last
            // such dialog in Robolectric's shown order wins; dismissed dialogs are passed over.
            found = type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : found;
        }
        return found;
    }

    /** The message of the notice the download ended with, or null while there is none. */
    private static String notice() {
        CustomDialog dialog = shown(CustomDialog.class);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static ProgressBar bar(Dialog progress) {
        return progress.findViewById(R.id.probar_downloading_dialog_progressbar);
    }

    @Test
    public void theMenusDownloadFillsTheProgressDialogThenSavesTheFileAndSaysSo() throws Exception {
        server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ads_server_url));
        host = Launch.host();
        download();
        // Captured right after the click, so the checks after the wait look at this same dialog
        // even once it has closed.
        DownloadProgressDialog progress = shown(DownloadProgressDialog.class);
        assertTrue(DialogState.dialogShowing);
        waitFor(() -> notice() != null);
        assertEquals("Download complete.", notice());
        assertEquals(100, bar(progress).getProgress());
        assertEquals("256 kB", ((TextView) progress.findViewById(R.id.tv_downloading_dialog_progresstext)).getText().toString());
        assertFalse(progress.isShowing());
        assertFalse(DialogState.dialogShowing);
        // 262144 bytes is 256 × 1024, the same size the progress text shows as "256 kB".
        assertEquals(262144, GLLib.loadRecord("game_pack.bin").length);
    }

    @Test
    public void backAsksFirstAndOnlyYesLeavesTheDownloadUntold() throws Exception {
        server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ads_server_url));
        host = Launch.host();
        download();
        DownloadProgressDialog progress = shown(DownloadProgressDialog.class);
        // Waits until some bytes have arrived, so back is pressed in the middle of the download
        // rather than before it starts.
        waitFor(() -> bar(progress).getProgress() > 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        progress.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Cancel the download?", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        // No keeps the download going: the prompt closes but the progress dialog stays up.
        prompt.findViewById(R.id.dialog_negative).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(progress.isShowing());
        progress.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_positive).performClick();
        // Lets the dismissals that yes posts run before their state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(progress.isShowing());
        assertTrue(AdState.exitRequested);
        waitFor(() -> !AdState.loadingActive);
        // The read under way when the user left ends; no more follow and nothing is told
        assertTrue(bar(progress).getProgress() < 100);
        assertNull(notice());
    }

    @Test
    public void noServerOrNoNetworkIsTold() throws Exception {
        // No server is listening, so the download fails; the asserted text gives that failure as a
        // file read or write error.
        host = Launch.host();
        download();
        waitFor(() -> notice() != null);
        assertEquals("Download failed: a file could not be read or written.", notice());
        // Dismissed so that notice() can only find the message from the next attempt.
        shown(CustomDialog.class).dismiss();
        Launch.offline();
        download();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network error. Check your connection and try again.", notice());
        assertNull(shown(DownloadProgressDialog.class));
    }
}
