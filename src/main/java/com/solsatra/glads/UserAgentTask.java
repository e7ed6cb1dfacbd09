/*
 * Creates a temporary WebView to read its default user-agent string and stores it URL-encoded as
 * UTF-8 in AdManager.userAgent. Any failure leaves the field unchanged.
 */
package com.solsatra.glads;

import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

import java.net.URLEncoder;

final class UserAgentTask implements Runnable
{
    @Override
    public final void run() {
        try {
            WebView tmpView = new WebView(DeviceInfo.getContext());
            AdManager.userAgent = URLEncoder.encode(tmpView.getSettings().getUserAgentString(), "UTF-8");
        }
        catch (Exception e) {}
    }
}
