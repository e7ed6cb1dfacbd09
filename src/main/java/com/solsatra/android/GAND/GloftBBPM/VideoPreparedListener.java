/*
 * Starts the video once the media is prepared. It first closes the loading dialog if the user has
 * not cancelled it, so playback never begins under the dialog.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

final class VideoPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  private VideoOverlaySetup owner;
  private ProgressDialog dialog;

  VideoPreparedListener(VideoOverlaySetup overlaySetup, ProgressDialog progressDialog)
  {
    this.owner = overlaySetup;
    this.dialog = progressDialog;
  }

  @Override
  public final void onPrepared(MediaPlayer player)
  {
    if (this.dialog.isShowing())
      this.dialog.dismiss();
    this.owner.jsInterface.videos.videoView.start();
  }
}
