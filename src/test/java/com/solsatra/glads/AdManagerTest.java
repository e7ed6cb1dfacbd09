/*
 * Exercises AdManager against the local ad server that AdsHost starts together with the game. The
 * tests cover the init request, cache and offline-pack downloads, an interstitial in
 * GLAdFullScreen, the offline fallback, the reasons reported for refused and unreadable answers,
 * clicks in AdWebViewClient, the installed-apps report, the encrypted request body and turning
 * tracking off. Before each test, NativeTracker.events is cleared and a fresh AdsHost is built, so
 * event indexes count only that test; close tears the host down. Downloads and answers arrive on
 * other threads, so most checks wait through AdsHost.waitFor.
 */
package com.solsatra.glads;

import static com.solsatra.glads.AdsHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solsatra.analytics.tracking.NativeTracker;
import com.solsatra.android.GAND.GloftBBPM.InGameBrowserActivity;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;
import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;
import com.solsatra.android.GAND.GloftBBPM.Start;
import com.solsatra.android.wrapper.CipherUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class AdManagerTest {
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

    private File cached(String path) {
        // Cached ad packs live in the cache directory, one folder per ad id.
        return new File(ads.host.get().getCacheDir(), "glads/caches/fullscreenads/" + path);
    }

    private File offline(String path) {
        // Offline packs live in the files directory, one folder per ad id.
        return new File(ads.host.get().getFilesDir(), "glads/offline/fullscreen/" + path);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            // A file that cannot be read gives an empty string, so waits on its content keep
            // polling instead of failing with an exception.
            return "";
        }
    }

    @Test
    public void startSendsTheGameAndFillsTheCaches() {
        // The server keeps the last query of each request kind, and the init request carries the
        // game code.
        assertEquals("BBPM", ads.server.lastQuery.get("event=init").get("game"));
        assertEquals(40, AdManager.userContentData.length());
        // Waits until both cached ads and a2's offline pack have their tag files written.
        waitFor(() -> cached("a1/__hashTag").exists() && cached("a2/__hashTag").exists() && offline("a2/a2_0.tag").exists());
        assertEquals("logo a1", read(cached("a1/logo.txt")));
        assertTrue(read(cached("a1/index.html")).contains("<h1>Ad a1</h1>"));
        // The next fetch sends the stored ETag: the server answers 304 and the pack stays
        String tag = read(offline("a1/a1_0.tag"));
        // Counts the fetches of a1's offline page first, so exactly one more request is expected
        // after the refetch.
        int fetches = ads.server.hits.get("GET /off/a1.html").intValue();
        AdManager.fetchOfflineInterstitials();
        assertEquals(Integer.valueOf(fetches + 1), ads.server.hits.get("GET /off/a1.html"));
        assertEquals(tag, read(offline("a1/a1_0.tag")));
        assertTrue(offline("a1/a1_0.html").exists());
    }

    @Test
    public void interstitialOpensShowsAndClosesWithTheReward() throws Exception {
        waitFor(() -> cached("a2/__hashTag").exists());
        // showAd only starts GLAdFullScreen; ads.open takes the intent it started and builds that
        // activity.
        ResourceLoader.showAd();
        ActivityController<GLAdFullScreen> ad = ads.open(GLAdFullScreen.class);
        WebView page = GLAdFullScreen.webView;
        // A cached ad comes by its id: the page is the cache's index.html
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("file://.*/glads/caches/fullscreenads/a[12]/index.html"));
        // The show counts an impression of that ad in its __info (the last of its four numbers)
        File info = cached(shadowOf(page).getLastLoadedUrl().replaceAll(".*/(a[12])/index.html", "$1/__info"));
        // The count is written on another thread, so the test waits until the last number reads 1.
        waitFor(() -> read(info).endsWith(" 1"));
        // Robolectric's WebView does not load pages, so onPageFinished is called by hand, and that
        // sets adStatus and fullScreenAdState to 1.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(1, AdManager.adStatus);
        assertEquals(1, ResourceLoader.fullScreenAdState);
        // The exit URL names the reward "gems" with an amount of 1; afterwards the activity
        // finishes, adStatus becomes 2 and the reward is recorded on the game model.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "exit:checkreward:gems:delivered:1");
        waitFor(() -> ad.get().isFinishing());
        assertEquals(2, AdManager.adStatus);
        assertEquals(Integer.valueOf(1), Start.gameModel.adRewards.get("gems"));
        // The last two tracking events have categories 219666 and 219672, in that order.
        assertEquals(219666, NativeTracker.events.get(NativeTracker.events.size() - 2)[0]);
        assertEquals(219672, NativeTracker.events.get(NativeTracker.events.size() - 1)[0]);
        ad.pause().stop().destroy();
    }

    @Test
    public void offlineFallbackShowsAStoredPackWhenTheServerIsDown() throws Exception {
        waitFor(() -> offline("a2/a2_0.html").exists());
        // With the server stopped the live request fails, so the page shown is an offline pack
        // passed through loadDataWithBaseURL rather than a file URL.
        ads.server.stop();
        ResourceLoader.showAd();
        ActivityController<GLAdFullScreen> ad = ads.open(GLAdFullScreen.class);
        assertTrue(shadowOf(GLAdFullScreen.webView).getLastLoadDataWithBaseURL().data.contains("<h1>Ad a"));
        // A bare "exit:" with no reward still closes the activity.
        shadowOf(GLAdFullScreen.webView).getWebViewClient().shouldOverrideUrlLoading(GLAdFullScreen.webView, "exit:");
        waitFor(() -> ad.get().isFinishing());
        ad.pause().stop().destroy();
    }

    @Test
    public void refusedAndUnreadableAnswersReachTheGameAsReasons() {
        // A cap of 0 for "main_menu" makes the server refuse the ad, and the reason that reaches
        // the game is msgExit.
        ads.server.caps.put("main_menu", Integer.valueOf(0));
        ResourceLoader.showAd();
        waitFor(() -> ResourceLoader.fullScreenNotDisplayReason == MessageIds.msgExit);
        assertEquals(2, AdManager.adStatus);
        // A server that answers with something other than JSON
        String url = AdManager.adServerUrl;
        // adServerUrl is static, so it is restored in finally to keep later tests on the real
        // endpoint.
        AdManager.adServerUrl = url.replace("/ads/adserver/index.php", "/promo/x");
        try {
            AdManager.loadAdsAsync("broken");
            ResourceLoader.showAd();
            waitFor(() -> ResourceLoader.fullScreenNotDisplayReason == MessageIds.msgLoadFailed);
            waitFor(() -> ResourceLoader.adAvailability.get("broken") != null);
            // A failed load records availability 0 for the "broken" location.
            assertEquals(Integer.valueOf(0), ResourceLoader.adAvailability.get("broken"));
            assertEquals(2, AdManager.adStatus);
        } finally {
            AdManager.adServerUrl = url;
        }
    }

    @Test
    public void clicksOpenTheBrowserTheStoreAndRedirects() {
        WebView view = new WebView(ads.host.get());
        AdWebViewClient client = new AdWebViewClient(AdWebViewClient.TYPE_FULLSCREEN);
        // The "browser:" prefix opens InGameBrowserActivity with the rest of the URL as its "url"
        // extra, and the client reports the link as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "browser:http://127.0.0.1:18765/promo/a1"));
        Intent browser = ads.waitForStarted();
        assertEquals(InGameBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/promo/a1", browser.getStringExtra("url"));
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=game.one"));
        // A market link is started as an intent carrying that URL as its data.
        assertEquals("market://details?id=game.one", ads.waitForStarted().getDataString());
        // The redirect is resolved without following it; its target opens outside the game
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18765/redir/?from=ad&to=market://details?id=game.two"));
        assertEquals("market://details?id=game.two", ads.waitForStarted().getDataString());
        // A plain http link returns false, which leaves the WebView to load it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18765/promo/a2"));
    }

    @Test
    public void installedAppsCheckReportsTheAppsBothListsName() {
        waitFor(() -> !ads.server.appStatus.isEmpty());
        // The server recorded one app-status report, and it reads "[102]".
        assertEquals("[102]", ads.server.appStatus.get(0));
    }

    @Test
    public void requestIsTheQueryEncrypted() {
        String body = AdManager.buildEncryptedQuery("&cached=[\"a1\"]");
        assertTrue(body.startsWith("enc=1&data="));
        // "enc=1&data=" is 11 characters long, so substring(11) is the cipher text; trim drops the
        // space padding that decrypt leaves.
        String query = CipherUtil.decrypt(body.substring(11)).trim();
        assertTrue(query.startsWith("game=BBPM&os=android&"));
        // The extra query passed in is appended after can_pause_music and before ucd and
        // user_agent.
        assertTrue(query.contains("&can_pause_music=1&cached=[\"a1\"]&ucd=" + AdManager.userContentData + "&user_agent="));
    }

    @Test
    public void trackingOffSendsOnlyTheAdAndVolumeEvents() {
        // The switch is static, so finally turns tracking back on for later tests.
        AdManager.setSendTracking(false);
        try {
            AdEvent request = new AdEvent();
            // An event with only category 219666 set must not be sent while tracking is off, as
            // the loop at the end checks.
            request.category = 219666;
            AdManager.dispatchEvent(request);
            AdEvent start = new AdEvent();
            start.category = 165062;
            start.action = 165063;
            start.detail = "";
            AdManager.dispatchEvent(start);
        } finally {
            AdManager.setSendTracking(true);
        }
        Object[] last = NativeTracker.events.get(NativeTracker.events.size() - 1);
        assertEquals(165062, last[0]);
        // The start event still goes out, and the empty detail it was given arrives as "N/A" at
        // index 2.
        assertEquals("N/A", last[2]);
        assertEquals(165063, last[3]);
        for (Object[] event : NativeTracker.events) {
            assertFalse(Integer.valueOf(219666).equals(event[0]));
        }
    }
}
