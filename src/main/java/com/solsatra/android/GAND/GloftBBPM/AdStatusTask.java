package com.solsatra.android.GAND.GloftBBPM;

/**
 * Shows the ads' current status on the ad layer's status line (the SDK reports from its threads).
 */
final class AdStatusTask implements Runnable {
    @Override
    public final void run() {
        ResourceLoader.status.setText(ResourceLoader.statusText());
    }
}
