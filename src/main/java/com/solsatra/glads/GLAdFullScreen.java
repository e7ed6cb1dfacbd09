/*
 * Shows a full-screen HTML or video ad, either as its own Activity or as an overlay added to
 * AdManager's ad view, with all state shared through static fields. load stores the HTML, URL and
 * video flag and starts ResumeGuardThread. onCreate consumes them, and setup builds a FrameLayout
 * overlay holding one configured WebView whose JSInterface, named "Android", lets the page control
 * back-key handling and request native video playback. parseAdResponse takes the creative,
 * campaign and location IDs from the ad JSON. The report methods and onPause dispatch AdEvents to
 * AdManager only while creativeId is not -1. Lifecycle callbacks pass pause, resume and focus
 * changes to the page as javascript: URLs.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solsatra.android.wrapper.DeviceInfo;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GLAdFullScreen extends Activity
{
	public static Date adStartDate;
	public static Date adEndDate;
	/**
	 * Set only by the first parsed response that has valid JSON; nothing here resets it.
	 */
	public static Date firstShownAt;
	static FrameLayout overlayLayout;
	/**
	 * 1 for a video ad and 0 otherwise; it picks the eventType code of each dispatched event.
	 */
	private static int isVideoAd = 0;
	/**
	 * Set by reportCloseEvent and cleared in onCreate; while it is true, onPause does not send its
	 * pause event.
	 */
	static boolean closeReported = false;
    public static String adServerUrl;
    public static String adToken;
    public static String adSessionId;
	static VideoView videoView;
	static WebView webView = null;
	static RelativeLayout videoContainer;
	static ViewGroup.LayoutParams webLayoutParams = null;
	/**
	 * While true, setup returns at once, so only one overlay and WebView are built.
	 */
	static boolean webViewReady = false;
	static boolean videoPlaying = false;
	/**
	 * Set by the page through checkBackPressed; when true, the back key goes to the page's
	 * onBackPressed instead of deactivating ads.
	 */
	static boolean backPressEnabled = false;
	public static boolean inBackground = false;
	public static boolean videoFinished = false;
	public static boolean userClosedEarly = false;
	/**
	 * Start time for elapsedSeconds in every event.
	 */
	static long shownAtMillis = 0;
	/**
	 * -1 means no valid creative, and every event report is skipped.
	 */
	public static int creativeId = -1;
	private static int campaignId = -1;
	private static int locationId = -1;
	static long startTime = 0;
	/**
	 * Set with hostActivity in onCreate and cleared in onDestroy; setup and closeAdView use it to
	 * choose between the activity and the ad view.
	 */
	static boolean launchedAsActivity = false;
	static Activity hostActivity = null;
	static int pauseCount = 0;
	static
	{
		new AtomicBoolean(false);
	}
	public static ClickConfig adSettings = new ClickConfig();
	static boolean noAdData = false;

	static void load(String html, boolean isVideo, String requestedUrl, String adsId)
    {
		// Content is stored only when adStatus is not 1 and an ad view exists; otherwise the call
		// is dropped.
		if ( (AdManager.adStatus != 1) && (AdManager.getAdView() != null) )
        {
            // Held until onCreate consumes and clears them.
            htmlContent = html;
            contentUrl = requestedUrl;
            contentIsVideo = isVideo;
			
			new ResumeGuardThread().start();
		}
	}

	static void parseAdResponse(String json)
    {
		JSONObject jsonObj = null;

		AdEvent adEvent = new AdEvent();

		try
        {
			jsonObj = new JSONObject(json);
		}
        catch (JSONException e)
        {
			// On invalid JSON the IDs return to -1, so no event fires; isVideoAd and the
			// timestamps keep their previous values.
			creativeId = -1;
			campaignId = -1;
			locationId = -1;
		}
        if (jsonObj != null)
        {
			creativeId = jsonObj.optInt("creative_id", -1);
			campaignId = jsonObj.optInt("campaign_id", -1);
			locationId = jsonObj.optInt("location_id", -1);
			final String adType = jsonObj.optString("ad", "");
			// A missing "ad" key or any value other than "video" counts as a non-video ad.
			if (adType.equals("video")) isVideoAd = 1;
			else isVideoAd = 0;
			shownAtMillis = System.currentTimeMillis();
			if (firstShownAt == null)
				firstShownAt = new Date();
			// The show event is sent with an elapsed time of 0.
			if (creativeId != -1)
            {
				adEvent.category = 165062;
				adEvent.action = 165063;
				adEvent.reason = 0;
				adEvent.creativeId = creativeId;
				adEvent.campaignId = campaignId;
				adEvent.locationId = locationId;
				if(isVideoAd == 1) adEvent.eventType = 182346;
				else adEvent.eventType = 182345;
                adEvent.elapsedSeconds = 0;
                adEvent.detail = "0";
				AdManager.dispatchEvent(adEvent);
			}
		}
	}
	static String htmlContent = null;
	static String contentUrl = null;
	static boolean contentIsVideo = false;

	static void handleBackKey()
    {
		// While a video plays, JSInterface stops it. Otherwise the page handles the key if it
		// opted in, or else AdManager.onAdsActivated(false, true) runs.
		if (!videoPlaying)
        {
			if (backPressEnabled && webView != null)
            {
				try
                {
					webView.loadUrl("javascript:onBackPressed()");
				}
                catch (Exception e)
                {
				}
			}
            else AdManager.onAdsActivated(false, true);
		}
        else
        {
			JSInterface.handleBackKey();
		}
	}

	static void reportCloseEvent()
    {
        // Marks closeReported so onPause skips its own report. Integer division truncates: shown
        // at 10000 ms and closed at 14999 ms gives 4 seconds.
        if (creativeId != -1)
        {
            AdEvent obj = new AdEvent();
            obj.category=165062;
            obj.action=165064;
            obj.reason=EventReasons.reasonClose;
            obj.creativeId=creativeId;
            obj.campaignId=campaignId;
            obj.locationId=locationId;
            if(isVideoAd == 1) obj.eventType = 182346;
            else obj.eventType = 182345;
            obj.detail="0";
            obj.elapsedSeconds=(int)((System.currentTimeMillis()-shownAtMillis)/1000);
            AdManager.dispatchEvent(obj);
            closeReported=true;
        }
    }

	static void reportEndEvent()
    {
        if (creativeId != -1)
        {
            AdEvent obj = new AdEvent();
            obj.category=165062;
            // Uses the close action code when the user closed early before the video finished, and
            // the end code in every other case.
            if (userClosedEarly && !videoFinished) obj.action=165064;
            else obj.action=165065;
            obj.reason=EventReasons.reasonNone;
            obj.creativeId=creativeId;
            obj.campaignId=campaignId;
            obj.locationId=locationId;
            if(isVideoAd == 1) obj.eventType = 182346;
            else obj.eventType = 182345;
            obj.detail="0";
            obj.elapsedSeconds=(int)((System.currentTimeMillis()-shownAtMillis)/1000);
            AdManager.dispatchEvent(obj);
        }
    }

	static void reportInteraction()
    {
        if (creativeId != -1)
        {
            AdEvent obj = new AdEvent();
            obj.category=165062;
            obj.action=226049;
            obj.reason=0;
            obj.creativeId=creativeId;
            obj.campaignId=campaignId;
            obj.locationId=locationId;
            if(isVideoAd == 1) obj.eventType = 182346;
            else obj.eventType = 182345;
            obj.detail="0";
            obj.elapsedSeconds=(int)((System.currentTimeMillis()-shownAtMillis)/1000);
            AdManager.dispatchEvent(obj);
        }
    }

	static boolean canDisplay()
    {
		boolean result = false;
		try
        {
			// True unless adStatus is 2; an exception leaves the result false.
			if (AdManager.adStatus != 2) result = true;
		}
        catch (Exception e)
        {
		}
		return result;
	}

	static void startWebViewThread(WebView view)
    {
		new WebViewResumeThread(view).start();
	}

	// No poster image is produced; the video is played without one.
	static Bitmap decodePoster(String posterB64)
    {
		return null;
	}

	static void resumeWhenIdle()
    {
		videoFinished = false;
		// wait until the ad manager is idle before posting the follow-up task
		while (AdManager.paused)
        {
			try
            {
				Thread.sleep(10);
			}
            catch (InterruptedException e)
            {
			}
		}
		// The follow-up task runs on the ad view's thread 100 ms after the wait ends.
		AdManager.getAdView().postDelayed(new DelayedUiTask(), 100);
	}

	@Override
	public void onBackPressed()
    {
		handleBackKey();
	}

	static void scheduleShow()
    {
		AdManager.getAdView().post( new ShowAdTask() );
	}

	/**
	 * Finishes the host activity when neither the web view nor the video view exists;
	 * otherwise hides the ad on the ad view's thread.
	 */
	static void closeAdView()
    {
		if(webView == null && videoView == null)
        {
			// When the ad runs as an overlay and neither view exists, nothing happens.
			if (launchedAsActivity) hostActivity.finish();
		}
        else
        {
			AdManager.getAdView().post(new HideAdTask2());
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 1 while this activity lives; onDestroy sets it to 2.
        javax.microedition.midlet.c.adScreenState = 1;
		launchedAsActivity = true;
        hostActivity = this;
        Intent intent = getIntent();

        // First, check if we have essential data

        if(htmlContent == null)
		{
            // Marks that the activity closed because load supplied no HTML.
            noAdData = true;
            finish();
            return;
        }

        // Second, set the orientation
        boolean landscape = intent.getBooleanExtra("landscape", false);
        // The orientation comes from the "landscape" intent extra and defaults to sensor portrait.
        if (landscape)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Third, setup the WebView
        setup();

		closeReported = false;
		adSettings.recordTouchStart();
		// An empty URL loads the stored HTML inline with the ad server URL as its base; any other
		// URL is first mapped through the cached-page lookup.
		if (contentUrl.equals(""))
        	webView.loadDataWithBaseURL(AdManager.getAdServerUrl(), htmlContent, "text/html", "UTF-8", null);
		else
        {
			final String url = android.support.v4.a.g.getCachedPageUrl(AdType.FullScreen, contentUrl);
			webView.loadUrl(url);
		}
		// Clearing these makes a later onCreate without a new load take the noAdData exit.
		htmlContent = null;
		contentUrl = null;

		}

    @Override
	protected void onDestroy()
	{
		launchedAsActivity = false;
        hostActivity = null;
        javax.microedition.midlet.c.adScreenState = 2;
		super.onDestroy();
		new DelayedResetThread(this).start();
	}

	@Override
	protected void onPause()
	{
		inBackground = true;
        GLAdFullScreen.pauseCount++;
		// Only while adStatus is 1: send a pause event unless a close was already reported,
		// suspend a playing video, and post PauseVideoTask.
		if (AdManager.adStatus == 1)
        {
			if (!closeReported && creativeId != -1)
            {
				AdEvent obj = new AdEvent();
				obj.category = 165062;
				obj.action = 165064;
				obj.reason = EventReasons.reasonPause;
				obj.creativeId = creativeId;
                obj.campaignId = campaignId;
                obj.locationId = locationId;
			    if(isVideoAd == 1) obj.eventType = 182346;
			    else obj.eventType = 182345;
                obj.detail = "0";
				obj.elapsedSeconds = (int)((System.currentTimeMillis()-shownAtMillis)/1000);
				AdManager.dispatchEvent(obj);
			}
			if (videoPlaying && videoView != null)
            {
				try {
					videoView.suspend();
				} catch (Exception e) {
				}
			}
			if (webView != null) AdManager.getAdView().post(new PauseVideoTask());
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		inBackground = false;
		// ResumeTask starts only while adStatus is 1.
		if (AdManager.adStatus == 1)
			new ResumeTask().start();
		super.onResume();
	}

	/**
	 * Ensures onResumeActive goes to the page only after this instance sent onPauseActive.
	 */
	private boolean pausedForFocus = false;

	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		if (focus)
		{
			if (pausedForFocus)
			{
				pausedForFocus = false;
				webView.loadUrl("javascript:onResumeActive()");
			}
		}
		else {
			// Focus loss after onPause is not forwarded, because onPause already handled the
			// pause.
			if (webView != null && !inBackground)
			{
				pausedForFocus = true;
				webView.loadUrl("javascript:onPauseActive()");
			}
		}
	}

    @android.annotation.SuppressLint("NewApi")
	static void setup() {

	
		if(webViewReady == true) return;

	
		Activity activity;

		if (launchedAsActivity) activity = hostActivity;
		else activity = (Activity)DeviceInfo.getContext();

		if (AdManager.getAdView() != null)
        {
			overlayLayout = new FrameLayout(activity);

			// A black background is used when the HTML contains a closing video tag, and a
			// transparent one otherwise.
			if(htmlContent.contains("</video>"))
				overlayLayout.setBackgroundColor(Color.BLACK);
			else
				overlayLayout.setBackgroundColor(Color.TRANSPARENT);
			// As an activity the overlay becomes the content view; otherwise it fills the ad view.
			if(launchedAsActivity) hostActivity.setContentView(overlayLayout);
			else AdManager.getAdView().addView(overlayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			webView = new WebView(activity);
			webView.setVisibility(View.GONE);
		    // Alpha 1 gives an almost transparent white behind the page.
		    webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
		    webView.setVerticalScrollBarEnabled(false);
		    webView.setHorizontalScrollBarEnabled(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				webView.setSystemUiVisibility(0x1706);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				webView.setSystemUiVisibility(1792 | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAppCacheEnabled(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    			webView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener());
    		}
    		webView.setOnTouchListener(new TouchBlocker());

    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    		{
    			webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    		}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				webView.getSettings().setLoadWithOverviewMode(true);
			}

    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    		{
    			try {
    				// Called through reflection with false so the page can start media without a
    				// tap; any failure is ignored and the default stays.
    				Method method = Class.forName("android.webkit.WebSettings").getDeclaredMethod("setMediaPlaybackRequiresUserGesture", boolean.class);
		            if (!method.isAccessible())
		                method.setAccessible(true);
		            method.invoke(webView.getSettings(), false);
		        } catch (Exception e) {
		        }
    		}

			AdWebViewClient contentClient = new AdWebViewClient(AdWebViewClient.TYPE_FULLSCREEN);
			webView.setWebViewClient(contentClient);
			// With "external", the page may open windows, and ConsoleWebViewClient wraps the same
			// content client; any other value gets ConsoleLogChromeClient.
			if(adSettings.forceWindowOpen.equals("external"))
			{
				webView.getSettings().setSupportMultipleWindows(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.setWebChromeClient(new ConsoleWebViewClient(contentClient, webView) );
			}
			else webView.setWebChromeClient(new ConsoleLogChromeClient());
			if(!TextUtils.isEmpty(adSettings.userAgent)) webView.getSettings().setUserAgentString(adSettings.userAgent);

			JSInterface js = new JSInterface(activity, overlayLayout);
			// The page reaches this object as window.Android.
			webView.addJavascriptInterface(js, "Android");


			webLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			overlayLayout.addView(webView, webLayoutParams);
			webViewReady = true;
		}
	}

	static class JSInterface
	{
		/**
		 * Name of the page function stored by playVideo and called after the back key stops the
		 * video. It is static so the static handleBackKey can reach it.
		 */
		private static String pendingCallback = null;
        Context context;

		JSInterface(Context c, ViewGroup group)
        {
            context = c;
		}

		public static void handleBackKey()
        {
			// Stops playback, removes the container from the overlay, then calls the page callback
			// so the page can restore its own view.
			if (GLAdFullScreen.videoPlaying)
            {
				GLAdFullScreen.videoPlaying = false;
				GLAdFullScreen.videoView.stopPlayback();
				GLAdFullScreen.videoView = null;
				GLAdFullScreen.videoContainer.removeAllViews();
				GLAdFullScreen.overlayLayout.removeView(GLAdFullScreen.videoContainer);
				GLAdFullScreen.videoContainer = null;
				GLAdFullScreen.webView.loadUrl("javascript:" + pendingCallback + "()");
			}
		}

		@JavascriptInterface
		public void checkBackPressed(String enabledText)
        {
			// Only the exact string "true" enables back handling; null or any other text disables
			// it.
			if ((enabledText != null) && (enabledText.equals("true")))
            {
				GLAdFullScreen.backPressEnabled = true;
			}
            else
            {
				GLAdFullScreen.backPressEnabled = false;
			}
		}

		@JavascriptInterface
		public void playVideo(String videoUrl, String posterUrl, String callback, String posterB64) {
			// Requests are ignored while a video already plays. Bridge calls arrive off the UI
			// thread, so the view work is posted with runOnUiThread.
			if (!GLAdFullScreen.videoPlaying) {
				pendingCallback = callback;
				Bitmap poster = GLAdFullScreen.decodePoster(posterB64);
				((Activity) context).runOnUiThread(new PlayVideoTask(this, videoUrl, callback, posterUrl, poster));
			}
		}
	}
}
