/*
 * Records why a full-screen ad will not display in ResourceLoader.fullScreenNotDisplayReason,
 * drops one entry from AdManager.pendingEvents, and logs the reason by name. A code outside the
 * six cases handled here is still stored but not logged.
 */
package com.solsatra.glads;

import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;

public class FullScreenNotDisplayListener 
{
	public void handleFullScreenNotDisplay(int fullScreenNotDisplayReason)
	{
		ResourceLoader.fullScreenNotDisplayReason = fullScreenNotDisplayReason;
		// FullScreenAdStateListener sends the head of pendingEvents once an ad reaches the screen;
		// here that head is discarded unsent because no ad will appear.
		AdManager.pendingEvents.poll();
		switch(fullScreenNotDisplayReason)
		{
			case 207942:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_TIMEOUT");
				break;
			
			case 207943:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_NETWORK_ERROR");
				break;
					
			case 207944:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE");
				break;
					
			case 207956:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_NONE");
				break;
				
			case 209321:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_INVALID_FORMAT");
				break;
			
			case 212346:
				ResourceLoader.log("SetFullScreenAdWillNotDisplayCallback FullScreen AD_NOT_DISPLAY_REASON_CANCELLED");
				break;
					
		}
	}
}
