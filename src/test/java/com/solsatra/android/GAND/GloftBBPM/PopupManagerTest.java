package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsatra.android2d.popuplibs.PopUpsControl;
import com.solsatra.core.tracking.TrackingManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class PopupManagerTest {
    private HttpServer campaignServer;
    private ActivityController<c> host;

    /** Serves each popup's asset as a small PNG, as the campaign server does. */
    @Before
    public void serveCampaigns() throws IOException {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] asset = png.toByteArray();
        campaignServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        campaignServer.createContext("/popups/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, asset.length);
                exchange.getResponseBody().write(asset);
                exchange.close();
            }
        });
        campaignServer.start();
        PopUpsControl.serverUrl = "http://127.0.0.1:" + campaignServer.getAddress().getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
    }

    @After
    public void close() {
        host.pause().stop().destroy();
        campaignServer.stop(0);
    }

    /** Starts the game; the popup assets its campaigns fetch are stored before it resumes. */
    private void launch() throws InterruptedException {
        host = Robolectric.buildActivity(c.class).create();
        for (int i = 0; i < 200 && !PopUpsControl.GetInstance().IsAvailable("level"); i++) {
            Thread.sleep(10);
        }
        host.start().postCreate(null).resume().visible();
    }

    private void restart() throws InterruptedException {
        host.pause().stop().destroy();
        launch();
    }

    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
    }

    private int popupsShown() {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        int popups = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                popups++;
            }
        }
        return popups;
    }

    private static JsonObject finished(boolean success) {
        JsonObject args = new JsonObject();
        args.put("mission", "1");
        args.put("success", Boolean.valueOf(success));
        return args;
    }

    @Test
    public void launchShowsTheWelcomePopupOnceItsAssetIsStored() throws Exception {
        launch();
        // The campaign list went to tracking, sorted (once a process: the list is static)
        boolean tracked = false;
        for (Object event : TrackingManager.events) {
            tracked |= Arrays.equals(new String[] { "51852", "level_popup, welcome_popup" }, (String[]) event);
        }
        assertTrue(tracked);
        frame();
        assertEquals(1, popupsShown());
        ViewGroup content = host.get().findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(0, popupsShown());
    }

    @Test
    public void levelPopupKeepsItsCooldownAcrossARestart() throws Exception {
        launch();
        frame();
        assertEquals(1, popupsShown());
        PopupManager.getInstance().triggerEvent("finish_mission", finished(false));
        frame();
        assertEquals(1, popupsShown());
        PopupManager.getInstance().triggerEvent("finish_mission", finished(true));
        frame();
        assertEquals(2, popupsShown());
        PopupManager.getInstance().triggerEvent("finish_mission", finished(true));
        frame();
        assertEquals(2, popupsShown());
        restart();
        frame();
        assertEquals(1, popupsShown());
        // The level popup's impression was saved at shutdown and restored: it still cools down
        PopupManager.getInstance().triggerEvent("finish_mission", finished(true));
        frame();
        assertEquals(1, popupsShown());
    }
}
