/*
 * Plays one VAST video ad and reports its start, skip, pause and close as tracking events. load
 * posts a CreateVastTask to AdManager's ad view. The constructor then stores the ids and reward
 * settings in static fields, resets the playback flags and starts a VASTPlayer with a listener on
 * the new instance. Elapsed seconds leave out paused time. A close after completion calls
 * AdManager.notifyEvent with the currency when rewardEnabled is set. finish clears instance and
 * setupDone and calls AdManager.onAdsActivated.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;

import com.solsatra.glads.vast.VASTPlayer;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

import java.util.Date;

public class VASTFullScreen
{
    static String TAG = "GLAds VAST";
    static VASTPlayer player = null;

    private static boolean setupDone = false;
    private static long startTime = 0;
    private static long pausedTotal = 0;
    private static long pauseStart = 0;
    private static boolean completed = false;
    private static boolean skipped = false;

    private static int creativeId, campaignId, locationId;
    private static String currency;
    static boolean rewardEnabled;
    private static boolean isClosing = false;
    static VASTFullScreen instance = null;

    /**
     * Every field is static, so a new instance overwrites the previous ad's ids and flags.
     * AdManager.getAdView() must be non-null here, since the player's context comes from it.
     */
    VASTFullScreen(String data, int creativeId, int campaignId, int locationId, boolean reward, String currency)
    {
        VASTFullScreen.creativeId = creativeId;
        VASTFullScreen.campaignId = campaignId;
        VASTFullScreen.locationId = locationId;
        VASTFullScreen.rewardEnabled = reward;
        VASTFullScreen.currency = currency;
        completed = false;
        skipped = false;
        pausedTotal = 0;
        pauseStart = 0;
        isClosing = false;
        setup();
        player = new VASTPlayer(AdManager.getAdView().getContext(), new VastPlayerListener(this));
        player.loadVideoWithData(data);
    }

    static void finish(boolean isAutoClose)
    {
        instance = null;
        setupDone = false;
        AdManager.onAdsActivated(isAutoClose, false);
    }

    public static void trackEvent(TRACKING_EVENTS_TYPE event)
    {
        if (GLAdFullScreen.firstShownAt == null)
            GLAdFullScreen.firstShownAt = new Date();

        AdEvent evnt = new AdEvent();
        evnt.eventType = 182346;
        evnt.campaignId = VASTFullScreen.campaignId;
        evnt.creativeId = VASTFullScreen.creativeId;
        evnt.locationId = VASTFullScreen.locationId;
        evnt.detail = "0";
        evnt.category = 165062;
        switch (event)
        {
            // start restarts the clock. complete only records completion and sends no event, and
            // other event types are ignored.
            case start:
                evnt.reason = 0;
                evnt.elapsedSeconds = 0;
                evnt.action = 165063;
                startTime = System.currentTimeMillis();
                break;
            case complete:
                completed = true;
                return;
            case close:
                // For example, a close 40 s after start with 10 s paused gives 30.
                evnt.elapsedSeconds = (int)((System.currentTimeMillis() - startTime - pausedTotal) / 1000L);
                isClosing = true;
                // A close after complete is reported with reason 0 and triggers the reward. A
                // close before it is reported with reasonClose.
                if (completed)
                {
                    evnt.action = 165065;
                    evnt.reason = 0;
                    // AdLoadThread passes reward only when a currency exists, so on that path
                    // currency is non-null here.
                    if (VASTFullScreen.rewardEnabled)
                        AdManager.notifyEvent(VASTFullScreen.currency, true);
                }
                else {
                    evnt.action = 165064;
                    evnt.reason = EventReasons.reasonClose;
                }
                break;
            default:
                return;
        }
        AdManager.dispatchEvent(evnt);
    }

    static void load(String data, int creativeId, int campaignId, int locationId, boolean reward, String currency)
    {
        if (AdManager.adStatus != 1 && AdManager.getAdView() != null) {
            AdManager.getAdView().post(new CreateVastTask(data, creativeId, campaignId, locationId, reward, currency));
        }
    }

    public static void onSkip()
    {
        skipped = true;

        AdEvent evnt = new AdEvent();
        evnt.category = 165062;
        evnt.action = 165064;
        evnt.reason = EventReasons.reasonSkip;
        evnt.creativeId = VASTFullScreen.creativeId;
        evnt.campaignId = VASTFullScreen.campaignId;
        evnt.locationId = VASTFullScreen.locationId;
        evnt.eventType = 182346;
        evnt.detail = "0";
        evnt.elapsedSeconds = (int)((System.currentTimeMillis() - startTime - pausedTotal) / 1000L);
        AdManager.dispatchEvent(evnt);
    }

    static void close()
    {
        finish(false);
    }

    public static void onPause()
    {
        // A pause is reported unless the ad is closing or was just skipped. The skip flag is used
        // up here, so only the first pause after a skip is silent.
        if (!isClosing && !skipped)
        {
            AdEvent evnt = new AdEvent();
            evnt.category = 165062;
            evnt.action = 165064;
            evnt.reason = EventReasons.reasonPause;
            evnt.creativeId = VASTFullScreen.creativeId;
            evnt.campaignId = VASTFullScreen.campaignId;
            evnt.locationId = VASTFullScreen.locationId;
            evnt.eventType = 182346;
            evnt.detail = "0";
            evnt.elapsedSeconds = (int)((System.currentTimeMillis() - startTime - pausedTotal) / 1000L);
            AdManager.dispatchEvent(evnt);
        }
        skipped = false;
        pauseStart = System.currentTimeMillis();
    }

    public static void onResume() {
        if (pauseStart != 0) {
            pausedTotal += System.currentTimeMillis() - pauseStart;
        }
    }

    /**
     * Finishes the ad when an instance exists, unlike onResume, which only updates the paused
     * time.
     */
    static void resume()
    {
        if (instance != null) {
            finish(false);
        }
    }

    @SuppressLint("NewApi")
    static void setup() {
        // setupDone becomes true only once an ad view exists; finish resets it, so the next ad
        // checks again.
        if (!setupDone)
        {
            if (AdManager.getAdView() != null)
                setupDone = true;
        }
    }
}
