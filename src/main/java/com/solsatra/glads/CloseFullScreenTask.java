/*
 * Closes the full-screen interstitial from its expanded state and ignores any failure, including
 * there being no interstitial.
 */
package com.solsatra.glads;

final class CloseFullScreenTask implements Runnable
{
	@Override
	public final void run()
	{
		try
		{
			MRAIDFullScreen.interstitial.getMraidView().closeFromExpanded();
		}
		catch(Exception e)
		{
			
		}
	}
}
