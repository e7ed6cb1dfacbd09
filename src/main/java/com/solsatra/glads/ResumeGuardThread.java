/*
 * Polls every 10 ms until DelayedResetThread clears GLAdFullScreen.noAdData, then calls
 * resumeWhenIdle.
 */
package com.solsatra.glads;

final class ResumeGuardThread extends Thread
{			
	@Override
	public final void run() 
	{
		while(GLAdFullScreen.noAdData)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e){}
		}
		
		GLAdFullScreen.resumeWhenIdle();
	}
}
