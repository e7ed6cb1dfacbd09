package com.solsatra.android.GAND.GloftBBPM;

final class LinkOpenTask
  implements Runnable
{
  private ExitPrompt owner;
  private String linkUrl;

  LinkOpenTask(ExitPrompt paramRunnableShowExitDialog, String paramString)
  {
    this.owner = paramRunnableShowExitDialog;
    this.linkUrl = paramString;
  }

  @Override
  public final void run()
  {
    // A null result falls back to the raw link. replace then strips every "link:" occurrence.
    String str = AdServerVideos.resolveLinkUrl(this.owner.videos, this.linkUrl);
    if (str == null)
      str = this.linkUrl;
    AdServerVideos.openLink(this.owner.videos, str.replace("link:", ""));
  }
}
