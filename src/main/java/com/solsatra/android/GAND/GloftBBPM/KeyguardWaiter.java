package com.solsatra.android.GAND.GloftBBPM;

import android.app.KeyguardManager;

/**
 * Background thread that holds off resuming video and page until the lock screen no longer
 * restricts input.
 */
final class KeyguardWaiter extends Thread
{
  final AdServerVideos videos;

  KeyguardWaiter(AdServerVideos videosActivity)
  {
    this.videos = videosActivity;
  }

  @Override
  public final void run()
  {
    // "keyguard" is the KeyguardManager system service name.
    KeyguardManager keyguardManager = (KeyguardManager)this.videos.getSystemService("keyguard");
    // Spin until the lock screen is gone, then resume on the UI thread
    while (keyguardManager.inKeyguardRestrictedInputMode())
    {
    }
    this.videos.runOnUiThread(new ResumeVideoTask(this));
  }
}
