package com.solsatra.glads;

import com.solsatra.glads.mraid.MRAIDInterstitial;

final class FullScreenShowTask implements Runnable 
{
	private String content;
	private String baseUrl;
	private String mimeType;
	
	FullScreenShowTask(String content, String baseUrl, String mimeType)
	{
		this.content = content;
		this.baseUrl = baseUrl;
		this.mimeType = mimeType;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			// This is set before construction and is cleared again below if creating or showing
			// the interstitial throws.
			MRAIDFullScreen.setShowing(true);
			
			// This one instance is passed below as both listeners.
			MRAIDFullScreen.instance = new MRAIDFullScreen();
			
			//Create interstitial
			MRAIDFullScreen.interstitial = new MRAIDInterstitial(AdManager.getAdView().getContext(), 
						AdManager.getAdServerUrl(), content, baseUrl, mimeType, AdType.FullScreen,
						MRAIDFullScreen.unsupportedFeatures, MRAIDFullScreen.instance, MRAIDFullScreen.instance);
			
			//Show interstitial
			MRAIDFullScreen.interstitial.show();
			
		}
		catch(Exception e)
		{
			MRAIDFullScreen.setShowing(false);
		}	
	}
}
