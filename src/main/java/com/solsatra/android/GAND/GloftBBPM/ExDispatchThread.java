/*
 * Runs GameModel.demoUnlockEvent through the shared game model's handleEvent on its own thread.
 * The receiver passed to the constructor is not kept.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class ExDispatchThread extends Thread {
    ExDispatchThread(DemoUnlockReceiver demoUnlockReceiver) {
    }

    @Override
    public final void run() {
        Start start = Start.instance;
        GameModel gameModel = Start.gameModel;
        Start start2 = Start.instance;
        GameModel gameModel2 = Start.gameModel;
        gameModel.handleEvent(GameModel.demoUnlockEvent);
    }
}
