package com.solsatra.glads;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solsatra.glads.cache.AdCache;

/**
 * Puts a fetched banner at the bottom of the ad view: a web view with the banner's page client
 * (AdWebViewClient of TYPE_BANNER), shown once its page has loaded. Dropped if the banner was
 * hidden meanwhile.
 */
final class ShowBannerTask implements Runnable
{
    private String content;

    ShowBannerTask(String content)
    {
        this.content = content;
    }

    @Override
    public final void run()
    {
        ViewGroup adView = AdManager.getAdView();
        if (!AdCache.bannerVisible || FullScreenAdState.webView != null)
            return;
        WebView view = new WebView(adView.getContext());
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new AdWebViewClient(AdWebViewClient.TYPE_BANNER));
        // Hidden until the page has loaded (AdWebViewClient.onPageFinished)
        view.setVisibility(View.INVISIBLE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, adView.getResources().getDisplayMetrics());
        adView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        FullScreenAdState.setWebView(view);
        FullScreenAdState.setAdView(adView);
        FullScreenAdState.setVisible(true);
        FullScreenAdState.setReady(true);
        view.loadDataWithBaseURL(AdManager.getAdServerUrl(), content, "text/html", "UTF-8", null);
    }
}
