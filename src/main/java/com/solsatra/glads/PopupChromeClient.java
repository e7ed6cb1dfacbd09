/*
 * Handles new-window requests from the ad page. When clicks are allowed and forceWindowOpen is
 * "external", it returns a new JavaScript-enabled child WebView. That view's PopupViewClient sends
 * the child's first real URL to the owner's click handling. Otherwise it returns false and no
 * window is created.
 */
package com.solsatra.glads;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PopupChromeClient extends WebChromeClient {
	AdWebViewClient owner;
	WebView webView;
	
	@Override
	public boolean onCreateWindow (WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		
		ClickConfig config = owner.getConfig();
		if (config.isClickAllowed() && config.forceWindowOpen.equals("external")) {
			WebView childView = new WebView(webView.getContext());
			childView.getSettings().setJavaScriptEnabled(true);
			childView.setWebViewClient(new PopupViewClient(this));
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(childView);
			resultMsg.sendToTarget();

			return true;
		}
		return false;
	}

	PopupChromeClient(AdWebViewClient o, WebView w) {
		owner = o;
		webView = w;
	}
}
