package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Web view that hands selected gamepad keys to the activity before the IME or the page can consume
 * them.
 */
final class KeyInterceptWebView extends WebView
{
  private AdServerVideos videos;

  public KeyInterceptWebView(AdServerVideos paramAdServerVideos, Context paramContext)
  {
    super(paramContext);
    this.videos = paramAdServerVideos;
  }

  @Override
  public final boolean dispatchKeyEventPreIme(KeyEvent paramKeyEvent)
  {
    // Other codes, BUTTON_C and BUTTON_Z among them, take the default path.
    switch (paramKeyEvent.getKeyCode())
    {
    default:
      return super.dispatchKeyEventPreIme(paramKeyEvent);
    case KeyEvent.KEYCODE_BUTTON_Y:
      // Any other action is still swallowed by returning true, so the page never sees these keys.
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_B:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_L1:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_R1:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_X:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_START:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case KeyEvent.KEYCODE_BUTTON_SELECT:
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    // BUTTON_A falls out of the switch to the identical handling below.
    case KeyEvent.KEYCODE_BUTTON_A:
    }
    if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
    {
      this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
      return true;
    }
    if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
    {
      this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
      return true;
    }
    return true;
  }
}
