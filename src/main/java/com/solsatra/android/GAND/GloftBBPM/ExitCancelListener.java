/*
 * Clears exitPromptShown when the exit prompt is cancelled, so the next Back press on the download
 * dialog can open a new prompt.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener {
    ExitCancelListener(DownloadProgressDialog downloadProgressDialog) {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DownloadProgressDialog.exitPromptShown = false;
    }
}
