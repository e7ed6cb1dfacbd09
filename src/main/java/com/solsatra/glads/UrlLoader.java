/*
 * When run, calls loadUrl with url on the holder's view field. Any exception, such as a null
 * holder or view, is swallowed.
 */
package com.solsatra.glads;

import com.solsatra.android.GAND.GloftBBPM.WebViewHolder;

public final class UrlLoader implements Runnable
{
    private WebViewHolder webView;
    private String url;

    public UrlLoader(WebViewHolder wv, String u)
    {
        webView = wv;
        url = u;
    }

    public final void run()
    {
        try
        {
            this.webView.view.loadUrl(this.url);
        }
        catch (Exception e) {}
    }
}
