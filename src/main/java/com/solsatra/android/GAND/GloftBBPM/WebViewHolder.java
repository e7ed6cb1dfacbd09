package com.solsatra.android.GAND.GloftBBPM;

import android.webkit.WebView;

/**
 * Holds a web view that is made after the task that loads it (UrlLoader) was created.
 */
public final class WebViewHolder {
    public WebView view;
}
