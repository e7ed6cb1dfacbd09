/*
 * Checks the popup campaigns against an AdServer started for each test at the ads_server_url
 * address. launch builds the host only up to create, polls until both the "level" and the
 * "welcome" popups are available, and only then runs the rest of the lifecycle. Shown popups are
 * counted as the ImageView children of the content view. One test resets PopupManager's static
 * lastActionNames, so the campaign list goes to TrackingManager again. The other sends
 * "finish_mission" events and restarts the host, to check that a shown level popup still blocks a
 * repeat after the restart.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsatra.adserver.AdServer;
import com.solsatra.android2d.popuplibs.PopUpsControl;
import com.solsatra.core.tracking.TrackingManager;

import java.time.Duration;
import java.util.Arrays;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class PopupManagerTest {
    /**
     * Started before each test and stopped in close, after the host is destroyed.
     */
    private AdServer server;
    private ActivityController<c> host;

    /** The stand-in server serves each popup's asset, as the campaign server does. */
    @Before
    public void serveCampaigns() throws Exception {
        server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ads_server_url));
    }

    @After
    public void close() {
        host.pause().stop().destroy();
        server.stop();
    }

    /** Starts the game; the popup assets its campaigns fetch are stored before it resumes. */
    private void launch() throws InterruptedException {
        host = Launch.created();
        // Polls at most 200 times, 10 ms apart, about 2 s. If the assets never arrive, launch goes
        // on and the popup counts fail.
        for (int i = 0; i < 200 && !(PopUpsControl.GetInstance().IsAvailable("level") && PopUpsControl.GetInstance().IsAvailable("welcome")); i++) {
            Thread.sleep(10);
        }
        host.start().postCreate(null).resume().visible();
    }

    private void restart() throws InterruptedException {
        // A full teardown and a new launch in the same JVM, so static state carries over.
        host.pause().stop().destroy();
        launch();
    }

    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
    }

    private int popupsShown() {
        // Each shown popup is an ImageView placed directly in the content view.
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
        // The finish event carries the mission id and a Boolean success flag.
        JsonObject args = new JsonObject();
        args.put("mission", "1");
        args.put("success", Boolean.valueOf(success));
        return args;
    }

    @Test
    public void launchShowsTheWelcomePopupOnceItsAssetIsStored() throws Exception {
        // A new process, whose campaign list has not gone to tracking yet (it goes once a process)
        java.lang.reflect.Field sent = PopupManager.class.getDeclaredField("lastActionNames");
        sent.setAccessible(true);
        sent.set(null, "");
        // Only events added after this size are searched.
        int before = TrackingManager.events.size();
        launch();
        // The campaign list went to tracking, sorted
        boolean tracked = false;
        for (Object event : TrackingManager.events.subList(before, TrackingManager.events.size())) {
            // Each tracking event is a String array; the whole pair must match.
            tracked |= Arrays.equals(new String[] { "51852", "level_popup, welcome_popup" }, (String[]) event);
        }
        assertTrue(tracked);
        frame();
        assertEquals(1, popupsShown());
        ViewGroup content = host.get().findViewById(android.R.id.content);
        // The popup is the content view's last child; a click on it closes it.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(0, popupsShown());
    }

    @Test
    public void levelPopupKeepsItsCooldownAcrossARestart() throws Exception {
        launch();
        frame();
        assertEquals(1, popupsShown());
        // A failed mission shows no level popup.
        PopupManager.getInstance().triggerEvent("finish_mission", finished(false));
        frame();
        assertEquals(1, popupsShown());
        PopupManager.getInstance().triggerEvent("finish_mission", finished(true));
        frame();
        // The first successful mission adds the level popup beside the welcome popup.
        assertEquals(2, popupsShown());
        PopupManager.getInstance().triggerEvent("finish_mission", finished(true));
        frame();
        // A second success adds nothing while the level popup cools down.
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
