/*
 * Posted by WebViewResumeThread. On the WebView's thread it resumes the owner's WebView and its
 * timers, ignoring any failure.
 */
package com.solsatra.glads;

final class WebViewResumeTask implements Runnable
{
	private WebViewResumeThread owner;
	
	WebViewResumeTask(WebViewResumeThread owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		try
		{
			owner.webView.onResume();
			owner.webView.resumeTimers();
			
		}
		catch (Exception e)
		{
			
		}
		
	}
}
