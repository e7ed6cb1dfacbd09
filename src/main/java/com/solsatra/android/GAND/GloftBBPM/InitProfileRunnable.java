/*
 * Sets both profile flags, waits 200 ms and runs GameModel.initProfile. It then clears
 * isInitingProfile before onProfileInited, while profileInitStarted stays true.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class InitProfileRunnable implements Runnable {
    InitProfileRunnable() {
    }

    public final void run() {
        GameModel.profileInitStarted = true;
        GameModel.isInitingProfile = true;
        try {
            // An interrupt only cuts the wait short; initialization still runs.
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        GameModel.initProfile();
        GameModel.isInitingProfile = false;
        GameModel.onProfileInited();
    }
}
