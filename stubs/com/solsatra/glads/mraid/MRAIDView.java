package com.solsatra.glads.mraid;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the MRAID renderer's ad view (an outside ad-rendering library): a plain web view
 * with the ad's tracking data; it never expands, so closing from expanded hides the interstitial.
 */
public class MRAIDView extends WebView
{
    /** The ids the ad's tracking script reports; isLoaded once it has. */
    public static class TrackingData
    {
        public boolean isLoaded;
        public String mCreativeId;
        public String mCampainId;
        public String mLocationId;
    }

    private final TrackingData trackingData = new TrackingData();
    private final MRAIDInterstitial owner;

    MRAIDView(Context context, MRAIDInterstitial owner)
    {
        super(context);
        this.owner = owner;
    }

    public TrackingData getMRAIDTrackingData()
    {
        return trackingData;
    }

    public void closeFromExpanded()
    {
        owner.hide();
    }
}
