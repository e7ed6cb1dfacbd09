/*
 * Takes the first non-blank URL a popup child starts loading and runs it through the owner's
 * parseUrl and shouldLoad against the main ad WebView. It then destroys the child.
 */
package com.solsatra.glads;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PopupViewClient extends WebViewClient {
	private PopupChromeClient parent;
	PopupViewClient(PopupChromeClient p) {
		parent = p;
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (!url.equals("about:blank")) {
			TrackingUrl turl = parent.owner.parseUrl(url);
			parent.owner.shouldLoad(parent.webView, turl.url, turl.retryable);
			view.destroy();
		}
	}
}
