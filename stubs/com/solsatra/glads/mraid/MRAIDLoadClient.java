package com.solsatra.glads.mraid;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the MRAID renderer's page client: reports the interstitial loaded when its page has
 * (then the ad's tracking ids), a page error as the renderer's error, and turns the ad's MRAID
 * calls (mraid://close, open, playVideo, createCalendarEvent, storePicture; tel: and sms: links)
 * into the interstitial's and the host's callbacks, dropping the features the host does not support.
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
        if (owner.getMraidView().readTrackingData(owner.tracking))
            owner.featureListener.mraidNativeFeatureTrackDataLoaded();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        owner.listener.mraidInterstitialReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Uri call = Uri.parse(url);
        if (url.startsWith("tel:") || url.startsWith("sms:")) {
            if (!owner.unsupported.contains(call.getScheme()))
                if (url.startsWith("tel:"))
                    owner.featureListener.mraidNativeFeatureCallTel(url);
                else
                    owner.featureListener.mraidNativeFeatureSendSms(url);
            return true;
        }
        if (!"mraid".equals(call.getScheme()))
            return false;
        String command = call.getHost();
        if ("close".equals(command))
            owner.hide();
        else if ("open".equals(command))
            owner.featureListener.mraidNativeFeatureOpenBrowser(call.getQueryParameter("url"));
        else if ("playVideo".equals(command))
            owner.featureListener.mraidNativeFeaturePlayVideo(call.getQueryParameter("url"));
        else if ("createCalendarEvent".equals(command) && !owner.unsupported.contains("calendar"))
            owner.featureListener.mraidNativeFeatureCreateCalendarEvent(call.getQueryParameter("eventJSON"));
        else if ("storePicture".equals(command) && !owner.unsupported.contains("storePicture"))
            owner.featureListener.mraidNativeFeatureStorePicture(call.getQueryParameter("url"));
        return true;
    }
}
