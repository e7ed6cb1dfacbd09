/*
 * Gives the video overlay's close button pressed feedback and closes the video when the finger
 * lifts. A press darkens the image with a translucent black filter, and a drag adds or clears that
 * tint as the finger moves in or out of bounds. A release inside the button ends playback,
 * restores the default view and calls the page's error function.
 */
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

  CloseButtonTouchListener(VideoOverlaySetup overlaySetup)
  {
    this.owner = overlaySetup;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction())
    {
    default:
      return false;
    // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; MOVE falls through to the bounds
    // check after the switch.
    case 0:
      ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    case 1:
      // Lifting outside the button's own bounds cancels: only the tint is cleared.
      if ((x < 0.0F) || (x > view.getWidth()) || (y < 0.0F) || (y > view.getHeight()))
      {
        ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        return true;
      }
      this.owner.jsInterface.videos.videoPlaying = false;
      this.owner.jsInterface.videos.setContentView(this.owner.jsInterface.videos.defaultView);
      this.owner.jsInterface.videos.webView.loadUrl("javascript:" + this.owner.errorCallback + "()");
      return true;
    case 2:
    }
    if ((x < 0.0F) || (x > view.getWidth()) || (y < 0.0F) || (y > view.getHeight()))
    {
      ((ImageButton)view).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
      return true;
    }
    ((ImageButton)view).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    return true;
  }
}
