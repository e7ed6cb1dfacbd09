/*
 * Polls every 10 ms until GLAdFullScreen.inBackground is false, then posts a WebViewResumeTask so
 * the WebView resumes on its own thread. A null WebView skips the post.
 */
package com.solsatra.glads;

import android.webkit.WebView;

final class WebViewResumeThread extends Thread
{
	final WebView webView;
	
	WebViewResumeThread(WebView webView)
	{
		super();
		this.webView = webView;
	}
	
	@Override
	public final void run()
	{
		while (GLAdFullScreen.inBackground)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (Exception e)
			{
				
			}
		}
		if (webView != null)
		{

			webView.post(new WebViewResumeTask(this));
		}
	}
}
