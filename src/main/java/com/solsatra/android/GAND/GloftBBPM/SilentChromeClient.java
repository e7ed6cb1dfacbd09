/*
 * Swallows every JavaScript console message: returning true marks each one as handled, so
 * WebView's default handling is skipped.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class SilentChromeClient extends WebChromeClient
{
  SilentChromeClient(AdServerVideos videosActivity)
  {
  }

  @Override
  public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
  {
    return true;
  }
}
