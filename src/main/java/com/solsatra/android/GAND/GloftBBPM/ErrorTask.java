package com.solsatra.android.GAND.GloftBBPM;

/**
 * AdController.loadUrl without a network: closes the progress dialog and reports the network
 * error at once.
 */
final class ErrorTask implements Runnable {
    private AdController controller;
    private AdCallback callback;

    ErrorTask(AdController controller, AdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdState.loadingActive = false;
        if (this.controller.progressDialog != null) {
            this.controller.progressDialog.dismiss();
        }
        this.callback.onError(AdController.networkErrorText);
    }
}
