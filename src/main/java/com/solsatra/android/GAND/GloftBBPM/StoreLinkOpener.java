package com.solsatra.android.GAND.GloftBBPM;

import android.content.Intent;

final class StoreLinkOpener
  implements Runnable
{
  private InterstitialHost host;
  private String storeUrl;

  StoreLinkOpener(InterstitialHost paramInterstitialHost, String paramString)
  {
    this.host = paramInterstitialHost;
    this.storeUrl = paramString;
  }

  @Override
  public final void run()
  {
    // String.replace removes every "skt:" in the URL, not only a leading one. A null intent is
    // reported to the user instead of being started.
    Intent localIntent = AdServerInterstitial.createStoreIntent(host.activity, host.activity, storeUrl.replace("skt:", ""));
    if (localIntent != null)
      host.activity.startActivity(localIntent);
    else
      host.activity.showMessage("T store application not installed...");
    // Runs on both branches, so the interstitial closes whether or not the link could be opened.
    AdServerInterstitial.closeAfterLink(host.activity);
  }
}
