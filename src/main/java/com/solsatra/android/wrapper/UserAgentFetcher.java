/*
 * Stores the default WebView user agent in DeviceInfo.userAgent. If creating the WebView or
 * reading its settings throws, it stores a fixed fallback string instead.
 */
package com.solsatra.android.wrapper;

import android.webkit.WebView;

final class UserAgentFetcher implements Runnable
{
    @Override
    public final void run() {
        try {
            DeviceInfo.userAgent = new WebView(DeviceInfo.getContext()).getSettings().getUserAgentString();
        }
        catch (Exception ex) {
            DeviceInfo.userAgent = "GL_EMU_001";
        }
    }
}
