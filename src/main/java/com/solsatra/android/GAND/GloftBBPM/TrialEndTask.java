package com.solsatra.android.GAND.GloftBBPM;

/**
 * The trial is over: opens the unlock screen, which also ends the demo.
 */
final class TrialEndTask implements Runnable {
    @Override
    public final void run() {
        DemoUnlockManager.launchShare(1);
    }
}
