package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.solsatra.adserver.AdServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad server's screens the ad pages link to: the video page with its overlay and exit prompt, the store offer. */
@RunWith(PortRunner.class)
public class AdScreensTest {
    /**
     * The local address that page, media and redirect URLs are built on; the other tests use it
     * only in strings they compare.
     */
    private static final String SERVER = "http://127.0.0.1:18765";

    /**
     * Builds the Activity with a VIEW intent carrying the link, and setup() takes it through
     * create, start and resume, as opening a deep link would.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, String link) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    /**
     * Runs main-looper tasks due within the next 50 ms of the fake clock, so posted UI work runs
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Sends a single-pointer touch at (x, 10) in the view's own coordinates; a press is a DOWN
     * followed by an UP.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * Starts a video as a page script would, naming onVideoClosed and onVideoDone as the
     * callbacks, runs the posted work, then checks that playback has begun.
     */
    private static AdServerVideos.JSInterface play(AdServerVideos videos) {
        AdServerVideos.JSInterface bridge = (AdServerVideos.JSInterface) shadowOf(videos.webView).getJavascriptInterface("Android");
        bridge.playVideo(SERVER + "/media/a1.mp4", "onVideoClosed", "onVideoDone");
        idle();
        assertTrue(videos.videoPlaying);
        return bridge;
    }

    @Test
    public void videoPlaysOverThePageAndItsButtonCloses() {
        ActivityController<AdServerVideos> screen = open(AdServerVideos.class, "adserver://videos?url=" + SERVER + "/videos/a1");
        AdServerVideos videos = screen.get();
        idle();
        // Resumed once the lock screen is gone: the page hears it
        assertEquals("javascript:onResume()", shadowOf(videos.webView).getLastLoadedUrl());
        play(videos);
        assertEquals(SERVER + "/media/a1.mp4", shadowOf(videos.videoView).getVideoURIString());
        // The latest dialog is the loading one shown while the video prepares; firing onPrepared
        // by hand must dismiss it and start playback.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(videos.videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        assertTrue(videos.videoView.isPlaying());
        // The close button is the video layout's second child; a 70×70 frame puts x=10 inside it
        // and x=200 outside.
        ImageButton close = (ImageButton) videos.videoLayout.getChildAt(1);
        close.layout(0, 0, 70, 70);
        // Released off the button: nothing closes
        touch(close, MotionEvent.ACTION_DOWN, 10);
        touch(close, MotionEvent.ACTION_UP, 200);
        assertTrue(videos.videoPlaying);
        // Down and up both inside count as a click: the video stops, the page stays attached and
        // its close callback runs.
        touch(close, MotionEvent.ACTION_DOWN, 10);
        touch(close, MotionEvent.ACTION_UP, 10);
        assertFalse(videos.videoPlaying);
        assertTrue(videos.webView.isAttachedToWindow());
        assertEquals("javascript:onVideoClosed()", shadowOf(videos.webView).getLastLoadedUrl());
        screen.pause().stop().destroy();
    }

    @Test
    public void videoEndErrorAndBackKeyReturnToThePage() {
        ActivityController<AdServerVideos> screen = open(AdServerVideos.class, "adserver://videos?url=" + SERVER + "/videos/a1");
        AdServerVideos videos = screen.get();
        play(videos);
        // Each of the three ways out ends the video and calls a page callback: completion calls
        // onVideoDone, while error and back call onVideoClosed.
        shadowOf(videos.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("javascript:onVideoDone()", shadowOf(videos.webView).getLastLoadedUrl());
        assertFalse(videos.videoPlaying);
        play(videos);
        // Error 1 is MediaPlayer's unknown error; after it the video view is dropped.
        shadowOf(videos.videoView).getOnErrorListener().onError(null, 1, 0);
        assertEquals("javascript:onVideoClosed()", shadowOf(videos.webView).getLastLoadedUrl());
        assertNull(videos.videoView);
        play(videos);
        // Loads a marker first, so the next assert proves that back itself loaded onVideoClosed
        // again.
        videos.webView.loadUrl("javascript:marker()");
        // The video view consumes back by returning true.
        assertTrue(videos.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:onVideoClosed()", shadowOf(videos.webView).getLastLoadedUrl());
        assertNull(videos.videoView);
        assertTrue(videos.webView.isAttachedToWindow());
        screen.pause().stop().destroy();
    }

    @Test
    public void exitPromptLeavesThroughThePagesLinkOrByBack() throws Exception {
        // A live server, because the exit link's redirect is followed over the network; it is
        // stopped in finally even when an assert fails.
        AdServer server = AdServer.start(SERVER + "/ads/adserver/index.php");
        try {
            ActivityController<AdServerVideos> screen = open(AdServerVideos.class, "adserver://videos?url=" + SERVER + "/videos/a1");
            AdServerVideos videos = screen.get();
            ((AdServerVideos.JSInterface) shadowOf(videos.webView).getJavascriptInterface("Android"))
                    .setExitLink("link:" + SERVER + "/redir/?from=videos&to=" + SERVER + "/promo/a1");
            // Back raises the exit prompt; its negative button closes the prompt and the Activity
            // stays open.
            videos.onBackPressed();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
            assertFalse(videos.isFinishing());
            videos.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            // The positive choice finishes the Activity only after the redirect is resolved, so
            // the loop polls for up to 200 × 10 ms, about 2 s.
            for (int i = 0; i < 200 && !videos.isFinishing(); i++) {
                Thread.sleep(10);
            }
            // The link redirected: its target opens outside the game
            assertEquals(SERVER + "/promo/a1", shadowOf(videos).getNextStartedActivity().getDataString());
            assertTrue(videos.isFinishing());
            screen.pause().stop().destroy();

            // A fresh screen with no exit link set: back pressed on the prompt itself (key up)
            // also leaves.
            screen = open(AdServerVideos.class, "adserver://videos?url=" + SERVER + "/videos/a2");
            screen.get().onBackPressed();
            idle();
            ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void storeLinkOpensTheStoreAppOrSaysItIsMissing() {
        ActivityController<AdServerInterstitial> screen = open(AdServerInterstitial.class, "adserver://interstitial?url=" + SERVER + "/interstitial/a1");
        AdServerInterstitial offer = screen.get();
        android.webkit.WebView page = (android.webkit.WebView) shadowOf(offer).getContentView();
        // The offer page loads the link's url parameter directly.
        assertEquals(SERVER + "/interstitial/a1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "skt:market://details?id=com.example.a1"));
        idle();
        assertEquals("T store application not installed...", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isFinishing());
        screen.pause().stop().destroy();

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.a2"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.store";
        app.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, app);
        screen = open(AdServerInterstitial.class, "adserver://interstitial?url=" + SERVER + "/interstitial/a2");
        page = (android.webkit.WebView) shadowOf(screen.get()).getContentView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "skt:market://details?id=com.example.a2");
        idle();
        assertEquals(store.getData(), shadowOf(screen.get()).getNextStartedActivity().getData());
        assertTrue(screen.get().isFinishing());
        // A plain http link is not taken over (false), so the page loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SERVER + "/promo/a2"));
        screen.pause().stop().destroy();
    }
}
