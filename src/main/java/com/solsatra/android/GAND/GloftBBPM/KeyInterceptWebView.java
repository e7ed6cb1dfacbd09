/*
 * A WebView that takes the gamepad buttons before the input method and the page get them. For A,
 * B, X, Y, L1, R1, START and SELECT, it passes key-down to the activity's onKeyDown and key-up to
 * its onKeyUp, and reports each such event as handled. Every other key goes through WebView's
 * normal pre-IME dispatch. The eight cases are identical, so a change to one button's handling
 * needs the same change in the other seven.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class KeyInterceptWebView extends WebView
{
  /**
   * Receives every forwarded key; this view never acts on those keys itself.
   */
  private AdServerVideos videos;

  public KeyInterceptWebView(AdServerVideos videosActivity, Context context)
  {
    super(context);
    this.videos = videosActivity;
  }

  /**
   * Hooking the pre-IME stage lets these keys reach the activity even while an input method is
   * active.
   */
  @Override
  public final boolean dispatchKeyEventPreIme(KeyEvent event)
  {
    // Other codes, BUTTON_C and BUTTON_Z among them, take the default path.
    switch (event.getKeyCode())
    {
    default:
      return super.dispatchKeyEventPreIme(event);
    case KeyEvent.KEYCODE_BUTTON_Y:
      // Any other action is still swallowed by returning true, so the page never sees these keys.
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        // The activity gets the original key code and event, as if the key had come to it
        // directly.
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_B:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_L1:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_R1:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_X:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_START:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_SELECT:
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(event.getKeyCode(), event);
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(event.getKeyCode(), event);
        return true;
      }
      return true;
    // BUTTON_A has no body of its own and falls out of the switch into the shared handling below,
    // which matches the other seven buttons.
    case KeyEvent.KEYCODE_BUTTON_A:
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      this.videos.onKeyDown(event.getKeyCode(), event);
      return true;
    }
    if (event.getAction() == KeyEvent.ACTION_UP)
    {
      this.videos.onKeyUp(event.getKeyCode(), event);
      return true;
    }
    return true;
  }
}
