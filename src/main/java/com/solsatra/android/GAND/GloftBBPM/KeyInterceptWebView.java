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
    // Intercepted codes are BUTTON_A (96), B (97), X (99), Y (100), L1 (102), R1 (103), START
    // (108) and SELECT (109). Other codes, including 98 and 101, take the default path.
    switch (paramKeyEvent.getKeyCode())
    {
    default:
      return super.dispatchKeyEventPreIme(paramKeyEvent);
    case 100:
      // Action 0 is DOWN and 1 is UP. Any other action is still swallowed by returning true, so
      // the page never sees these keys.
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 97:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 102:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 103:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 99:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 108:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    case 109:
      if (paramKeyEvent.getAction() == 0)
      {
        this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      if (paramKeyEvent.getAction() == 1)
      {
        this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
        return true;
      }
      return true;
    // BUTTON_A falls out of the switch to the identical handling below.
    case 96:
    }
    if (paramKeyEvent.getAction() == 0)
    {
      this.videos.onKeyDown(paramKeyEvent.getKeyCode(), paramKeyEvent);
      return true;
    }
    if (paramKeyEvent.getAction() == 1)
    {
      this.videos.onKeyUp(paramKeyEvent.getKeyCode(), paramKeyEvent);
      return true;
    }
    return true;
  }
}
