package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The more-games screen as the host's menu opens it: its loading, its touches, pages and links. */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoreGamesTest {
    // Touches and looks keep off the screen's middle, where a campaign's popup may show over it
    private static final String GAMES = "http://127.0.0.1/games/";
    private ActivityController<c> host;

    @Before
    public void open() {
        host = Launch.host();
        Launch.idle(GameView.FRAME_MS * 3);
        shadowOf(host.get()).clickMenuItem(WrapperMenu.MORE_GAMES);
    }

    @After
    public void close() {
        Game.back();
        host.pause().stop().destroy();
    }

    private static void frames(int count) {
        Launch.idle(GameView.FRAME_MS * count);
    }

    private Bitmap screen() {
        View view = host.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.get().getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    // The link a frame's paint opened (the game opens links as it draws), or null
    private String opened() {
        while (shadowOf(host.get()).getNextStartedActivity() != null) {
            // what the program started before: the wrapper's permission requests
        }
        screen();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    // The link the select button opens on the page shown: the page's game
    private String selected() {
        tap(240, 610);
        String link = opened();
        return link.substring(GAMES.length(), link.indexOf('?'));
    }

    @Test
    public void theMenuOpensTheLoadingBarThenAPageWhoseSelectOpensTheLinkAndBackLeaves() {
        frames(2);
        // the bar's red fill under the loading text, half-way
        Bitmap loading = screen();
        assertEquals(0xFFFF0000, loading.getPixel(70, 403));
        assertEquals(0xFF000000, loading.getPixel(410, 403));
        frames(4);
        // the first promoted game's image, the header and the select button
        Bitmap page = screen();
        assertEquals(0xFFE53935, page.getPixel(240, 250));
        assertEquals(0xFFBBDEFB, page.getPixel(20, 60));
        assertEquals(0xFF2E7D32, page.getPixel(145, 585));
        assertNull(opened());
        tap(240, 610);
        assertEquals(GAMES + "GAM1?from=BBPM&ctg=XXXX&lg=" + GameModel.language.toUpperCase(), opened());
        host.get().onBackPressed();
        frames(1);
        assertFalse(host.get().isFinishing());
        // the game again: its background tiles where the page was
        assertNotEquals(0xFFE53935, screen().getPixel(240, 250));
        assertFalse(Game.back());
    }

    @Test
    public void touchesHitThePageImageButNotOutsideItsBoxesAndTheBackButtonLeaves() {
        frames(6);
        tap(240, 250);
        assertTrue(opened().startsWith(GAMES + "GAM1?"));
        // the header, the page's side bars and the active tab hold no box
        tap(240, 80);
        tap(82, 330);
        tap(120, 165);
        assertNull(opened());
        // a swipe to the left, off the arrows, turns the page as the right arrow does
        touch(MotionEvent.ACTION_DOWN, 300, 540);
        touch(MotionEvent.ACTION_UP, 100, 540);
        frames(1);
        assertEquals("GAM2", selected());
        tap(60, 705);
        frames(1);
        assertFalse(Game.back());
        assertFalse(host.get().isFinishing());
    }

    @Test
    public void arrowsStepThroughTheTabsPagesAndTheTabsSwitch() {
        frames(6);
        tap(440, 330);
        assertEquals("GAM2", selected());
        tap(440, 330);
        assertEquals("GAM3", selected());
        // past the first tab's last page back to its first, and back again from it
        tap(440, 330);
        assertEquals("GAM1", selected());
        tap(40, 330);
        assertEquals("GAM3", selected());
        // the second tab's pages, whose arrows stay in it
        tap(360, 165);
        assertEquals("top", selected());
        tap(440, 330);
        assertEquals("free", selected());
        tap(440, 330);
        assertEquals("top", selected());
        // back to the first tab's first promoted game
        tap(120, 165);
        assertEquals("GAM1", selected());
    }
}
