/*
 * Calls GameModel.endDemo when run; launchShare posts it to the main looper.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class DemoEndRunnable implements Runnable {
    DemoEndRunnable() {
    }

    public final void run() {
        GameModel.endDemo();
    }
}
