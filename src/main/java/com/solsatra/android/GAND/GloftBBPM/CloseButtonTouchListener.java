package com.solsatra.android.GAND.GloftBBPM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class CloseButtonTouchListener
  implements View.OnTouchListener
{
  private VideoOverlaySetup owner;

  CloseButtonTouchListener(VideoOverlaySetup paramRunnableSetupVideo)
  {
    this.owner = paramRunnableSetupVideo;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    // Action 0 is DOWN, 1 is UP and 2 is MOVE. Any other action is left unconsumed.
    switch (paramMotionEvent.getAction())
    {
    default:
      return false;
    case 0:
      ((ImageButton)paramView).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    case 1:
      // Releasing outside the button clears the tint and cancels the close.
      if ((f1 < 0.0F) || (f1 > paramView.getWidth()) || (f2 < 0.0F) || (f2 > paramView.getHeight()))
      {
        ((ImageButton)paramView).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        return true;
      }
      // Closing reports through the error callback, not the completion callback.
      this.owner.jsInterface.videos.videoPlaying = false;
      this.owner.jsInterface.videos.setContentView(this.owner.jsInterface.videos.defaultView);
      this.owner.jsInterface.videos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
      return true;
    // MOVE falls out of the switch to the bounds check below, which re-tints as the finger leaves
    // or re-enters.
    case 2:
    }
    if ((f1 < 0.0F) || (f1 > paramView.getWidth()) || (f2 < 0.0F) || (f2 > paramView.getHeight()))
    {
      ((ImageButton)paramView).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    }
    ((ImageButton)paramView).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    return true;
  }
}
