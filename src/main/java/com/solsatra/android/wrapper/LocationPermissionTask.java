/*
 * Prepares a Looper on its thread and requests coarse location permission through DeviceInfo. If
 * permission is not granted it sets locationStatus to 3; otherwise it starts location requests.
 */
package com.solsatra.android.wrapper;

import android.os.Looper;

final class LocationPermissionTask implements Runnable
{
    @Override
    public final void run() {
        Looper.prepare();
        DeviceInfo.requestPermission("android.permission.ACCESS_COARSE_LOCATION");
        if (!DeviceInfo.locationGranted) {
            DeviceInfo.locationStatus = 3;
            return;
        }
        DeviceInfo.setLocationGranted(true);
        DeviceInfo.requestLocation();
    }
}
