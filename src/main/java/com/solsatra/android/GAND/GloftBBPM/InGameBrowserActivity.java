package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.glads.UrlLoader;

/**
 * The game's own browser: opens the pages ads send to "browser:" in a web view over the game;
 * back returns to the game.
 */
public final class InGameBrowserActivity extends Activity {
    /** How the ad asked for the browser (AdWebViewClient maps the SDK's state to it). */
    public static int browserType;

    private final WebViewHolder holder = new WebViewHolder();

    /** Opens the URL in a new browser screen. */
    public static void openUrl(String url) {
        Context context = DeviceInfo.getContext();
        context.startActivity(new Intent(context, InGameBrowserActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.holder.view = new WebView(this);
        // Links followed in the page stay in this browser
        this.holder.view.setWebViewClient(new WebViewClient());
        setContentView(this.holder.view);
        this.holder.view.post(new UrlLoader(this.holder, getIntent().getStringExtra("url")));
    }
}
