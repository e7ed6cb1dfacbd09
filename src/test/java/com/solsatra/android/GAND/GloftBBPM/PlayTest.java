/*
 * Plays one level of the bubble game in the Robolectric host and checks the static state in Game
 * and Bubble, plus pixels of the drawn screen. Each test launches the host, zeroes the score and
 * starts level 0. It then fires shots through touch events sent to the window, or places bubbles
 * and calls the board methods directly. Game time advances only when the main looper is idled in
 * whole frames of GameView.FRAME_MS. Game's fields are static and outlive a test, so close
 * restarts level 0 before the host is destroyed.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A level played in the host: the board, the shot, pops and falls, specials, win and loss, effects. */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlayTest {
    /**
     * Controller of the host Activity, built for each test in start and torn down in close.
     */
    private ActivityController<c> host;

    @Before
    public void start() {
        host = Launch.host();
        // Two frames pass before the reset. The score is cleared before startLevel because, as the
        // loss test shows, a restarted level returns to the score it began with.
        frames(2);
        Game.score = 0;
        Game.startLevel(0);
        // One more frame so the new board is drawn before any test reads pixels.
        frames(1);
    }

    @After
    public void close() {
        // The next test class finds level 1 fresh
        Game.startLevel(0);
        host.pause().stop().destroy();
    }

    private static void frames(int count) {
        // Moves the main looper's clock ahead by count frame lengths and runs every message that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS * count));
    }

    private void touch(int action, int x, int y) {
        // The event has one pointer and carries the current uptime. It goes through the decor view
        // as the system would deliver it, and is then recycled.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.get().getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    // Aims from the launcher's side toward (x, y) and lets go
    private void shoot(int x, int y) {
        // Press, move and release arrive with no frame between them.
        touch(MotionEvent.ACTION_DOWN, 240, 690);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private Bitmap screen() {
        View view = host.get().getWindow().getDecorView();
        // The bitmap is the decor view's size, so its pixel coordinates are the view's own.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private static int onBoard() {
        int count = 0;
        for (int i = 0; i < Bubble.activeSize; i++) {
            Bubble b = Bubble.activeList[i];
            // Counts bubbles that hold a board slot and lack flag bit 0x1. Level 0 starts with 6
            // of them.
            count += b.slot >= 0 && (b.flags & 1) == 0 ? 1 : 0;
        }
        return count;
    }

    private static int falling() {
        int count = 0;
        for (int i = 0; i < Bubble.activeSize; i++) {
            // Bit 0x2000000 marks a dropping bubble: after the reds pop, the four greens that hung
            // from them carry it.
            count += (Bubble.activeList[i].flags & 0x2000000) != 0 ? 1 : 0;
        }
        return count;
    }

    private static Bubble flying() {
        for (int i = 0; i < Bubble.activeSize; i++) {
            // The shot in flight is the bubble with slot -1. The result is null when no bubble is
            // in flight.
            if (Bubble.activeList[i].slot == -1) {
                return Bubble.activeList[i];
            }
        }
        return null;
    }

    private static Bubble place(int kind, int flags, int col, int row) {
        Bubble b = Bubble.allocate();
        b.kind = kind;
        // OR-ing keeps any flag bits that allocate set. The bubble then goes to board 0 at the
        // given column and row.
        b.flags |= flags;
        Game.placeBubble(b, 0, col, row);
        return b;
    }

    // Pixels of the box that are neither of the background's two tile colours
    private static int notBackground(Bitmap screen, int left, int top, int right, int bottom) {
        int found = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = screen.getPixel(x, y);
                // The 30 by 23 box around the red at 239,133 holds 690 pixels. The tests want over
                // 500 covered at the start and none once the pop has cleared.
                found += p != 0xFF1A237E && p != 0xFF233078 ? 1 : 0;
            }
        }
        return found;
    }

    @Test
    public void aLevelStartsWithItsBoardHangingAndTheShooterHoldingTwoColours() {
        assertEquals(0, Game.levelIndex);
        // Six bubbles: the two reds and the four greens that hang from them, as the later tests
        // show.
        assertEquals(6, onBoard());
        assertEquals(12, Game.boards[0].frozenCount);
        // data row 1, cell 5: column 6, row -1, at 30 + 38 * 6 - 19, 100 + 33 px
        Bubble red = Game.getBubbleAt(0, 6, -1);
        assertEquals(0, red.kind);
        assertEquals(239, red.pixelX);
        assertEquals(133, red.pixelY);
        // The launcher holds red (kind 0), with colour 1 queued behind it.
        assertEquals(0, Game.nextColor);
        assertEquals(1, Game.queueColor);
        Bitmap screen = screen();
        // The launcher draws the next colour, so its centre pixel matches the red's centre pixel.
        assertEquals(screen.getPixel(239, 133), screen.getPixel(Game.LAUNCH_X, Game.LAUNCH_Y));
        // The queued bubble sits 70 px left of and 25 px below the launcher. It matches the board
        // bubble centred at 182,166, which is row -2 at 100 + 33 * 2 = 166 px.
        assertEquals(screen.getPixel(182, 166), screen.getPixel(Game.LAUNCH_X - 70, Game.LAUNCH_Y + 25));
    }

    @Test
    public void aDragAimsTheShotWhichSnapsWhereItHitsThenThreeOfAColourPopWithTheirScoreWhatTheyHeldFallsAndTheNextLevelStarts() {
        // The red covers most of its box before the shot.
        assertTrue(notBackground(screen(), 225, 122, 255, 145) > 500);
        shoot(240, 300);
        // Aiming straight up from x 240 leaves the shot no sideways speed. Firing moves the queued
        // colour 1 up to next.
        frames(1);
        Bubble shot = flying();
        assertEquals(0, shot.kind);
        assertEquals(0, shot.velX);
        assertTrue(shot.velY < 0);
        assertEquals(1, Game.nextColor);
        // Waits up to 40 frames for the shot to take a slot; its slot is -1 while it flies.
        for (int i = 0; i < 40 && shot.slot == -1; i++) {
            frames(1);
        }
        // it hit the reds' row from below and took the cell under them: column 7, row -3
        assertSame(shot, Game.getBubbleAt(0, 7, -3));
        // Row -3 hangs at 100 + 33 * 3 = 199 px.
        assertEquals(239, shot.pixelX);
        assertEquals(199, shot.pixelY);
        // Snapping links neighbours: the shot's link 4 points at the second red it touched.
        assertSame(Game.getBubbleAt(0, 6, -2), shot.neighbors[4]);
        // Waits for the pop to score; Game.score stays 0 until then.
        for (int i = 0; i < 40 && Game.score == 0; i++) {
            frames(1);
        }
        // Three reds at 10 each give 30.
        assertEquals(30, Game.score);
        frames(3);
        assertNull(Game.getBubbleAt(0, 6, -1));
        assertNull(Game.getBubbleAt(0, 6, -2));
        // the four greens hung from the reds only
        assertEquals(4, falling());
        // An empty board wins the level.
        assertEquals(0, onBoard());
        assertEquals(Game.STATE_WON, Game.gameState);
        // the red is gone; its pop and its "10" show where it was, then leave
        assertTrue(notBackground(screen(), 225, 122, 255, 145) > 0);
        // After 40 frames the pop and its number have left the box.
        frames(40);
        assertEquals(0, notBackground(screen(), 225, 122, 255, 145));
        frames(10);
        // Ten more frames and level 1 starts, with the score kept.
        assertEquals(1, Game.levelIndex);
        assertEquals(Game.STATE_PLAY, Game.gameState);
        assertEquals(30, Game.score);
    }

    @Test
    public void aBombHitTakesItsNeighboursAlong() {
        Game.startLevel(1);
        frames(1);
        int before = onBoard();
        // the bomb: data row 2, cell 2, at 106, 166
        assertEquals(7, Game.getBubbleAt(0, 3, -2).kind);
        // The shot aims at the bomb's centre. The wait ends once specialsUsed counts the bomb, and
        // 10 more frames let the blast finish.
        shoot(106, 166);
        for (int i = 0; i < 60 && Game.specialsUsed == 0; i++) {
            frames(1);
        }
        frames(10);
        assertNull(Game.getBubbleAt(0, 3, -2));
        // The blast took more than six bubbles, not only the bomb.
        assertTrue(onBoard() < before - 6);
    }

    @Test
    public void aBubblePastTheGroundLosesTheLevelWhichStartsAgain() {
        // The level starts at score 50. The 80 set after startLevel is lost along with the level.
        Game.score = 50;
        Game.startLevel(0);
        Game.score = 80;
        // row -17 hangs at 100 + 33 * 17 = 661 px, past the ground at 640
        place(2, 0, 10, -17);
        frames(2);
        // Two frames are enough for the board check to find the bubble below the ground and mark
        // the loss.
        assertEquals(Game.STATE_LOST, Game.gameState);
        frames(50);
        // After 50 frames level 0 starts again with its six bubbles and its starting score.
        assertEquals(Game.STATE_PLAY, Game.gameState);
        assertEquals(0, Game.levelIndex);
        assertEquals(6, onBoard());
        assertEquals(50, Game.score);
    }

    @Test
    public void aShotBouncesOffTheSideWall() {
        // Aimed toward 40,560 from the press at 240,690, the shot leaves upward and to the left.
        shoot(40, 560);
        frames(1);
        Bubble shot = flying();
        assertTrue(shot.velX < 0);
        frames(12);
        // Within 12 frames it meets the left wall: one bounce is counted, the sideways speed turns
        // positive, and the shot stays at or right of 30 px.
        assertEquals(1, Game.bouncedShots);
        assertTrue(shot.velX > 0);
        assertTrue(shot.pixelX >= 30);
    }

    @Test
    public void aShotSnapsToTheSideItHitOrElseTheFreeCellNearestIt() {
        Bubble red = Game.getBubbleAt(0, 6, -1);
        // the side hit is free: taken wherever the shot is
        Bubble right = Bubble.allocate();
        // Side 0 is the right side: the new bubble takes 7,-1, and each bubble links the other,
        // the new one through side 3.
        Game.attachBubble(right, red, 0);
        assertSame(right, Game.getBubbleAt(0, 7, -1));
        assertSame(red, right.neighbors[3]);
        assertSame(right, red.neighbors[0]);
        // down-left holds the second red: the free cell nearest the shot, left of the red
        Bubble left = Bubble.allocate();
        // Positions are 16.16 fixed point, so 205 << 16 is 205 px, left of the red at 239.
        left.fixedX = 205 << 16;
        left.fixedY = 140 << 16;
        Game.attachBubble(left, red, 2);
        assertSame(left, Game.getBubbleAt(0, 5, -1));
        // down-left of the first lock lies past the left wall: down-right instead
        Bubble wall = Bubble.allocate();
        wall.fixedX = 20 << 16;
        wall.fixedY = 130 << 16;
        Game.attachBubble(wall, Game.getBubbleAt(0, 0, 0), 2);
        // Column 1 of row -1 lies at 30 + 38 * 1 - 19 = 49 px.
        assertEquals(49, wall.pixelX);
        assertSame(wall, Game.getBubbleAt(0, 1, -1));
    }

    @Test
    public void theFloodCountsTheColourFrozenOnesTooNotLockedOnesInOrder() {
        Bubble red = Game.getBubbleAt(0, 6, -1);
        place(59, 0, 5, -1);
        place(0, 1, 7, -1);
        // Visit marks and the group count start from zero, since floodCount adds to both.
        Bubble.clearLandedFlags();
        Game.groupSize = 0;
        // Three bubbles are counted: the red, the second red at 6,-2 and the kind 59 bubble at
        // 5,-1. The red at 7,-1 carrying bit 0x1 is passed over, and order numbers the visits from
        // 1.
        assertEquals(3, Game.floodCount(red, 1, 0));
        assertEquals(3, Game.groupSize);
        assertEquals(1, red.order);
        assertEquals(2, Game.getBubbleAt(0, 6, -2).order);
        // Bit 0x8000 marks visited bubbles; the green at 5,-2 is never reached.
        assertTrue((Game.getBubbleAt(0, 5, -1).flags & 0x8000) != 0);
        assertEquals(0, Game.getBubbleAt(0, 7, -1).flags & 0x8000);
        assertEquals(0, Game.getBubbleAt(0, 5, -2).flags & 0x8000);
    }

    @Test
    public void bubblesNoLongerHeldByTheTopOrALockFall() {
        Bubble blue = place(2, 0, 3, -1);
        // Removing the first red and refreshing board 0 rechecks what still hangs; the blue at
        // 3,-1 keeps its place.
        Game.removeFromBoard(Game.getBubbleAt(0, 6, -1));
        Game.refreshBoard(0, false);
        // the second red and the four greens hung from the removed red
        assertEquals(5, falling());
        assertEquals(1, onBoard());
        assertEquals(0, blue.flags & 0x2000000);
        // The fallen green no longer holds its slot.
        Bubble green = Game.getBubbleAt(0, 5, -2);
        assertNull(green);
    }
}
