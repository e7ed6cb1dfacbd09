package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain holder for dialog settings. Defaults are cancelable with no key listener, and all texts
 * and click listeners start out null.
 */
public final class DialogBuilder {
    Context context;
    boolean cancelable;
    DialogInterface.OnKeyListener keyListener;
    String title;
    String positiveButtonText;
    DialogInterface.OnClickListener positiveListener;
    String negativeButtonText;
    DialogInterface.OnClickListener negativeListener;
    String message;

    public DialogBuilder(Context context) {
        this.cancelable = true;
        this.keyListener = null;
        this.context = context;
    }
}
