package com.solsatra.glads;

/**
 * Pauses the interstitial's page when its Activity goes to the background: the page hears
 * onPause() first, then the web view and its timers stop.
 */
final class PauseVideoTask implements Runnable
{
	@Override
	public final void run()
	{
		try
		{
			GLAdFullScreen.webView.loadUrl("javascript:onPause()");
			GLAdFullScreen.webView.onPause();
			GLAdFullScreen.webView.pauseTimers();
		}
		catch (Exception e)
		{
		}
	}
}
