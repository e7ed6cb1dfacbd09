/*
 * Posted to the ad view by MraidViewController.scheduleClose. If an MRAID view exists and a close
 * is pending, it reports a hide event and clears the pending flag.
 */
package com.solsatra.glads;

final class CloseCheckTask implements Runnable
{
	@Override
	public final void run()
	{

		try
		{
			if (MraidViewController.getMraidView() != null && MraidViewController.closePending)
			{
				MraidViewController.reportEvent(165062, 165064, EventReasons.reasonHide, "0");
				MraidViewController.closePending = false;
				MraidViewController.clearCallbacks();
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
