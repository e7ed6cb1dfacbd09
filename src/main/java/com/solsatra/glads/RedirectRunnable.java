/*
 * Runs off the UI thread. It resolves a redirect URL to its Location header, keeping the original
 * when that fails. It calls openUrl with every "link:" removed, not just the first, then does the
 * banner or fullscreen close steps for the owner's type.
 */
package com.solsatra.glads;

final class RedirectRunnable implements Runnable {
	private AdWebViewClient owner;
	private String url;

	public final void run() {
		String resolved_url = AdWebViewClient.resolveRedirect(url);
		if (resolved_url == null)
			resolved_url = url;
		android.support.v4.a.g.openUrl(resolved_url.replace("link:", ""));
		if (owner.type == AdWebViewClient.TYPE_BANNER) {
			FullScreenAdState.onDismiss();
		}
		if (owner.type == AdWebViewClient.TYPE_FULLSCREEN) {
			GLAdFullScreen.reportCloseEvent();
			GLAdFullScreen.handleBackKey();
		}
	}

	RedirectRunnable(AdWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}
}
