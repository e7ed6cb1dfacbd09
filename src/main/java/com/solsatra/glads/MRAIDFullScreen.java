/*
 * Drives MRAID full-screen interstitials and reports their lifecycle as tracking events. load
 * posts a FullScreenShowTask to AdManager's ad view unless the status is 1. The listener callbacks
 * then show the loaded interstitial, update showing and the AdManager status, and open browser or
 * video intents. Elapsed time leaves out pauses: pause and a non-visible change record pauseStart,
 * and resume or becoming visible add the gap to pausedTotal. All state is static, so one
 * interstitial is handled at a time.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.solsatra.glads.mraid.MRAIDInterstitial;
import com.solsatra.glads.mraid.MRAIDInterstitialListener;
import com.solsatra.glads.mraid.MRAIDNativeFeatureListener;
import com.solsatra.glads.mraid.MRAIDView;

import java.util.Date;

public class MRAIDFullScreen implements MRAIDInterstitialListener, MRAIDNativeFeatureListener
{
    static MRAIDInterstitial interstitial = null;
    static MRAIDFullScreen instance = null;
    static boolean showing = false;

    private static long startTime = 0;
    private static long pauseStart = 0;
    private static long pausedTotal = 0;
    private static MRAIDView.TrackingData trackingData = null;

    /**
     * Names listed as unsupported; the calendar, SMS, picture and telephone callbacks below do
     * nothing.
     */
    static String[] unsupportedFeatures = { "calendar", "inlineVideo", "sms", "storePicture", "tel" };

    /**
     * Sends nothing until the tracking data has loaded. The ids are parsed from strings, so a
     * non-numeric id throws NumberFormatException to the caller. Example: shown 30 s ago with 8 s
     * paused gives 22.
     */
    private static void sendEvent(int category, int action, int reason, String label)
    {
        AdEvent evnt = new AdEvent();
        int elapsed = (int)((System.currentTimeMillis() - startTime - pausedTotal) / 1000L);

        if (trackingData != null && trackingData.isLoaded) {
            evnt.category = 165062;
            evnt.action = action;
            evnt.reason = reason;
            evnt.creativeId = Integer.parseInt(trackingData.mCreativeId);
            evnt.campaignId = Integer.parseInt(trackingData.mCampainId);
            evnt.locationId = Integer.parseInt(trackingData.mLocationId);
            evnt.eventType = 182345;
            evnt.detail = label;
            evnt.elapsedSeconds = elapsed;
            AdManager.dispatchEvent(evnt);
        }
    }

    public static void load(String ad, String cachedId, String tracking)
    {
        // With status 1 or no ad view the request is dropped silently; otherwise the show task
        // runs later on the view's UI thread.
        if (AdManager.adStatus != 1 && AdManager.getAdView() != null) {
            AdManager.getAdView().post(new FullScreenShowTask(ad, cachedId, tracking));
        }
    }

    /**
     * With an interstitial up, queues the close of its expanded view (CloseFullScreenTask) and
     * returns true; the close is queued, not yet done.
     */
    public static boolean show()
    {
        boolean hasAd = false;

        if (interstitial != null && interstitial.getMraidView() != null) {
            AdManager.getAdView().post(new CloseFullScreenTask());
            hasAd = true;
        }

        return hasAd;
    }

    /**
     * Sends the close event only when a view exists, but always clears showing and both static
     * references.
     */
    public static void close()
    {
        if (interstitial != null && interstitial.getMraidView() != null) {
            sendEvent(165062, 165065, EventReasons.reasonClose, "0");
            interstitial.hide();
        }
        showing = false;
        interstitial = null;
        instance = null;
    }

    public static boolean isShowing()
    {
        return showing;
    }

    static void setShowing(boolean isShowing)
    {
        showing = isShowing;
    }

    public static void pause()
    {
        pauseStart = System.currentTimeMillis();
        if (interstitial != null && interstitial.getMraidView() != null) {
            interstitial.getMraidView().onPause();
        }
    }

    public static void resume()
    {
        // Zero means no pause is in progress, so a resume without a pause adds nothing, and a
        // second resume adds nothing more.
        if (pauseStart != 0)
        {
            pausedTotal += System.currentTimeMillis() - pauseStart;
            pauseStart = 0;
        }
        if (interstitial != null && interstitial.getMraidView() != null) {
            interstitial.getMraidView().onResume();
        }
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial)
    {
        showing = false;
        AdManager.onAdsActivated(false, false);
        AdManager.setAdStatus(2, false);
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial)
    {
        // Works on the static interstitial, which must have a view. Otherwise nothing is shown and
        // the status is left unchanged.
        if (MRAIDFullScreen.interstitial != null && MRAIDFullScreen.interstitial.getMraidView() != null)
        {
            MRAIDFullScreen.interstitial.show();
            // Restarts the elapsed-time clock and clears the pause totals at the moment of
            // showing.
            startTime = System.currentTimeMillis();
            pausedTotal = 0;
            pauseStart = 0;
            AdManager.beginAdLoading();
            // Set only by the first ad shown since AdLoadThread last cleared it.
            if (GLAdFullScreen.firstShownAt == null)
                GLAdFullScreen.firstShownAt = new Date();
            AdManager.setAdStatus(1, false);
        }
    }

    @Override
    public void mraidInterstitialReceivedError(WebView interstitial, int errorCode, String description, String failingUrl)
    {
        AdManager.setAdStatus(2, false);
        AdManager.notifyAdEvent(MessageIds.msgLoadFailed);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial interstitial) {
        showing = true;
    }

    @Override
    public void mraidInterstitialVisibilityChanged(MRAIDInterstitial interstitial, int isVisible)
    {
        // View.VISIBLE ends a pause. Any other visibility starts one, and a repeated non-visible
        // call moves pauseStart later.
        if (isVisible == View.VISIBLE)
        {
            if (pauseStart != 0)
            {
                pausedTotal += System.currentTimeMillis() - pauseStart;
                pauseStart = 0;
            }
        } else {
            pauseStart = System.currentTimeMillis();
        }
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {}

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {}

    @Override
    public void mraidNativeFeatureOpenBrowser(String url)
    {
        try {
            // The skip event is sent before the link is opened; if startActivity fails, the
            // exception is swallowed after the event has already gone out.
            sendEvent(165062, 165064, EventReasons.reasonSkip, "0");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AdManager.getAdView().getContext().startActivity(intent);
        } catch (Exception e) {}
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url)
    {
        try {
            sendEvent(165062, 165064, EventReasons.reasonSkip, "0");
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.parse(url), "video/*");
            AdManager.getAdView().getContext().startActivity(it);
        } catch (Exception e) {}
    }

    @Override
    public void mraidNativeFeatureSendSms(String sms) {}

    @Override
    public void mraidNativeFeatureStorePicture(String url) {}

    @Override
    public void mraidNativeFeatureTrackDataLoaded() {
        if (interstitial != null && interstitial.getMraidView() != null) {
            // Loading tracking data resets the clock and sends the start event; only from this
            // point does sendEvent report anything.
            trackingData = interstitial.getMraidView().getMRAIDTrackingData();
            pausedTotal = 0;
            pauseStart = 0;
            startTime = System.currentTimeMillis();
            sendEvent(165062, 165063, 0, "0");
        }
    }
}
