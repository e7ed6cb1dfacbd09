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
    // BACK exits only on release (action 1). Returning true for every key keeps other keys and the
    // BACK press from closing the dialog.
    if ((paramInt == 4) && (paramKeyEvent.getAction() == 1))
      this.owner.videos.exit();
    return true;
  }
}
