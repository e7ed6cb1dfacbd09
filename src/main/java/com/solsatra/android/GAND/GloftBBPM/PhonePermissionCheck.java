/*
 * Asks DeviceInfo to check the phone-state permission, then logs whether
 * DeviceInfo.phonePermissionGranted reports it as granted.
 */
package com.solsatra.android.GAND.GloftBBPM;

import com.solsatra.android.wrapper.DeviceInfo;

final class PhonePermissionCheck implements Runnable {
    PhonePermissionCheck() {
    }

    @Override
    public final void run() {
        DeviceInfo.checkPermission("android.permission.READ_PHONE_STATE");
        if (DeviceInfo.phonePermissionGranted) {
            Log.debug("Have permission Phone");
            return;
        }
        Log.debug(" Dont Have permission Phone");
    }
}
