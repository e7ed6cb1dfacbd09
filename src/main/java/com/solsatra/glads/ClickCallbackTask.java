/*
 * Calls a named JavaScript function in the WebView with two arguments: the clicked URL, quoted as
 * a JSON string, and the programmatic config JSON. Any failure of loadUrl is swallowed.
 */
package com.solsatra.glads;

import android.webkit.WebView;

import org.json.JSONObject;

final class ClickCallbackTask implements Runnable 
{
	private ClickConfig config;
	private WebView webView;
	private String url;

	ClickCallbackTask(ClickConfig config, WebView webView, String url) 
	{
		this.config = config;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() 
	{
		try
		{
			webView.loadUrl(String.format(
				"javascript:%s(%s, %s);", 
				config.jsCallbackName,
				JSONObject.quote(url), 
				config.configJson));
		}
		catch(Exception e)
		{
		}
	}

}
