/*
 * Shows a short toast with the NETWORK_NOT_AVAILABLE string; launchShare posts it to the main
 * looper.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.widget.Toast;

final class NetworkToastRunnable implements Runnable {
    NetworkToastRunnable() {
    }

    public final void run() {
        Toast.makeText(Log.getContext().getApplicationContext(), Log.getContext().getString(R.string.NETWORK_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
    }
}
