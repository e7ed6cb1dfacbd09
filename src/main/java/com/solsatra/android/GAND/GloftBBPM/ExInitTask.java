/*
 * Runnable that calls GameModel.runPendingTask on whatever thread runs it.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class ExInitTask implements Runnable {
    ExInitTask() {
    }

    @Override
    public final void run() {
        GameModel.runPendingTask();
    }
}
