package com.solsatra.glads.mraid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.solsatra.glads.AdType;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MRAID renderer's interstitial (an outside ad-rendering library): loads the ad
 * into an MRAIDView, puts it over the Activity on show and takes it off on hide; the ad's MRAID
 * calls reach it as mraid:// links (MRAIDLoadClient). No mraid.js runs here.
 */
public class MRAIDInterstitial
{
    final MRAIDInterstitialListener listener;
    final MRAIDNativeFeatureListener featureListener;
    /** The ad's tracking script (gl_tracking.js), which carries its ids. */
    final String tracking;
    /** The features the host does not support; calls to them are dropped. */
    final List<String> unsupported;
    private final Context context;
    private final MRAIDView view;
    private boolean showing;

    public MRAIDInterstitial(Context context, String baseUrl, String content, String cachedId, String tracking,
            AdType type, String[] unsupportedFeatures, MRAIDInterstitialListener listener,
            MRAIDNativeFeatureListener featureListener)
    {
        this.context = context;
        this.listener = listener;
        this.featureListener = featureListener;
        this.tracking = tracking;
        this.unsupported = Arrays.asList(unsupportedFeatures);
        view = new MRAIDView(context, this);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new MRAIDLoadClient(this));
        view.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
    }

    public MRAIDView getMraidView()
    {
        return view;
    }

    public void show()
    {
        if (showing)
            return;
        showing = true;
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.mraidInterstitialShow(this);
    }

    /** Only the first hide after a show reports, so a listener that closes again does not loop. */
    public void hide()
    {
        if (!showing)
            return;
        showing = false;
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        listener.mraidInterstitialHide(this);
    }
}
