package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  private ExitPrompt owner;

  ExitDialogKeyListener(ExitPrompt prompt)
  {
    this.owner = prompt;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // BACK exits only on release. Returning true for every key keeps other keys and the
    // BACK press from closing the dialog.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
      this.owner.videos.exit();
    return true;
  }
}
