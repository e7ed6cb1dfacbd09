/*
 * Interstitial callbacks: loaded, shown, hidden, visibility changed, page error.
 */
package com.solsatra.glads.mraid;

import android.webkit.WebView;

/**
 * Stand-in for the MRAID renderer's interstitial callbacks (an outside ad-rendering library).
 */
public interface MRAIDInterstitialListener
{
    void mraidInterstitialLoaded(MRAIDInterstitial interstitial);

    void mraidInterstitialShow(MRAIDInterstitial interstitial);

    void mraidInterstitialHide(MRAIDInterstitial interstitial);

    void mraidInterstitialVisibilityChanged(MRAIDInterstitial interstitial, int visibility);

    void mraidInterstitialReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
