/*
 * Handles each scan-results broadcast by submitting one reused WifiScanResultTask to WifiScanner's
 * single-thread scheduler, so the results are read on that thread rather than in onReceive.
 */
package com.solsatra.android.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiScanReceiver extends BroadcastReceiver
{
    private Runnable receiverTask;
    
    WifiScanReceiver() {
        this.receiverTask = new WifiScanResultTask(this);
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        WifiScanner.scheduler.submit(this.receiverTask);
    }
}
