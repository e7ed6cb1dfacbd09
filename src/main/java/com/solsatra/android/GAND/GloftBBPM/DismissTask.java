package com.solsatra.android.GAND.GloftBBPM;

/**
 * Closes AdController's progress dialog once the load is over.
 */
final class DismissTask implements Runnable {
    private AdController controller;

    DismissTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.progressDialog.dismiss();
    }
}
