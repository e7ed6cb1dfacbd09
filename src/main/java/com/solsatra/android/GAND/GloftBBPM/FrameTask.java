package com.solsatra.android.GAND.GloftBBPM;

/**
 * One tick of the frame loop, posted on the UI thread while the game runs.
 */
final class FrameTask implements Runnable {
    private GameView view;

    FrameTask(GameView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.tick();
    }
}
