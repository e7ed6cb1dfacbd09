/*
 * Receives location callbacks and writes the latest fix into DeviceInfo's static fields: latitude,
 * longitude, accuracy, and the fix's age in milliseconds as a string. locationStatus becomes 0
 * while updates flow, 1 when the provider is disabled, and 2 when the provider reports status 0 or
 * 1. In those cases, and whenever no location is available, DeviceInfo.resetLocation clears the
 * stored fix.
 */
package com.solsatra.android.wrapper;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class CoarseLocationListener implements LocationListener
{
    @Override
    public final void onLocationChanged(final Location location) {
        DeviceInfo.locationStatus = 0;
        if (location != null) {
            DeviceInfo.latitude = location.getLatitude();
            DeviceInfo.longitude = location.getLongitude();
            DeviceInfo.accuracy = location.getAccuracy();
            // The age is the current time minus the fix time; a fix taken at 1000 ms and read at
            // 4000 ms gives "3000".
            DeviceInfo.locationAge = String.valueOf(System.currentTimeMillis() - location.getTime());
            return;
        }
        DeviceInfo.resetLocation();
    }
    
    @Override
    public final void onProviderDisabled(final String s) {
        DeviceInfo.locationStatus = 1;
        DeviceInfo.resetLocation();
    }
    
    @Override
    public final void onProviderEnabled(final String s) {
        DeviceInfo.locationStatus = 0;
        Location lastKnownLocation;
        // On re-enable, the last known network fix fills the fields at once instead of waiting for
        // the next update.
        if ((lastKnownLocation = DeviceInfo.locationManager.getLastKnownLocation("network")) != null) {
            DeviceInfo.latitude = lastKnownLocation.getLatitude();
            DeviceInfo.longitude = lastKnownLocation.getLongitude();
            DeviceInfo.accuracy = lastKnownLocation.getAccuracy();
            DeviceInfo.locationAge = String.valueOf(System.currentTimeMillis() - lastKnownLocation.getTime());
            return;
        }
        DeviceInfo.resetLocation();
    }
    
    @Override
    public final void onStatusChanged(final String s, final int n, final Bundle bundle) {
        // 0 and 1 are LocationProvider.OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE.
        if (n == 0 || n == 1) {
            DeviceInfo.locationStatus = 2;
            DeviceInfo.resetLocation();
            return;
        }
        DeviceInfo.locationStatus = 0;
    }
}
