/*
 * A Dialog built with R.style.Theme_Dialog whose back-key handling and key listener come from two
 * package fields that DialogBuilder sets.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public final class CustomDialog extends Dialog {
    boolean cancelable = true;
    DialogInterface.OnKeyListener keyListener = null;

    public CustomDialog(Context context, int theme) {
        super(context, R.style.Theme_Dialog);
    }

    /**
     * keyListener is read only here, so it must be set before the dialog is first created.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.keyListener != null) {
            setOnKeyListener(this.keyListener);
        }
    }

    /**
     * When cancelable is false, the back key is ignored.
     */
    public final void onBackPressed() {
        if (this.cancelable) {
            super.onBackPressed();
        }
    }
}
