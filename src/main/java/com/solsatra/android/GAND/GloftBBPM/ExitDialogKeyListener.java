package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  private ExitPrompt owner;

  ExitDialogKeyListener(ExitPrompt paramRunnableShowExitDialog)
  {
    this.owner = paramRunnableShowExitDialog;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // BACK exits only on release. Returning true for every key keeps other keys and the
    // BACK press from closing the dialog.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_UP))
      this.owner.videos.exit();
    return true;
  }
}
