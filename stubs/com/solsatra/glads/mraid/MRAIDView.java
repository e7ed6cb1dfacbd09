package com.solsatra.glads.mraid;

import android.content.Context;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** A numeric id the tracking script names, as "creative_id": "12" or creative_id=12. */
    private static final Pattern ID = Pattern.compile("(creative|campaign|location)_id[\"':=\\s]{1,5}(\\d+)");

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

    /** Takes the ids the ad's tracking script carries, as running it would; true once all three are known. */
    boolean readTrackingData(String script)
    {
        Matcher id = ID.matcher(script == null ? "" : script);
        while (id.find()) {
            if (id.group(1).equals("creative"))
                trackingData.mCreativeId = id.group(2);
            else if (id.group(1).equals("campaign"))
                trackingData.mCampainId = id.group(2);
            else
                trackingData.mLocationId = id.group(2);
        }
        trackingData.isLoaded = trackingData.mCreativeId != null && trackingData.mCampainId != null && trackingData.mLocationId != null;
        return trackingData.isLoaded;
    }
}
