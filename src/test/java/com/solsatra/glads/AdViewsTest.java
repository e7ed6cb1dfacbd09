/*
 * Each test builds a fresh AdsHost after clearing NativeTracker.events and, where it needs to,
 * narrows the server's formats to one kind before calling ResourceLoader.showAd. It then drives
 * the view's callbacks by hand (page finished, URL overrides, player listeners) and checks whether
 * the view is attached, AdManager.adStatus, ResourceLoader.fullScreenAdState and the tracked
 * events. The helpers read events as arrays: last matches the category at index 0, and
 * assertAction compares index 3 with the action and index 7 with the reason.
 */
package com.solsatra.glads;

import static com.solsatra.glads.AdsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.solsatra.analytics.tracking.NativeTracker;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;
import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;
import com.solsatra.android.GAND.GloftBBPM.Start;
import com.solsatra.glads.mraid.MRAIDView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The ad views from the program's start: MRAID and VAST interstitials, the banner, the links to the ad screens. */
@RunWith(PortRunner.class)
public class AdViewsTest {
    private AdsHost ads;

    @Before
    public void start() throws Exception {
        NativeTracker.events.clear();
        ads = new AdsHost();
    }

    @After
    public void close() {
        ads.close();
    }

    /** The last tracking event of the category, or null. */
    private static Object[] last(int category) {
        Object[] found = null;
        for (Object[] event : NativeTracker.events) {
            // Goes through every event and keeps the latest match, so a later event of the same
            // category replaces an earlier one; null stays when none match.
            found = event[0].equals(Integer.valueOf(category)) ? event : found;
        }
        return found;
    }

    private static void assertAction(int action, int reason, Object[] event) {
        assertEquals(Integer.valueOf(action), event[3]);
        assertEquals(Integer.valueOf(reason), event[7]);
    }

    private VideoView video() {
        // The player is added on another thread, so the test waits for it to appear and then looks
        // it up again.
        waitFor(() -> find(ads.host.get().getWindow().getDecorView(), VideoView.class) != null);
        return find(ads.host.get().getWindow().getDecorView(), VideoView.class);
    }

    /**
     * Depth-first search that returns the first view of the type, the root included; for a view
     * that is not a group the loop condition fails at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check comes before the cast, so the cast runs only on groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mraidInterstitialShowsOpensItsLinkAndCloses() {
        // Leaves only "mraid" in the server's formats, so the answer comes in that format alone.
        ads.server.formats.retainAll(Arrays.asList("mraid"));
        ResourceLoader.showAd();
        // Waits until the interstitial exists and its view has been attached to a parent.
        waitFor(() -> MRAIDFullScreen.interstitial != null && MRAIDFullScreen.interstitial.getMraidView().getParent() != null);
        MRAIDView view = MRAIDFullScreen.interstitial.getMraidView();
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("MRAID ad a1"));
        // Calling onPageFinished by hand sets the state to 1 and tracks a start event with reason
        // 0.
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        assertEquals(1, ResourceLoader.fullScreenAdState);
        assertAction(165063, 0, last(165062));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "mraid://open?url=http://127.0.0.1:18765/promo/a1"));
        assertEquals("http://127.0.0.1:18765/promo/a1", ads.waitForStarted().getDataString());
        assertAction(165064, EventReasons.reasonSkip, last(165062));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "mraid://close"));
        assertNull(view.getParent());
        assertEquals(2, AdManager.adStatus);
        assertEquals(2, ResourceLoader.fullScreenAdState);
    }

    @Test
    public void vastVideoPlaysToItsEndAndGivesTheReward() {
        ads.server.formats.retainAll(Arrays.asList("vast"));
        ResourceLoader.showAd();
        VideoView video = video();
        assertEquals("http://127.0.0.1:18765/media/a1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(1, AdManager.adStatus);
        // The listeners are called with a null player; the prepared callback tracks the start
        // event.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertAction(165063, 0, last(165062));
        // Completion tracks action 165065, grants the reward, removes the player and leaves
        // adStatus at 2.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertAction(165065, 0, last(165062));
        assertEquals(Integer.valueOf(1), Start.gameModel.adRewards.get("gems"));
        assertNull(find(ads.host.get().getWindow().getDecorView(), VideoView.class));
        assertEquals(2, AdManager.adStatus);
    }

    @Test
    public void vastSkippedGivesNoRewardAndABadDocumentIsAFailedLoad() {
        ads.server.formats.retainAll(Arrays.asList("vast"));
        ResourceLoader.showAd();
        VideoView video = video();
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        ViewGroup player = (ViewGroup) video.getParent();
        // Clicking child 1 of the player's parent tracks a skip and then a close, in that order,
        // and grants no reward.
        player.getChildAt(1).performClick();
        int size = NativeTracker.events.size();
        assertAction(165064, EventReasons.reasonSkip, NativeTracker.events.get(size - 2));
        assertAction(165064, EventReasons.reasonClose, NativeTracker.events.get(size - 1));
        assertNull(Start.gameModel.adRewards.get("gems"));
        assertEquals(2, AdManager.adStatus);
        // A VAST document with an empty Ad fails to load, giving msgLoadFailed, and adStatus stays
        // at 2.
        VASTFullScreen.load("<VAST version=\"2.0\"><Ad/></VAST>", 1, 1, 1, false, null);
        waitFor(() -> ResourceLoader.fullScreenNotDisplayReason == MessageIds.msgLoadFailed);
        assertEquals(2, AdManager.adStatus);
    }

    @Test
    public void bannerShowsAtStartAndHidesAndComesBack() {
        // The banner's WebView is kept in FullScreenAdState.webView, and the field is null while
        // no banner is shown.
        waitFor(() -> FullScreenAdState.webView != null);
        WebView banner = FullScreenAdState.webView;
        assertTrue(banner.getParent() == AdManager.getAdView());
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Banner a1"));
        // The banner stays invisible until its page reports that it has finished loading.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        shadowOf(banner).getWebViewClient().onPageFinished(banner, null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's script reports its ids: its start goes out as a banner event
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "track:%7B%22creative_id%22%3A5%2C%22campaign_id%22%3A6%2C%22location_id%22%3A7%7D");
        assertAction(165063, 0, last(165062));
        AdManager.setBannerVisible(false);
        // Hiding clears the field, detaches the view and tracks action 165064 with reasonHide.
        waitFor(() -> FullScreenAdState.webView == null);
        assertNull(banner.getParent());
        assertAction(165064, EventReasons.reasonHide, last(165062));
        AdManager.setBannerVisible(true);
        waitFor(() -> FullScreenAdState.webView != null);
        // When shown again, the banner loads the next ad, a2.
        assertTrue(shadowOf(FullScreenAdState.webView).getLastLoadDataWithBaseURL().data.contains("Banner a2"));
        // Its close link takes it down too
        shadowOf(FullScreenAdState.webView).getWebViewClient().onPageFinished(FullScreenAdState.webView, null);
        // The page is finished first so that the banner is fully up before its "exit:" link is
        // followed.
        shadowOf(FullScreenAdState.webView).getWebViewClient().shouldOverrideUrlLoading(FullScreenAdState.webView, "exit:");
        waitFor(() -> FullScreenAdState.webView == null);
    }

    @Test
    public void adPageLinksOpenTheGamesAdScreens() {
        WebView view = new WebView(ads.host.get());
        AdWebViewClient client = new AdWebViewClient(AdWebViewClient.TYPE_FULLSCREEN);
        client.shouldOverrideUrlLoading(view, "link:adserver://videos?url=http://127.0.0.1:18765/videos/a1");
        Intent link = ads.waitForStarted();
        // resolveActivity finds the activity the adserver link maps to, and only its simple class
        // name is compared.
        String name = ads.host.get().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals("AdServerVideos", name.substring(name.lastIndexOf('.') + 1));
    }
}
