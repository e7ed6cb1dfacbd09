/*
 * Routes VAST player callbacks to AdManager. When ready it sets status 1, begins loading and
 * plays. On error it sets status 2, sends load-failed and closes. On close it finishes using the
 * reward flag.
 */
package com.solsatra.glads;

import com.solsatra.glads.vast.VASTPlayer.VASTPlayerListener;

final class VastPlayerListener implements VASTPlayerListener
{
	VastPlayerListener(VASTFullScreen vastFullScreen)
	{}
   	
	@Override
	public final void vastClosed() 
	{
		VASTFullScreen.finish(VASTFullScreen.rewardEnabled);
	}
		
	@Override
	public final void vastError(int type) 
	{    		
		AdManager.setAdStatus(2, false);
		AdManager.notifyVolume(MessageIds.msgLoadFailed);
		
		VASTFullScreen.close();
	}
	
	@Override
	public final void vastReady() 
	{	
		AdManager.setAdStatus(1, false);
		AdManager.beginAdLoading();
		VASTFullScreen.player.play();
	}
}
