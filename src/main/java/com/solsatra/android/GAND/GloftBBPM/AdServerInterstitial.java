package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * The ad server's interstitial page in a screen of its own, opened from an ad page by a link to
 * adserver://interstitial?url=PAGE; its links are handled by InterstitialHost.
 */
public final class AdServerInterstitial extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        page.setWebViewClient(new InterstitialHost(this));
        setContentView(page);
        page.loadUrl(getIntent().getData().getQueryParameter("url"));
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The intent that opens the store link, or null when no app on the device opens it. */
    static Intent createStoreIntent(Context context, Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /** A store link ends the interstitial, opened or not. */
    static void closeAfterLink(AdServerInterstitial interstitial) {
        interstitial.finish();
    }
}
