/*
 * Hands the end of an AdController load to its callback, choosing success or error by whether the
 * controller holds loaded bytes.
 */
package com.solsatra.android.GAND.GloftBBPM;

/**
 * Tells the caller of AdController.loadUrl how the load ended.
 */
final class FinishTask implements Runnable {
    private AdController controller;
    private AdCallback callback;

    FinishTask(AdController controller, AdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only null data counts as failure, so an empty array is still reported as loaded.
        if (this.controller.loadedData != null) {
            this.callback.onLoaded(this.controller.loadedData);
        } else {
            this.callback.onError(this.controller.loadError);
        }
    }
}
