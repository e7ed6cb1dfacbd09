package com.solsatra.glads;

import android.view.ViewGroup;

/**
 * Takes the interstitial down: stops its video, removes the overlay, destroys the web view and
 * ends the ad Activity. webViewReady goes back to false so the next ad builds a new view.
 */
final class HideAdTask2 implements Runnable
{
	@Override
	public final void run()
	{
		if (GLAdFullScreen.videoView != null)
		{
			GLAdFullScreen.videoView.stopPlayback();
			GLAdFullScreen.videoView = null;
		}
		GLAdFullScreen.videoPlaying = false;
		GLAdFullScreen.videoContainer = null;
		if (GLAdFullScreen.overlayLayout != null && GLAdFullScreen.overlayLayout.getParent() instanceof ViewGroup)
			((ViewGroup) GLAdFullScreen.overlayLayout.getParent()).removeView(GLAdFullScreen.overlayLayout);
		GLAdFullScreen.overlayLayout = null;
		if (GLAdFullScreen.webView != null)
		{
			GLAdFullScreen.webView.destroy();
			GLAdFullScreen.webView = null;
		}
		GLAdFullScreen.webViewReady = false;
		if (GLAdFullScreen.launchedAsActivity && GLAdFullScreen.hostActivity != null)
			GLAdFullScreen.hostActivity.finish();
	}
}
