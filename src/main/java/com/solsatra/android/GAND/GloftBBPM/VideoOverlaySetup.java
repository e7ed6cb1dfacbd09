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

  VideoOverlaySetup(AdServerVideos.JSInterface paramJSInterface, String paramString1, String paramString2, String paramString3, Bitmap paramBitmap)
  {
    this.jsInterface = paramJSInterface;
    this.url = paramString1;
    this.errorCallback = paramString2;
    this.completionCallback = paramString3;
    this.closeImage = paramBitmap;
  }

  @Override
  public final void run()
  {
    // Set before any view work so resume and close handlers see playback as active.
    this.jsInterface.videos.videoPlaying = true;
    this.jsInterface.videos.videoLayout = new RelativeLayout(this.jsInterface.context);
    // Replaces the whole screen; every exit path restores defaultView.
    this.jsInterface.videos.setContentView(this.jsInterface.videos.videoLayout);
    this.jsInterface.videos.videoView = new VideoView(this.jsInterface.context);
    // -1 is MATCH_PARENT for both width and height, and rule 13 centres the video in the layout.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    localLayoutParams.addRule(13);
    this.jsInterface.videos.videoLayout.addView(this.jsInterface.videos.videoView, localLayoutParams);
    // Cancelable, so each listener dismisses it only if it is still showing.
    ProgressDialog localProgressDialog = ProgressDialog.show(this.jsInterface.videos, null, AdServerVideos.getLocalizedString(this.jsInterface.videos, "loading"));
    localProgressDialog.setCancelable(true);
    // A null controller means no on-screen playback controls.
    this.jsInterface.videos.videoView.setMediaController(null);
    this.jsInterface.videos.videoView.setVideoURI(Uri.parse(this.url));
    this.jsInterface.videos.videoView.requestFocus();
    this.jsInterface.videos.videoView.setOnPreparedListener(new VideoPreparedListener(this, localProgressDialog));
    this.jsInterface.videos.videoView.setOnErrorListener(new VideoErrorListener(this, localProgressDialog));
    this.jsInterface.videos.videoView.setOnCompletionListener(new VideoCompletionListener(this, localProgressDialog));
    this.jsInterface.videos.videoView.setOnKeyListener(new VideoKeyBackListener(this));
    // The close button is added only when an image was supplied.
    if (this.closeImage != null)
    {
      ImageButton localImageButton = new ImageButton(this.jsInterface.context);
      localImageButton.setImageBitmap(this.closeImage);
      localImageButton.setBackgroundColor(0);
      localImageButton.setScaleType(ImageView.ScaleType.FIT_XY);
      localImageButton.setPadding(0, 0, 0, 0);
      // Unit 1 is density-independent pixels, so the button is 70 dp square. For example, at
      // density 2.0 it is 140 px.
      int i = (int)TypedValue.applyDimension(1, 70.0F, this.jsInterface.videos.getResources().getDisplayMetrics());
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(i, i);
      // Rules 10 and 11 pin the button to the top right corner.
      localLayoutParams2.addRule(10);
      localLayoutParams2.addRule(11);
      this.jsInterface.videos.videoLayout.addView(localImageButton, localLayoutParams2);
      localImageButton.setOnTouchListener(new CloseButtonTouchListener(this));
    }
  }
}
