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
            DeviceInfo.locationAge = String.valueOf(System.currentTimeMillis() - location.getTime());
            String s1 = "location.getLatitude()=" + location.getLatitude();
            String s2 = "location.getLongitude()=" + location.getLongitude();
            String s3 = "location.getAccuracy()=" + location.getAccuracy();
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
        if ((lastKnownLocation = DeviceInfo.locationManager.getLastKnownLocation("network")) != null) {
            DeviceInfo.latitude = lastKnownLocation.getLatitude();
            DeviceInfo.longitude = lastKnownLocation.getLongitude();
            DeviceInfo.accuracy = lastKnownLocation.getAccuracy();
            DeviceInfo.locationAge = String.valueOf(System.currentTimeMillis() - lastKnownLocation.getTime());
            String s2 = "m_coarseLocation.getLatitude()=" + DeviceInfo.latitude;
            String s3 = "m_coarseLocation.getLongitude()=" + DeviceInfo.longitude;
            String s4 = "m_coarseLocation.getAccuracy()=" + DeviceInfo.accuracy;
            String s5 = "m_coarseLocation.getTime()=" + DeviceInfo.locationAge;
            return;
        }
        DeviceInfo.resetLocation();
    }
    
    @Override
    public final void onStatusChanged(final String s, final int n, final Bundle bundle) {
        if (n == 0 || n == 1) {
            DeviceInfo.locationStatus = 2;
            DeviceInfo.resetLocation();
            return;
        }
        DeviceInfo.locationStatus = 0;
    }
}
