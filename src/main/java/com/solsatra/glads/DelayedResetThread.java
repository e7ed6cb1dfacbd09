/*
 * Sleeps about 100 ms, or less if interrupted, then clears GLAdFullScreen.noAdData, which ends
 * ResumeGuardThread's polling loop.
 */
package com.solsatra.glads;

final class DelayedResetThread extends Thread{
	DelayedResetThread(GLAdFullScreen screen) {
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			
		}
		GLAdFullScreen.noAdData = false;
	}
}
