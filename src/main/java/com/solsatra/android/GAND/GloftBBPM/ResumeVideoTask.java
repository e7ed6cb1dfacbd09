/*
 * Runs on the UI thread after KeyguardWaiter sees the lock screen gone. It resumes the video if
 * one was playing, ignoring any exception, then resumes the WebView and calls the page's onResume
 * script function.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.os.Build;

final class ResumeVideoTask
  implements Runnable
{
  private KeyguardWaiter owner;

  ResumeVideoTask(KeyguardWaiter waiter)
  {
    this.owner = waiter;
  }

  @Override
  public final void run()
  {
    if ((this.owner.videos.videoPlaying) && (this.owner.videos.videoView != null))
    {
      try
      {
        this.owner.videos.videoView.resume();
      }
      catch (Exception e)
      {
      }
    }
    if (this.owner.videos.webView != null)
    {
      // WebView.onResume is public only from API 11 (Honeycomb), so older devices just get the
      // script call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        this.owner.videos.webView.onResume();
      this.owner.videos.webView.loadUrl("javascript:onResume()");
    }
  }
}
