/*
 * Calls the page's onPause function in the full-screen web view and ignores failures.
 */
package com.solsatra.glads;

final class PauseWebViewTask implements Runnable
{
	@Override
	public final void run()
	{
		try
		{
			FullScreenAdState.webView.loadUrl("javascript:onPause()"); // lowercase p
		}
		catch(Exception e)
		{
			
		}
	}
}
