package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog settings, and the maker of the CustomDialog from them. Defaults are cancelable with no
 * key listener, and all texts and click listeners start out null.
 */
public final class DialogBuilder {
    public Context context;
    public boolean cancelable;
    public DialogInterface.OnKeyListener keyListener;
    public String title;
    public String positiveButtonText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeButtonText;
    public DialogInterface.OnClickListener negativeListener;
    public String message;

    public DialogBuilder(Context context) {
        this.cancelable = true;
        this.keyListener = null;
        this.context = context;
    }

    /**
     * Makes the dialog from these settings: the title, the message and a button for each text set,
     * hiding the parts left unset.
     */
    public CustomDialog create() {
        CustomDialog dialog = new CustomDialog(this.context, R.style.Theme_Dialog);
        dialog.cancelable = this.cancelable;
        dialog.keyListener = this.keyListener;
        dialog.setCancelable(this.cancelable);
        dialog.setContentView(R.layout.layout_custom_dialog);
        show((TextView) dialog.findViewById(R.id.dialog_title), this.title);
        show((TextView) dialog.findViewById(R.id.dialog_message), this.message);
        if (show((Button) dialog.findViewById(R.id.dialog_positive), this.positiveButtonText)) {
            dialog.findViewById(R.id.dialog_positive).setOnClickListener(new PositiveButtonListener(this, dialog));
        }
        if (show((Button) dialog.findViewById(R.id.dialog_negative), this.negativeButtonText)) {
            dialog.findViewById(R.id.dialog_negative).setOnClickListener(new NegativeButtonListener(this, dialog));
        }
        return dialog;
    }

    private static boolean show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return text != null;
    }
}
