package com.solsatra.android.GAND.GloftBBPM;

/**
 * Shows LoadTask's progress in the dialog, on the UI thread its views belong to.
 */
final class ProgressUpdateTask implements Runnable {
    private AdController controller;
    private int percent;
    private int bytes;

    ProgressUpdateTask(AdController controller, int percent, int bytes) {
        this.controller = controller;
        this.percent = percent;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        if (this.controller.progressDialog != null) {
            this.controller.progressDialog.updateProgress(this.percent, this.bytes);
        }
    }
}
