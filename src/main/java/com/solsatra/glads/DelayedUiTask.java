package com.solsatra.glads;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the loaded interstitial in the GLAdFullScreen Activity, whose onCreate shows the page
 * load() left in GLAdFullScreen.htmlContent.
 */
final class DelayedUiTask implements Runnable
{
	@Override
	public final void run()
	{
		Context context = AdManager.getAdView().getContext();
		Intent intent = new Intent(context, GLAdFullScreen.class);
		intent.putExtra("landscape", GLAdFullScreen.contentIsVideo);
		context.startActivity(intent);
	}
}
