/*
 * Key listener on the VideoView that acts only on BACK; every other key returns false and goes on
 * to normal handling.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.view.KeyEvent;
import android.view.View;

final class VideoKeyBackListener
  implements View.OnKeyListener
{
  private VideoOverlaySetup owner;

  VideoKeyBackListener(VideoOverlaySetup overlaySetup)
  {
    this.owner = overlaySetup;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Pressing BACK ends playback and reports through the error callback, the
    // same as a failure.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.owner.jsInterface.videos.videoPlaying = false;
      this.owner.jsInterface.videos.setContentView(this.owner.jsInterface.videos.defaultView);
      // Playback is stopped before the reference is cleared; after that, ResumeVideoTask sees null
      // and resumes nothing.
      this.owner.jsInterface.videos.videoView.stopPlayback();
      this.owner.jsInterface.videos.videoView = null;
      this.owner.jsInterface.videos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
      return true;
    }
    return false;
  }
}
