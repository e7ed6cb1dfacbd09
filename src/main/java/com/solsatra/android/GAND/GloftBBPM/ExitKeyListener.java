/*
 * Handles keys on the exit prompt, where only a Back press at least backPressIntervalMs after the
 * prompt opened is acted on.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitKeyListener implements DialogInterface.OnKeyListener {
    ExitKeyListener(DownloadProgressDialog downloadProgressDialog) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. With the default 1000 ms, a Back press 400 ms after the
        // prompt opened is ignored, while one at 1500 ms is acted on.
        if (i == 4 && System.currentTimeMillis() - DownloadProgressDialog.lastBackPressTime >= DownloadProgressDialog.backPressIntervalMs) {
            if (!DownloadProgressDialog.backKeySuppressed) {
                AdController.loadingFlag = !AdController.loadingFlag;
                DownloadProgressDialog.exitPromptShown = false;
                dialogInterface.cancel();
            } else {
                // The first qualifying Back press only clears the suppress flag, and the next one
                // closes the prompt.
                DownloadProgressDialog.backKeySuppressed = false;
            }
        }
        // Returning false leaves every key to the prompt's default handling.
        return false;
    }
}
