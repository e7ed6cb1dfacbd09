/*
 * Dialog key listener that reports every key as handled, so the dialog's own key handling, back
 * included, never runs.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyEventBlocker implements DialogInterface.OnKeyListener {
    KeyEventBlocker(ActivityMessage activityMessage) {
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
