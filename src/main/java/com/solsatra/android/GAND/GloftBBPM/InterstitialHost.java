package com.solsatra.android.GAND.GloftBBPM;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page client of an AdServerInterstitial: its store links ("skt:") go to the store app
 * (StoreLinkOpener), "exit:" closes it, other links load in the page.
 */
final class InterstitialHost extends WebViewClient {
    final AdServerInterstitial activity;

    InterstitialHost(AdServerInterstitial activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("skt:")) {
            this.activity.runOnUiThread(new StoreLinkOpener(this, url));
            return true;
        }
        if (url.startsWith("exit:")) {
            this.activity.finish();
            return true;
        }
        return false;
    }
}
