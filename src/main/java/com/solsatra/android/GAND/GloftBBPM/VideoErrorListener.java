/*
 * On a playback error, closes the loading dialog if it is still up, marks playback stopped,
 * restores the default view and calls the page's error function. Unlike the completion path, it
 * also drops the VideoView reference, so ResumeVideoTask later finds nothing to resume.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoErrorListener
  implements MediaPlayer.OnErrorListener
{
  private VideoOverlaySetup owner;
  private ProgressDialog dialog;

  VideoErrorListener(VideoOverlaySetup overlaySetup, ProgressDialog progressDialog)
  {
    this.owner = overlaySetup;
    this.dialog = progressDialog;
  }

  @Override
  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    if (this.dialog.isShowing())
      this.dialog.dismiss();
    this.owner.jsInterface.videos.videoPlaying = false;
    this.owner.jsInterface.videos.setContentView(this.owner.jsInterface.videos.defaultView);
    this.owner.jsInterface.videos.videoView = null;
    this.owner.jsInterface.videos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
    // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
    // completion listener.
    return true;
  }
}
