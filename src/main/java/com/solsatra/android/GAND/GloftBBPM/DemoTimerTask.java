package com.solsatra.android.GAND.GloftBBPM;

/**
 * The demo clock's tick: adds a second of play; when the launch's demo time is used up, the trial
 * ends.
 */
final class DemoTimerTask implements Runnable {
    @Override
    public final void run() {
        GameModel.demoPlayedMs += GameModel.DEMO_TICK_MS;
        if (GameModel.demoPlayedMs < Log.toMillis(GameModel.demoDuration)) {
            GameModel.demoHandler.postDelayed(this, GameModel.DEMO_TICK_MS);
            return;
        }
        GameModel.demoTimerRunning = false;
        Start.gameModel.handleEvent(GameModel.demoUnlockEvent);
    }
}
