/*
 * Builds the download progress dialog and must run on the UI thread, since it creates a WebView
 * and a dialog. It reads the user agent through a WebView created once and kept in AdController.
 * It then shows a DownloadProgressDialog scaled 0 to 100 and attaches DismissListener so that a
 * user dismissal is recorded.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.webkit.WebView;

import com.solsatra.android.wrapper.DeviceInfo;

final class CreateProgressDialogTask
  implements Runnable
{
  private AdController owner;

  CreateProgressDialogTask(AdController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void run()
  {
    if (AdController.userAgentView == null)
      AdController.userAgentView = new WebView(DeviceInfo.getContext());
    AdController.userAgent = AdController.userAgentView.getSettings().getUserAgentString();
    this.owner.progressDialog = new DownloadProgressDialog(AdController.activity, AdController.progressCancelable);
    this.owner.progressDialog.setProgressMax(100);
    this.owner.progressDialog.show();
    this.owner.progressDialog.setOnDismissListener(new DismissListener(this));
  }
}
