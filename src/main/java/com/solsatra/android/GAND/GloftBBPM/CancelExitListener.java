/*
 * Handles the No button of the exit prompt by flipping the loading flag, clearing exitPromptShown
 * so Back can open a prompt again, and closing the prompt.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
    CancelExitListener(DownloadProgressDialog downloadProgressDialog) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AdController.loadingFlag = !AdController.loadingFlag;
        DownloadProgressDialog.exitPromptShown = false;
        dialogInterface.cancel();
    }
}
