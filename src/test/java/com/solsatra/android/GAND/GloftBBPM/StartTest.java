/*
 * Launches the game host under Robolectric and checks that its frame loop runs, stops and restarts
 * with the activity lifecycle. The main looper is advanced in whole frames of GameView.FRAME_MS
 * while GLLib's frame counter and the window's keep-screen-on flag are read. Each test stores its
 * controller in host so that close can take the activity down afterwards.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solsatra.android.wrapper.DeviceInfo;

import java.time.Duration;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class StartTest {
    private ActivityController<c> host;

    @After
    public void close() {
        // The host leaves as Android ends it, so its keep-screen-on flag is cleared
        host.pause().stop().destroy();
    }

    /**
     * Idles the main looper for count frame periods, so frames(10) lets ten frames' worth of
     * scheduled loop work run.
     */
    private static void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS * count));
    }

    /**
     * Tests the single FLAG_KEEP_SCREEN_ON bit in the window flags; other bits are ignored.
     */
    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void launcherStartsTheGameLoopInTheHost() {
        host = Launch.host();
        c game = host.get();
        assertSame(game, c.aEQ);
        assertSame(game, DeviceInfo.getActivity());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GameView);
        int before = GLLib.currentFrame;
        frames(10);
        // At least ten frames must have passed in ten frame periods; more are allowed.
        assertTrue(GLLib.currentFrame >= before + 10);
        assertTrue(GLLib.frameTime >= GameView.FRAME_MS);
        assertTrue(keepsScreenOn(game));
    }

    @Test
    public void pauseStopsTheLoopAndReleasesTheScreen() {
        host = Launch.host();
        host.pause();
        int paused = GLLib.currentFrame;
        frames(10);
        // The counter must stay frozen while paused, even though ten frame periods passed.
        assertEquals(paused, GLLib.currentFrame);
        assertTrue(GLLib.isPaused);
        assertTrue(!keepsScreenOn(host.get()));
        host.resume();
        frames(3);
        // Three frame periods after resume are enough for the counter to move past its paused
        // value.
        assertTrue(GLLib.currentFrame > paused);
        assertTrue(keepsScreenOn(host.get()));
    }
}
