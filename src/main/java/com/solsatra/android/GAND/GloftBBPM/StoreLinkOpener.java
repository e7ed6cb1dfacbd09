/*
 * Handles a store link from the interstitial. It strips the scheme prefix and asks
 * AdServerInterstitial for an intent, starting it when one is returned and showing a message when
 * none is. closeAfterLink runs afterwards in either case.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.Intent;

final class StoreLinkOpener
  implements Runnable
{
  private InterstitialHost host;
  private String storeUrl;

  StoreLinkOpener(InterstitialHost interstitialHost, String url)
  {
    this.host = interstitialHost;
    this.storeUrl = url;
  }

  @Override
  public final void run()
  {
    Intent storeIntent = AdServerInterstitial.createStoreIntent(host.activity, host.activity, storeUrl.replace("skt:", ""));
    if (storeIntent != null)
      host.activity.startActivity(storeIntent);
    else
      host.activity.showMessage("T store application not installed...");
    AdServerInterstitial.closeAfterLink(host.activity);
  }
}
