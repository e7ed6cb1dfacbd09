/*
 * Shows a modal download dialog with a progress bar, a kB counter and an optional bold app-name
 * title, and mirrors its visibility into DialogState.dialogShowing through show, dismiss and
 * cancel. Back opens a yes/no Alert built here, and the prompt's listener classes share this
 * class's static flags. exitPromptShown stops a second prompt from opening. backKeySuppressed and
 * lastBackPressTime let ExitKeyListener ignore the Back press that opened the prompt. The flags
 * are static, so every instance shares them.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.microedition.lcdui.Alert;

public final class DownloadProgressDialog extends Dialog {
    /**
     * Static and overwritten by each constructor, so a dialog's onCreate uses the value from the
     * most recently constructed instance.
     */
    private static boolean showTitle = false;
    public static boolean exitPromptShown = false;
    public static boolean backKeySuppressed = false;
    public static long lastBackPressTime = 0;
    /**
     * Minimum gap in milliseconds between the Back press that opens the prompt and a later Back
     * press that ExitKeyListener acts on.
     */
    public static long backPressIntervalMs = 1000;
    private ProgressBar progressBar = null;
    private TextView titleView = null;
    private TextView progressText = null;
    private int progress = 0;
    /**
     * Set to this in onCreate and cleared by ConfirmExitListener after it dismisses; it is null
     * before the first onCreate.
     */
    DownloadProgressDialog selfRef = null;
    private Activity activity;

    public DownloadProgressDialog(Activity context, boolean showTitleText) {
        super(context);
        this.activity = context;
        showTitle = showTitleText;
    }

    public final void setProgressMax(int max) {
        if (this.progressBar != null) {
            this.progressBar.setMax(100);
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        DialogState.dialogShowing = false;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        DialogState.dialogShowing = false;
    }

    /**
     * The kB text uses integer division, so 1536 bytes shows as 1 kB and anything under 1024 shows
     * as 0 kB. Both views are null until onCreate, so calls made earlier only store the percent.
     */
    public final void updateProgress(int percent, int bytesDownloaded) {
        this.progress = percent;
        if (this.progressBar != null) {
            this.progressBar.setProgress(this.progress);
        }
        if (this.progressText != null) {
            this.progressText.setText((bytesDownloaded / 1024) + " kB");
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives ConfirmExitListener a reference it can dismiss.
        this.selfRef = this;
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or
        // the framework throws.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_downloading_dialog);
        findViewById(R.id.dowloading_icon_loading);
        findViewById(R.id.dowloading_splash_loading);
        this.titleView = (TextView) findViewById(R.id.tv_downloading_title);
        // Selection is what starts a marquee scroll if the layout gives the title marquee
        // ellipsizing.
        this.titleView.setSelected(true);
        findViewById(R.id.tv_downloading_text);
        this.progressBar = (ProgressBar) findViewById(R.id.probar_downloading_dialog_progressbar);
        this.progressText = (TextView) findViewById(R.id.tv_downloading_dialog_progresstext);
        if (showTitle) {
            String appName = this.activity.getResources().getString(R.string.MIDlet_Name);
            this.titleView.setText(Html.fromHtml("<b>" + appName + "</b>"));
        }
    }

    /**
     * Back returns false on every path, Home is passed on, and any other key is consumed by
     * returning true.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is passed on, not consumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            AdController.loadingFlag = true;
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdController.loadingFlag = !AdController.loadingFlag;
            // Marks this press so ExitKeyListener swallows the first qualifying Back it sees on
            // the new prompt instead of cancelling it.
            backKeySuppressed = true;
            // A prompt is already open, so no second one is built.
            if (exitPromptShown) {
                return false;
            }
            // ExitKeyListener compares later Back presses against this timestamp using
            // backPressIntervalMs.
            lastBackPressTime = System.currentTimeMillis();
            AdController.loadingFlag = true;
            exitPromptShown = true;
            Alert dialog = new Alert(this.activity);
            // Status 2 or 3 picks the exit wording; any other status picks the cancel wording.
            int titleResId = (DialogState.getStatus() == 2 || DialogState.getStatus() == 3) ? R.string.string_confirmation_exit : R.string.string_confirmation_cancel;
            dialog.setTitle(this.activity.getResources().getString(titleResId));
            dialog.setOnKeyListener(new ExitKeyListener(this));
            // Not cancellable, so Back goes to ExitKeyListener, which cancels the prompt itself.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new ExitCancelListener(this));
            dialog.setButton3(this.activity.getResources().getString(R.string.string_COMMAND_YES), new ConfirmExitListener(this));
            dialog.setButton2(this.activity.getResources().getString(R.string.string_COMMAND_NO), new CancelExitListener(this));
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The flag is true whenever the dialog loses focus, such as when the exit prompt opens
        // over it, and false when focus returns.
        AdController.loadingFlag = !hasFocus;
        super.onWindowFocusChanged(hasFocus);
        AdController.applyLocale();
    }

    @Override
    public final void show() {
        super.show();
        // Set after super.show(), so the flag stays false if showing throws.
        DialogState.dialogShowing = true;
    }
}
