package com.solsatra.glads;

import android.media.MediaPlayer;

/**
 * The end of a page's video: the video goes away and the page's callback runs, as on back.
 */
final class VideoDoneListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(MediaPlayer player)
	{
		GLAdFullScreen.JSInterface.handleBackKey();
	}
}
