package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a purchase can reach the store: the state of the device's network.
 */
public final class PurchaseChecker {
    /** 0 no network, 1 a network that is not connected yet, 2 connected. */
    public int getStatus() {
        NetworkInfo network = ((ConnectivityManager) Log.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null) {
            return 0;
        }
        return network.isConnected() ? 2 : 1;
    }
}
