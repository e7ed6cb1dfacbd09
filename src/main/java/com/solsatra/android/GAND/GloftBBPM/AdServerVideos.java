package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solsatra.glads.AdWebViewClient;

/**
 * The ad server's video page, opened from an ad page by a link to adserver://videos?url=PAGE. The
 * page plays its videos over itself through its script bridge "Android" (JSInterface); back asks
 * before leaving (ExitPrompt).
 */
public final class AdServerVideos extends Activity {
    /** True while a video plays over the page (VideoOverlaySetup and its listeners). */
    boolean videoPlaying;
    RelativeLayout videoLayout;
    VideoView videoView;
    /** What the screen shows without a video: the page. */
    View defaultView;
    WebView webView;
    /** The link the page offers to leave by (JSInterface.setExitLink); null to just leave. */
    String exitLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new KeyInterceptWebView(this, this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new SilentChromeClient(this));
        // Links followed in the page stay here
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.addJavascriptInterface(new JSInterface(this), "Android");
        this.defaultView = this.webView;
        setContentView(this.defaultView);
        this.webView.loadUrl(getIntent().getData().getQueryParameter("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoPlaying && this.videoView != null) {
            this.videoView.suspend();
        }
        this.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video and the page come back once the lock screen has gone
        new KeyguardWaiter(this).start();
    }

    @Override
    public void onBackPressed() {
        runOnUiThread(new ExitPrompt(this));
    }

    void exit() {
        finish();
    }

    /** The app's string of that resource name, or the name when there is none. */
    static String getLocalizedString(AdServerVideos videos, String name) {
        int id = videos.getResources().getIdentifier(name, "string", videos.getPackageName());
        return id == 0 ? name : videos.getString(id);
    }

    /** Where a redirecting link leads (its Location); null when it does not redirect. Blocks. */
    static String resolveLinkUrl(AdServerVideos videos, String link) {
        return AdWebViewClient.resolveRedirect(link.replace("link:", ""));
    }

    /** Opens the link outside the game and leaves the videos. */
    static void openLink(AdServerVideos videos, String url) {
        videos.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        videos.exit();
    }

    /** The page's script bridge. */
    static final class JSInterface {
        final AdServerVideos videos;
        final Context context;

        JSInterface(AdServerVideos videos) {
            this.videos = videos;
            this.context = videos;
        }

        /** Plays the video over the page; at its end the page's completion callback runs, on an error or a close its error callback. */
        @JavascriptInterface
        public void playVideo(String url, String errorCallback, String completionCallback) {
            if (!this.videos.videoPlaying) {
                this.videos.runOnUiThread(new VideoOverlaySetup(this, url, errorCallback, completionCallback, closeImage(this.videos)));
            }
        }

        @JavascriptInterface
        public void setExitLink(String link) {
            this.videos.exitLink = link;
        }
    }

    /** The close button's face: a red square with the word on it (no art here). */
    static Bitmap closeImage(Context context) {
        int size = (int) (70 * context.getResources().getDisplayMetrics().density);
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(image);
        canvas.drawColor(Color.rgb(200, 30, 30));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.videos_close), size / 2f, size / 2f + size / 12f, paint);
        return image;
    }
}
