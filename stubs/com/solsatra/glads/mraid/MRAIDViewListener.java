package com.solsatra.glads.mraid;

import android.webkit.WebView;

/**
 * Stand-in for the MRAID renderer's view callbacks (an outside ad-rendering library).
 */
public interface MRAIDViewListener
{
    void mraidViewLoaded(MRAIDView view);

    void mraidViewExpand(MRAIDView view);

    void mraidViewClose(MRAIDView view);

    boolean mraidViewResize(MRAIDView view, int width, int height, int offsetX, int offsetY);

    void mraidViewVisibilityChanged(int visibility);

    void mraidViewReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
