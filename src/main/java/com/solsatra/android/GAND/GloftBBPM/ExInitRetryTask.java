/*
 * Runnable that calls GameModel.runPendingTask on whatever thread runs it.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class ExInitRetryTask implements Runnable {
    ExInitRetryTask() {
    }

    @Override
    public final void run() {
        GameModel.runPendingTask();
    }
}
