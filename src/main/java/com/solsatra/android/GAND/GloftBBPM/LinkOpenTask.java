/*
 * Opens a link from the exit prompt. AdServerVideos first tries to resolve the URL, and the raw
 * URL is used when that returns null. Every "link:" occurrence is stripped before the link is
 * opened.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class LinkOpenTask
  implements Runnable
{
  private ExitPrompt owner;
  private String linkUrl;

  LinkOpenTask(ExitPrompt prompt, String url)
  {
    this.owner = prompt;
    this.linkUrl = url;
  }

  @Override
  public final void run()
  {
    String resolvedUrl = AdServerVideos.resolveLinkUrl(this.owner.videos, this.linkUrl);
    if (resolvedUrl == null)
      resolvedUrl = this.linkUrl;
    AdServerVideos.openLink(this.owner.videos, resolvedUrl.replace("link:", ""));
  }
}
