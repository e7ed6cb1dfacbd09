/*
 * Keeps static state for the full-screen web-view ad and turns its lifecycle into tracking events.
 * handleResponse parses the ad's JSON. It first sends a close event for the previous creative if
 * that one's dismissal was never reported, then stores the new ids and start time and sends a
 * start event. onDismiss sends a skip event and marks it as sent. onReady posts a task to
 * AdManager's ad view, and pause and resume do the same only while adShowing is set. All fields
 * are static, so only one ad is tracked at a time.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
final class FullScreenAdState
{
    static WebView webView = null;
    static boolean adShowing = false;

    /**
     * Wall-clock milliseconds at the last handleResponse. elapsedSeconds is measured from this
     * point and truncated to whole seconds, so 2.9 s gives 2.
     */
    public static long startTime = 0;
    /**
     * -1 means no creative is tracked yet, which suppresses the close event for a previous ad.
     */
    public static int creativeId = -1;
    public static int campaignId = -1;
    public static int locationId = -1;
    /**
     * onDismiss sets this so the next handleResponse does not report a second close for the same
     * ad.
     */
    static boolean eventSent = false;
    public static ClickConfig tracker = new ClickConfig();

    public static Date loadDate, readyDate, showDate;

    public static void handleResponse(String html)
    {
        AdEvent evnt = new AdEvent();
        JSONObject jobj = null;

        try {
            jobj = new JSONObject(html);
        }
        catch (JSONException e) {}

        // Malformed JSON is ignored: no state changes and no event is sent.
        if (jobj != null)
        {
            if (showDate == null)
                showDate = new Date();

            // report the close of the previous ad before tracking the new one
            if (!eventSent && creativeId >= 0)
            {
                evnt.category = 165062;
                evnt.action = 165065;
                evnt.reason = EventReasons.reasonNone;
                evnt.creativeId = creativeId;
                evnt.campaignId = campaignId;
                evnt.locationId = locationId;
                evnt.eventType = 182344;
                evnt.detail = "0";
                evnt.elapsedSeconds = (int)((System.currentTimeMillis() - startTime) / 1000L);
                eventSent = false;
                AdManager.dispatchEvent(evnt);
            }

            // Missing ids become -1, so the next response sends no close event for this ad.
            creativeId = jobj.optInt("creative_id", -1);
            campaignId = jobj.optInt("campaign_id", -1);
            locationId = jobj.optInt("location_id", -1);

            startTime = System.currentTimeMillis();
            eventSent = false;

            evnt.category = 165062;
            evnt.action = 165063;
            evnt.reason = EventReasons.reasonNone;
            evnt.creativeId = creativeId;
            evnt.campaignId = campaignId;
            evnt.locationId = locationId;
            evnt.eventType = 182344;
            evnt.detail = "0";
            evnt.elapsedSeconds = 0;
            AdManager.dispatchEvent(evnt);
        }
    }

    public static void onReady()
    {
        AdManager.getAdView().post(new HideAdTask());
    }

    public static void onDismiss()
    {
        AdEvent evnt = new AdEvent();
        evnt.category = 165062;
        evnt.action = 165064;
        evnt.reason = EventReasons.reasonSkip;
        evnt.creativeId = creativeId;
        evnt.campaignId = campaignId;
        evnt.locationId = locationId;
        evnt.eventType = 182344;
        evnt.detail = "0";
        evnt.elapsedSeconds = (int)((System.currentTimeMillis() - startTime) / 1000L);
        AdManager.dispatchEvent(evnt);

        eventSent = true;
    }

    public static boolean isVisible()
    {
        boolean visible = false;
        try {
            // A null webView throws, the exception is caught, and isVisible returns false until a
            // view is set.
            if (webView.getVisibility() == View.VISIBLE) {
                visible = true;
            }
        }
        catch (Exception e) {}

        return visible;
    }

    public static void pause()
    {
        if (adShowing)
            AdManager.getAdView().post(new PauseWebViewTask());
    }

    public static void resume()
    {
        if (adShowing)
            AdManager.getAdView().post(new ResumeWebViewTask());
    }

    /** The view holding the banner's web view; null once HideAdTask took it down. */
    static ViewGroup adView = null;
    /** True while a banner is loaded and ready to show. */
    static boolean ready = false;

    static void setVisible(boolean visible)
    {
        adShowing = visible;
    }

    static void setWebView(WebView view)
    {
        webView = view;
    }

    static void setAdView(ViewGroup view)
    {
        adView = view;
    }

    static void setReady(boolean isReady)
    {
        ready = isReady;
    }

}
