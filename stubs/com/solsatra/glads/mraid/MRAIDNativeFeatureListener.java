package com.solsatra.glads.mraid;

/**
 * Stand-in for the MRAID renderer's native-feature callbacks (an outside ad-rendering library).
 */
public interface MRAIDNativeFeatureListener
{
    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJson);

    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureSendSms(String url);

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureTrackDataLoaded();
}
