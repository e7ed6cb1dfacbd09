/*
 * When the video finishes, closes the loading dialog if it is still up, marks playback stopped and
 * puts the activity's default view back. It then calls the page's completion function, named when
 * VideoOverlaySetup was built.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  private VideoOverlaySetup owner;
  private ProgressDialog dialog;

  VideoCompletionListener(VideoOverlaySetup overlaySetup, ProgressDialog progressDialog)
  {
    this.owner = overlaySetup;
    this.dialog = progressDialog;
  }

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    if (this.dialog.isShowing())
      this.dialog.dismiss();
    this.owner.jsInterface.videos.videoPlaying = false;
    this.owner.jsInterface.videos.setContentView(this.owner.jsInterface.videos.defaultView);
    // The call is built as "javascript:" + name + "()", e.g. "onDone" gives "javascript:onDone()",
    // so no arguments are passed.
    this.owner.jsInterface.videos.webView.loadUrl("javascript:" + this.owner.completionCallback + "()");
  }
}
