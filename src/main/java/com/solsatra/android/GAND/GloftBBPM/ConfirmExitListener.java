/*
 * Handles the Yes button of the exit prompt by raising the dismissed and exit-request flags and
 * closing the download dialog that opened the prompt.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    private DownloadProgressDialog dialog = null;

    ConfirmExitListener(DownloadProgressDialog downloadProgressDialog) {
        this.dialog = downloadProgressDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AdController.dismissed = true;
        AdState.exitRequested = true;
        this.dialog.selfRef.dismiss();
        this.dialog.selfRef = null;
    }
}
