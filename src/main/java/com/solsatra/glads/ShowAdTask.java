package com.solsatra.glads;

/**
 * Posted when an ad did not load in time: takes down an ad view that is already up, so the late
 * page does not stay over the game. The page of the offline fallback is left to come.
 */
final class ShowAdTask implements Runnable
{
	@Override
	public final void run()
	{
		GLAdFullScreen.closeAdView();
	}
}
