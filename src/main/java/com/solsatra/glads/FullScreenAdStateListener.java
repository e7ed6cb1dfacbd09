/*
 * Passes each full-screen ad state to ResourceLoader, then logs it by name: 0 query, 1 on screen,
 * 2 finished.
 */
package com.solsatra.glads;

import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;

public class FullScreenAdStateListener 
{
	public void handleFullScreenAdState(int fullScreenAdState)
	{
		ResourceLoader.setFullScreenAdState(fullScreenAdState);

		switch(fullScreenAdState)
		{
			case 0:
				ResourceLoader.log("SetFullscreenAdChangeCallback State FULLSCREEN_AD_STATE_QUERY");
				break;
			case 1:
				ResourceLoader.log("SetFullscreenAdChangeCallback State FULLSCREEN_AD_STATE_ON_SCREEN");
				// Once the ad is on screen, at most one queued native event is taken from
				// AdManager.pendingEvents and sent. If poll yields null, nothing is sent.
				Object[] pendingEvent = (Object[]) AdManager.pendingEvents.poll();
				if(pendingEvent != null)
				{
					AdManager.sendNativeEvent(pendingEvent);
				}
				break;
			case 2:
				ResourceLoader.log("SetFullscreenAdChangeCallback State FULLSCREEN_AD_STATE_FINISHED");
				break;
		}
	}
}
