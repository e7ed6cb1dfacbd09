package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

final class DismissListener
  implements DialogInterface.OnDismissListener
{
  /**
   * The argument is ignored.
   */
  DismissListener(CreateProgressDialogTask paramRunnableCreateProgressDialog)
  {
  }

  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    // Runs on every dismissal however it is caused, so these flags cannot tell a user cancel from
    // a programmatic close.
    AdController.dismissed = true;
    AdState.dismissRequested = true;
  }
}
