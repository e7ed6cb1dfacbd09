/*
 * A chrome client whose console hook only defers to the default WebChromeClient handling.
 */
package com.solsatra.glads;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleLogChromeClient extends WebChromeClient 
{
	
	
    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) 
    {
    	return super.onConsoleMessage(cm);
    }
	 
	
}
