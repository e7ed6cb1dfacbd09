/*
 * Positive-button click handler: passes the dialog and -1 to the builder's positiveListener, then
 * dismisses the dialog.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
    private DialogBuilder builder;
    private CustomDialog dialog;

    PositiveButtonListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // positiveListener must be non-null here. If it throws, the dismiss below is skipped.
        this.builder.positiveListener.onClick(this.dialog, -1);
        // A button closes its dialog, as an alert's buttons do
        this.dialog.dismiss();
    }
}
