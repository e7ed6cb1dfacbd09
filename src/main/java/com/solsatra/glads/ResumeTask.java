package com.solsatra.glads;

/**
 * Resumes the interstitial's page when its Activity comes back: the web view restarts once the
 * Activity has left the background (WebViewResumeThread waits for that).
 */
final class ResumeTask extends Thread
{
	@Override
	public final void run()
	{
		if (GLAdFullScreen.webView != null)
			GLAdFullScreen.startWebViewThread(GLAdFullScreen.webView);
	}
}
