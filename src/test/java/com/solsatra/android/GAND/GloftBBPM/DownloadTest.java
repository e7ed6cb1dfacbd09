package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(PortRunner.class)
public class DownloadTest {
    private ActivityController<c> host;
    private HttpServer server;
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private volatile String userAgent;
    private final List<String> told = new ArrayList<String>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onLoaded(byte[] data) {
            told.add("loaded " + data.length);
        }

        @Override
        public void onError(String message) {
            told.add(message);
        }
    };

    @After
    public void close() {
        secondHalf.countDown();
        if (server != null) {
            server.stop(0);
        }
        host.pause().stop().destroy();
    }

    /** Serves 64 kB on this machine; the second half waits for secondHalf when asked to. */
    private String serve(final boolean wait) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.bin", exchange -> {
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(200, 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[32768]);
                out.flush();
                if (wait) {
                    secondHalf.await();
                }
                out.write(new byte[32768]);
            } catch (Exception ex) {
                // The client left
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.bin";
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ProgressBar bar(AdController load) {
        return load.progressDialog.findViewById(R.id.probar_downloading_dialog_progressbar);
    }

    @Test
    public void loadFillsTheProgressDialogThenClosesItAndHandsTheContentOn() throws Exception {
        host = Launch.host();
        AdController load = new AdController(host.get(), false);
        assertTrue(DialogState.dialogShowing);
        load.loadUrl(serve(false), callback);
        waitFor(() -> !told.isEmpty());
        assertEquals("[loaded 65536]", told.toString());
        assertEquals(100, bar(load).getProgress());
        assertEquals("64 kB", ((TextView) load.progressDialog.findViewById(R.id.tv_downloading_dialog_progresstext)).getText().toString());
        assertFalse(load.progressDialog.isShowing());
        assertFalse(DialogState.dialogShowing);
        assertEquals(AdController.userAgent, userAgent);
    }

    @Test
    public void backAsksFirstAndOnlyYesLeavesTheLoadUntold() throws Exception {
        host = Launch.host();
        AdController load = new AdController(host.get(), false);
        load.loadUrl(serve(true), callback);
        waitFor(() -> bar(load).getProgress() == 50);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        load.progressDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Cancel the download?", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        prompt.findViewById(R.id.dialog_negative).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(load.progressDialog.isShowing());
        load.progressDialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(load.progressDialog.isShowing());
        assertTrue(AdState.exitRequested);
        secondHalf.countDown();
        waitFor(() -> !AdState.loadingActive);
        shadowOf(Looper.getMainLooper()).idle();
        // The read under way when the user left ends; no more follow
        assertTrue(bar(load).getProgress() < 100);
        assertTrue(told.isEmpty());
    }

    @Test
    public void noNetworkOrAMissingFileIsTold() throws Exception {
        host = Launch.host();
        String missing = serve(false).replace("pack.bin", "other.bin");
        new AdController(host.get(), false).loadUrl(missing, callback);
        waitFor(() -> !told.isEmpty());
        Launch.offline();
        AdController offline = new AdController(host.get(), false);
        offline.loadUrl(missing, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Download failed: a file could not be read or written., Network error. Check your connection and try again.]", told.toString());
        assertFalse(offline.progressDialog.isShowing());
    }
}
