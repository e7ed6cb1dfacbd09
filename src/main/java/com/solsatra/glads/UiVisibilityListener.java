package com.solsatra.glads;

import android.view.View;

/**
 * Keeps the interstitial full screen: when the system bars come back, the immersive flags set
 * in setup() are applied again.
 */
final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
	@Override
	public final void onSystemUiVisibilityChange(int visibility)
	{
		if (GLAdFullScreen.webView != null)
			GLAdFullScreen.webView.setSystemUiVisibility(0x1706);
	}
}
