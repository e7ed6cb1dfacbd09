/*
 * Forwards an ad-availability notification for a location to ResourceLoader, then logs the status
 * by name: 0 not available, 1 available with capping reached, 2 available. Forwarding comes before
 * the switch, so a status outside 0 to 2 is still forwarded, just not logged.
 */
package com.solsatra.glads;

import com.solsatra.android.GAND.GloftBBPM.ResourceLoader;

/**
 * Receives ad availability notifications for a location and forwards them.
 */
public class AdAvailableListener
{    		
	public void onAdAvailable(String location, int status) 
	{
		ResourceLoader.log("onNotifyAdAvailableCallback: location: " + location);
		
		ResourceLoader.notifyAdAvailable(location, status);
		
		switch(status)
        {
        	case 0:
        		ResourceLoader.log("onNotifyAdAvailableCallback: adAvailability: AD_NOT_AVAILABLE");
        		break;
        	
        	case 1:
        		ResourceLoader.log("onNotifyAdAvailableCallback: adAvailability: AD_AVAILABLE_CAPPING_REACHED");
        		break;
        	
        	case 2:
        		ResourceLoader.log("onNotifyAdAvailableCallback: adAvailability: AD_AVAILABLE");
        		break;
        }
	}
}
