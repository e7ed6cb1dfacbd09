package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The engine as the game runs it in the host: its sheets, fonts, background, animations, sounds. */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private ActivityController<c> host;

    @Before
    public void start() {
        // Robolectric's player decodes nothing: every sound lasts a minute here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        host = Launch.host();
        frames(3);
    }

    @After
    public void close() throws InterruptedException {
        host.pause().stop().destroy();
        // The sound thread goes on between tests: let it take the stops while Robolectric's
        // player still knows the sounds
        Thread.sleep(100);
    }

    private static void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS * count));
    }

    private Bitmap screen() {
        View view = host.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int found = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                found += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    // Waits for the sound thread, up to two seconds
    private static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    // The player made after the given count, once it has started
    private ShadowMediaPlayer startedAfter(int made) {
        return players.size() > made && players.get(made).getState() == State.STARTED ? players.get(made) : null;
    }

    @Test
    public void theGameDrawsItsTileLayerSpritesAndText() {
        Bitmap screen = screen();
        // the background layer: a gradient band on the top two rows, then checked tiles
        assertEquals(0xFF1A237E, screen.getPixel(20, 340));
        assertEquals(0xFF233078, screen.getPixel(60, 340));
        assertTrue((screen.getPixel(20, 24) & 0xff) > (screen.getPixel(20, 38) & 0xff));
        assertTrue((screen.getPixel(20, 78) & 0xff) > (screen.getPixel(20, 42) & 0xff));
        // sheet 28's bubble 1 (green) on the board and as the launcher's next colour
        assertEquals(0xFF43A047, screen.getPixel(182, 166));
        assertEquals(0xFF43A047, screen.getPixel(170, 725));
        // the score in font 1's palette 1 (yellow) at the top left, nothing yellow beside it
        assertTrue(count(screen, 0xFFFFEB3B, 20, 20, 140, 50) > 100);
        assertEquals(0, count(screen, 0xFFFFEB3B, 160, 20, 480, 50));
        // the hint in white, wrapped onto two lines about y 420
        assertTrue(count(screen, 0xFFFFFFFF, 40, 395, 440, 418) > 200);
        assertTrue(count(screen, 0xFFFFFFFF, 40, 422, 440, 445) > 200);
        // the view moved 20 px right brings column 1 under x 30; a view left of the map is clamped
        CooldownTimers.setViewOffset(0, 20, 0);
        assertEquals(0xFF233078, screen().getPixel(30, 340));
        CooldownTimers.setViewOffset(0, -50, 0);
        assertEquals(0xFF1A237E, screen().getPixel(30, 340));
    }

    @Test
    public void anAnimationPlaysOnceFrameByFrameAtItsPosition() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        GLLib.currentCanvas = new Canvas(new android.graphics.Canvas(bitmap));
        GLLib.setClip(0, 0, 100, 100);
        CooldownTimers player = new CooldownTimers(Game.sprites[28], 50, 50);
        player.setSequence(3, 1);
        assertEquals(8, player.getFrameCount());
        assertEquals(3, player.getFrameId());
        // a frame lasts 40 ticks; it moves on at the first call once they have run
        for (int tick = 0; tick < 4; tick++) {
            player.advanceFrame(40);
        }
        assertEquals(3, player.frameIndex);
        player.setSequence(3, 1);
        assertEquals(3, player.frameIndex);
        player.draw();
        // frame 3 of the bounce is 6 px up: the yellow bubble's top edge at 50 - 19 - 6
        assertEquals(0xFFFDD835, bitmap.getPixel(50, 26));
        assertEquals(0, bitmap.getPixel(50, 71));
        for (int tick = 0; tick < 5; tick++) {
            player.advanceFrame(40);
        }
        assertEquals(7, player.frameIndex);
        assertTrue(player.isFinished());
        player.setSequence(4, 0);
        for (int tick = 0; tick < 20; tick++) {
            player.advanceFrame(40);
        }
        assertFalse(player.isFinished());
    }

    @Test
    public void aSoundPlaysUntilTheHostPauses() throws InterruptedException {
        int made = players.size();
        int channel = CooldownTimers.playSound(14, 1, 100, 1, 0);
        assertTrue(channel >= 0);
        assertTrue(await(() -> startedAfter(made) != null));
        ShadowMediaPlayer sound = startedAfter(made);
        // no fade: at full volume from the start
        assertEquals(1.0F, sound.getLeftVolume(), 0);
        assertTrue(CooldownTimers.isPlaying(14));
        host.pause();
        assertTrue(await(() -> sound.getState() == State.END));
        assertFalse(CooldownTimers.isPlaying(14));
        host.resume();
    }

    @Test
    public void aBusyMixerGivesTheChannelWithTheHighestNumberToALowerOne() throws InterruptedException {
        // start from silence: the host's pause stops what the game plays
        host.pause();
        assertTrue(await(() -> !CooldownTimers.isPlaying(63)));
        host.resume();
        int[] priorities = { 5, 7, 4, 7, 2, 6, 6, 3, 1, 5 };
        int[] sounds = { 12, 13, 16, 19, 20, 31, 33, 34, 40, 48 };
        for (int i = 0; i < 10; i++) {
            int made = players.size();
            assertEquals(i, CooldownTimers.playSound(sounds[i], 0, 100, priorities[i], 0));
            assertTrue(await(() -> startedAfter(made) != null));
            Thread.sleep(5);
        }
        // equal or lower numbers are never taken
        assertEquals(-1, CooldownTimers.playSound(50, 1, 100, 7, 0));
        // of the two 7s the one started first
        assertEquals(1, CooldownTimers.playSound(50, 1, 100, 3, 0));
        assertEquals(3, CooldownTimers.playSound(51, 1, 100, 6, 0));
        assertEquals(-1, CooldownTimers.playSound(59, 1, 100, 6, 0));
    }
}
