package com.solsatra.android.GAND.GloftBBPM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The demo-expiry alarm's target (DemoUnlockManager.scheduleDemoAlarm): hands the end of the
 * trial to the game's model off the main thread.
 */
public final class DemoUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new ExDispatchThread(this).start();
    }
}
