/*
 * Hides the full-screen ad. If the ad is visible and has a creative id, it dispatches a hide event
 * and resets the ids to -1. It then calls the page's onHide, removes and destroys the WebView, and
 * marks the state not ready.
 */
package com.solsatra.glads;

final class HideAdTask implements Runnable 
{
	@Override
	public final void run() 
	{	
		if(FullScreenAdState.isVisible())
		{
			AdEvent event = new AdEvent();
			
			if(FullScreenAdState.creativeId != -1)
			{
				event.category = 165062;
				event.action = 165064;
				event.reason = EventReasons.reasonHide;
				event.creativeId = FullScreenAdState.creativeId;
				event.campaignId = FullScreenAdState.campaignId;
				event.locationId = FullScreenAdState.locationId;
				event.eventType = 182344;
				event.detail = "0";
				// Whole seconds since startTime, for example 12,999 ms gives 12, because integer
				// division drops the fraction.
				event.elapsedSeconds = (int) ((System.currentTimeMillis() - FullScreenAdState.startTime) / 1000);
				
				AdManager.dispatchEvent(event);
				
				FullScreenAdState.creativeId = -1;
				FullScreenAdState.campaignId = -1;
				FullScreenAdState.locationId = -1;
				FullScreenAdState.setVisible(false);
			}
		}
		
		// Teardown errors are swallowed so that setReady(false) still runs.
		try
		{
			if(FullScreenAdState.webView != null)
			{
		        FullScreenAdState.webView.loadUrl("javascript:onHide()");
				AdManager.getAdView().removeView(FullScreenAdState.webView);
				FullScreenAdState.webView.destroy();
				FullScreenAdState.setWebView(null);
				FullScreenAdState.setAdView(null);
			}
		}
		catch(Exception e)
		{
		}
		
		FullScreenAdState.setReady(false);
	}
}
