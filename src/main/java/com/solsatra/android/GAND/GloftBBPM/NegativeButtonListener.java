/*
 * Negative-button click handler: passes the dialog and -2 to the builder's negativeListener, then
 * dismisses the dialog.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {
    private DialogBuilder builder;
    private CustomDialog dialog;

    NegativeButtonListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // negativeListener must be non-null here. If it throws, the dismiss below is skipped.
        this.builder.negativeListener.onClick(this.dialog, -2);
        // A button closes its dialog, as an alert's buttons do
        this.dialog.dismiss();
    }
}
