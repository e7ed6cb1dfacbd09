/*
 * Calls the page's onResume function in the full-screen web view and ignores failures.
 */
package com.solsatra.glads;

final class ResumeWebViewTask implements Runnable
{
	@Override
	public final void run()
	{

			try
			{
			FullScreenAdState.webView.loadUrl("javascript:onResume()");
			}
			catch(Exception e)
			{
				
			}
	}
}
