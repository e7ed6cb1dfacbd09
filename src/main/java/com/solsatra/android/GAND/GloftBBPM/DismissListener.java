/*
 * Records a dismissal of the progress dialog: AdController.dismissed makes dismissLoading skip
 * FinishTask, and AdState.dismissRequested is set as well.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

final class DismissListener
  implements DialogInterface.OnDismissListener
{
  DismissListener(CreateProgressDialogTask task)
  {
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    AdController.dismissed = true;
    AdState.dismissRequested = true;
  }
}
