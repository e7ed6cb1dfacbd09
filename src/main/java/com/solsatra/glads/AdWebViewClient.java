/*
 * Decides how URLs loaded in an ad WebView are handled. handleUrl consumes URLs with known
 * pseudo-scheme prefixes (exit:, track:, link:, play:, goto:, browser: and others) and store or
 * redirect links; it returns false for anything else. Other URLs go through shouldLoad when the
 * click config allows. shouldLoad reports the click, may start partner tracking, prepends the
 * config's prefixUrl and runs handleUrl again. The type set by the constructor picks banner
 * callbacks (FullScreenAdState, AdManager.processLoad) or fullscreen callbacks (GLAdFullScreen,
 * AdManager.onAdsActivated) throughout. pageError is static, so all instances share it.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.GAND.GloftBBPM.InGameBrowserActivity;
import com.solsatra.android.wrapper.DeviceInfo;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

public class AdWebViewClient extends WebViewClient {
	/**
	 * With any value other than TYPE_BANNER or TYPE_FULLSCREEN, such as TYPE_NONE, every type
	 * check below does nothing, and getConfig returns FullScreenAdState.tracker.
	 */
	int type = 0;
	private static int TYPE_NONE = 0;
	public static int TYPE_BANNER = 1;
	public static int TYPE_FULLSCREEN = 2;
	public static boolean pageError;

	/**
	 * bSuccess only reaches the fullscreen path; banners call processLoad whatever the outcome.
	 */
	private void handleExit(boolean bSuccess) {
		if (type == TYPE_BANNER) {
			AdManager.processLoad();
		} else if (type == TYPE_FULLSCREEN) {
			AdManager.onAdsActivated(bSuccess, false);
		}
	}

	/**
	 * Returns true when the URL matched a branch and was consumed, false so the caller can fall
	 * back. The "exit:checkreward:" test must come before "exit:" because the shorter prefix also
	 * matches it.
	 */
	private boolean handleUrl(WebView view, String url) {
		boolean b = true;
		if (url.startsWith("exit:checkreward:")) {
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportEndEvent();
			}
			String rewards = url.replace("exit:checkreward:", "");
			// Example: "exit:checkreward:gold:delivered:1" splits to ["gold","delivered","1"] and
			// gives notifyEvent("gold", true), while "exit:checkreward:gold" gives one element and
			// also true. Two parts, or three without "delivered", notify nothing, but the exit
			// below still runs.
			String[] arr = rewards.split("[:]");
			if (arr.length == 1) {
				AdManager.notifyEvent(arr[0], true);
			}
			if (arr.length == 3) {
				if (arr[1].equals("delivered")) {
					if (arr[2].equals("1")) {
						AdManager.notifyEvent(arr[0], true);
					} else {
						AdManager.notifyEvent(arr[0], false);
					}
				}
			}
			view.stopLoading();
			// The checkreward exit reports success even if no event was notified; plain exit: and
			// unavailable: report failure.
			handleExit(true);
			// creativeId is reset on both exit paths and on goto:, but not on unavailable:, link:,
			// play: or browser:.
			GLAdFullScreen.creativeId = -1;
		} else if (url.startsWith("exit:")) {
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportEndEvent();
			}
			view.stopLoading();
			handleExit(false);
			GLAdFullScreen.creativeId = -1;
		} else if (url.startsWith("unavailable:")) {
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportEndEvent();
			}
			// ad error
			view.stopLoading();
			handleExit(false);
		} else if (url.startsWith("track:")) {
			String replacedurl = url.replace("track:", "");
			// The track: payload arrives URL-encoded (see shouldLoad) and is decoded before it is
			// parsed.
			replacedurl = URLDecoder.decode(replacedurl);
			if (type == TYPE_BANNER) {
				FullScreenAdState.handleResponse(replacedurl);
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.parseAdResponse(replacedurl);
			}
		} else if (url.startsWith("link:")) {
			// navigate to url
			android.support.v4.a.g.openUrl(url.replaceFirst("link:", ""));
			if (type == TYPE_BANNER) {
				FullScreenAdState.onDismiss();
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportCloseEvent();
				GLAdFullScreen.handleBackKey();
			}
		} else if (url.startsWith("play:")) {
			// launch the installed app with this package name
			String pckgName = url.replace("play:", "");
			String[] splitString = pckgName.split("[?]");
			// Text after the first '?' is dropped, e.g. "play:com.example.app?ref=x" gives
			// "com.example.app".
			pckgName = splitString[0];
			try {
				Intent i = new Intent(Intent.ACTION_MAIN);
				// If the package has no launch intent, this returns null and addCategory throws
				// into the empty catch; the close and dismiss steps below still run.
				i = AdManager.getAdView().getContext().getPackageManager()
						.getLaunchIntentForPackage(pckgName);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				AdManager.getAdView().getContext().startActivity(i);
			} catch (Exception e) {
			}
			if (type == TYPE_BANNER) {
				FullScreenAdState.onDismiss();
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportCloseEvent();
				GLAdFullScreen.handleBackKey();
			}
		} else if (url.startsWith("goto:")) {
			String new_url = url.replaceFirst("goto:", "");
			AdManager.onSuspendNoop();
			android.support.v4.a.g.openUrl(new_url);
			if (type == TYPE_BANNER) {
				FullScreenAdState.onDismiss();
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportCloseEvent();
				GLAdFullScreen.handleBackKey();
			}
			GLAdFullScreen.creativeId = -1;
		} else if (url.startsWith("browser:")) {
			// navigate to url
			if (type == TYPE_BANNER) {
				FullScreenAdState.onDismiss();
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportCloseEvent();
			}
			String new_url = url.replaceFirst("browser:", "");
			// Maps the default state 1 to 2, 2 to 1 and 20 to 4; any other value is passed through
			// unchanged.
			int browserType = AdManager.getDefaultState();
			if (browserType == 1) {
				browserType = 2;
			} else if (browserType == 2) {
				browserType = 1;
			} else if (browserType == 20) {
				browserType = 4;
			}
			InGameBrowserActivity.browserType = browserType;
			InGameBrowserActivity.openUrl(new_url);
		} else if (url.startsWith("market://") || url.startsWith("amzn://")
				|| url.contains("www.amazon.com")
				|| url.contains("play.google.com")) {
			// Store links are matched by scheme or by a host substring anywhere in the URL.
			android.support.v4.a.g.openUrl(url);
			if (type == TYPE_BANNER) {
				FullScreenAdState.onDismiss();
			}
			if (type == TYPE_FULLSCREEN) {
				GLAdFullScreen.reportCloseEvent();
				GLAdFullScreen.handleBackKey();
			}
		} else if (url.contains("/redir/?from") && !url.contains("ctg=PLAY")) {
			// resolve the redirect off the UI thread
			new Thread(new RedirectRunnable(this, url)).start();

		} else if (url.startsWith("pauseusermusic:")) {
			AdManager.pauseMusicForAd();
		} else if (url.startsWith("resumevideo:")) {
			// consumed without further action
		} else if (url.startsWith("videocomplete:")) {
			GLAdFullScreen.videoFinished = true;
			GLAdFullScreen.reportInteraction();
		} else if (url.startsWith("modalwebview:")) {
			android.support.v4.a.g.openInDialog(view, url.replaceFirst("modalwebview:", ""));
		} else
			b = false;
		return b;
	}

	/**
	 * Sends one GET with redirect following off and returns the Location header. Returns null on
	 * any exception or when the header is absent. DeviceInfo.onRequestFinished runs in every case,
	 * after the connection is closed.
	 */
	public static String resolveRedirect(String urlstr) {
		HttpURLConnection conn = null;
		String location = null;
		try {
			URL url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(false);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.connect();

			location = conn.getHeaderField("Location");
		} catch (MalformedURLException e) {

		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		DeviceInfo.onRequestFinished();
		return location;
	}

	public final boolean shouldLoad(WebView view, String str, boolean retryable) {
		String resolved_url;
		final ClickConfig config = getConfig();
		try {
			resolved_url = config.prefixUrl.equals("link:")
					|| config.prefixUrl.equals("browser:") ? str
					: URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the URL is consumed without a click report or tracking.
			return true;
		}

		// The click callback is queued on the view's UI thread rather than run inline.
		view.post(new ClickCallbackTask(config, view, str));

		if (retryable) {
			// The thread gets its own shallow copy, so later changes to the config's list do not
			// affect it.
			Vector<String> partner_urls = (Vector<String>) config.partnerClickUrls
					.clone();
			new PartnerTrackingThread(config, partner_urls).start();
		}

		str = config.prefixUrl + resolved_url;

		// If the prefixed URL matches no handleUrl branch, the result is false and the WebView
		// loads the original URL.
		return handleUrl(view, str);
	}

	public final TrackingUrl parseUrl(String url) {
		ClickConfig config = getConfig();
		// Non-programmatic configs keep the URL and mark it retryable. Programmatic configs strip
		// a leading link: or browser: and mark it not retryable, which skips partner tracking in
		// shouldLoad.
		if (!config.programmatic) {
			return new TrackingUrl(url, true);
		} else if (url.startsWith("link:"))
			return new TrackingUrl(url.replaceFirst("link:", ""), false);
		else if (url.startsWith("browser:"))
			return new TrackingUrl(url.replaceFirst("browser:", ""), false);
		return new TrackingUrl(url, true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.setVisibility(View.VISIBLE);
		if (type == TYPE_BANNER) {
			AdManager.synchronizedNoop();
			AdManager.updateAdStatus(1);
			FullScreenAdState.startTime = System.currentTimeMillis();
		}
		if (type == TYPE_FULLSCREEN) {
			AdManager.beginAdLoading();
			AdManager.setAdStatus(1, false);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// pageError is static, so the most recent start or error in any instance decides its
		// value.
		pageError = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		pageError = true;
		if (type == TYPE_BANNER) {
			AdManager.updateAdStatus(2);
		}
		if (type == TYPE_FULLSCREEN) {
			AdManager.notifyAdEvent(MessageIds.msgLoadFailed);
		}
		// For banners this follows status 2 with processLoad; for fullscreen it follows the
		// load-failed message with onAdsActivated(false, false).
		handleExit(false);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public final ClickConfig getConfig() {
		if (type == TYPE_FULLSCREEN)
			return GLAdFullScreen.adSettings;
		return FullScreenAdState.tracker;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean b = false;

		// about:blank is always loaded by the WebView itself.
		if (url.equals("about:blank"))
			return b;

		TrackingUrl parsedurl = parseUrl(url);

		if (handleUrl(view, parsedurl.url)) {
			b = true;
		} else if (getConfig().isClickAllowed()) {
			b = shouldLoad(view, parsedurl.url, parsedurl.retryable);
		}
		return b;
	}

	AdWebViewClient(int type) {
		this.type = type;
	}
}
