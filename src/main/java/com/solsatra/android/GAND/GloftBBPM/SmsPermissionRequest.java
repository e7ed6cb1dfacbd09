/*
 * Marks the SMS permission as failed, requests SEND_SMS through DeviceInfo, and if DeviceInfo then
 * reports it granted, logs that and notifies Start.instance.
 */
package com.solsatra.android.GAND.GloftBBPM;

import com.solsatra.android.wrapper.DeviceInfo;

final class SmsPermissionRequest implements Runnable {
    SmsPermissionRequest() {
    }

    @Override
    public final void run() {
        // Set before the request, so it stays true when the grant flag is still false after the
        // request returns.
        Start.isSmsPermissionFailed = true;
        DeviceInfo.requestPermission("android.permission.SEND_SMS", Start.instance);
        if (DeviceInfo.smsPermissionGranted) {
            Log.debug("Have permission SMS");
            Start.instance.onSmsPermissionGranted();
            return;
        }
        Log.debug(" Dont Have permission SMS");
    }
}
