/*
 * A popup chrome client built from an ad web view client and a WebView. Console messages go to the
 * parent class's handling unchanged.
 */
package com.solsatra.glads;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

final class ConsoleWebViewClient extends PopupChromeClient 
{
	ConsoleWebViewClient(AdWebViewClient webClient, WebView webView)
	{
		super(webClient, webView);
	}
	
	
    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) 
    {
        return super.onConsoleMessage(cm);
    }

}
