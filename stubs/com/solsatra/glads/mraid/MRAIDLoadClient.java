package com.solsatra.glads.mraid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the MRAID renderer's page client: reports the interstitial loaded when its page has, and a
 * page error as the renderer's error.
 */
final class MRAIDLoadClient extends WebViewClient
{
    private final MRAIDInterstitial owner;

    MRAIDLoadClient(MRAIDInterstitial owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        owner.listener.mraidInterstitialLoaded(owner);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        owner.listener.mraidInterstitialReceivedError(view, errorCode, description, failingUrl);
    }
}
