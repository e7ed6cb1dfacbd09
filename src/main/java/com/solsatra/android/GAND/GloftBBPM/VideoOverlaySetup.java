/*
 * Builds the full-screen video player and must run on the UI thread, since it replaces the
 * activity's content. It sets up a new RelativeLayout with a centered VideoView and shows a
 * cancelable loading dialog. It points the view at the URL with no media controller and attaches
 * listeners that share the dialog and this object's callback names. If a close bitmap is given, a
 * 70dp button is pinned to the top-right corner over the video.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class VideoOverlaySetup
  implements Runnable
{
  final AdServerVideos.JSInterface jsInterface;
  private String url;
  final String errorCallback;
  final String completionCallback;
  private Bitmap closeImage;

  VideoOverlaySetup(AdServerVideos.JSInterface bridge, String videoUrl, String errorFunction, String completionFunction, Bitmap closeBitmap)
  {
    this.jsInterface = bridge;
    this.url = videoUrl;
    this.errorCallback = errorFunction;
    this.completionCallback = completionFunction;
    this.closeImage = closeBitmap;
  }

  @Override
  public final void run()
  {
    // Set before the view is built; the completion, error, BACK and close paths each clear it
    // again.
    this.jsInterface.videos.videoPlaying = true;
    this.jsInterface.videos.videoLayout = new RelativeLayout(this.jsInterface.context);
    this.jsInterface.videos.setContentView(this.jsInterface.videos.videoLayout);
    this.jsInterface.videos.videoView = new VideoView(this.jsInterface.context);
    // -1 is MATCH_PARENT for both sides, and rule 13 is CENTER_IN_PARENT.
    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);
    videoParams.addRule(13);
    this.jsInterface.videos.videoLayout.addView(this.jsInterface.videos.videoView, videoParams);
    // The same dialog goes to the prepared, error and completion listeners, and each one dismisses
    // it if it is still showing.
    ProgressDialog progressDialog = ProgressDialog.show(this.jsInterface.videos, null, AdServerVideos.getLocalizedString(this.jsInterface.videos, "loading"));
    progressDialog.setCancelable(true);
    this.jsInterface.videos.videoView.setMediaController(null);
    this.jsInterface.videos.videoView.setVideoURI(Uri.parse(this.url));
    this.jsInterface.videos.videoView.requestFocus();
    this.jsInterface.videos.videoView.setOnPreparedListener(new VideoPreparedListener(this, progressDialog));
    this.jsInterface.videos.videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
    this.jsInterface.videos.videoView.setOnCompletionListener(new VideoCompletionListener(this, progressDialog));
    this.jsInterface.videos.videoView.setOnKeyListener(new VideoKeyBackListener(this));
    if (this.closeImage != null)
    {
      ImageButton closeButton = new ImageButton(this.jsInterface.context);
      closeButton.setImageBitmap(this.closeImage);
      closeButton.setBackgroundColor(0);
      closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
      closeButton.setPadding(0, 0, 0, 0);
      // Unit 1 is COMPLEX_UNIT_DIP: 70dp becomes 70 pixels at density 1.0 and 105 at density 1.5.
      int buttonSize = (int)TypedValue.applyDimension(1, 70.0F, this.jsInterface.videos.getResources().getDisplayMetrics());
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
      // Rules 10 and 11 are ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT; because the button is added
      // after the VideoView, it draws on top of it.
      buttonParams.addRule(10);
      buttonParams.addRule(11);
      this.jsInterface.videos.videoLayout.addView(closeButton, buttonParams);
      closeButton.setOnTouchListener(new CloseButtonTouchListener(this));
    }
  }
}
