/*
 * Runs on each periodic tick from WifiScanner's scheduler and does nothing while scanning is
 * disabled or paused. After initializeWifiScanner refreshes the status, wifi off or an error
 * stores "{}". With location permission the task only starts a scan, whose results arrive later
 * through WifiScanReceiver. Without permission it stores just the currently connected network.
 */
package com.solsatra.android.wrapper;

import android.net.wifi.WifiInfo;

import org.json.JSONObject;

final class WifiScanUpdateTask implements Runnable
{
    @Override
    public final void run() {
        if (!WifiScanner.scanEnabled || WifiScanner.paused) {
            return;
        }
        WifiScanner.initializeWifiScanner();
        if (2 != WifiScanner.status && 3 != WifiScanner.status) {
            if (DeviceInfo.locationGranted) {
                // Scan results are delivered to WifiScanReceiver
                WifiScanner.wifiManager.startScan();
                return;
            }
            final WifiInfo connectionInfo = WifiScanner.wifiManager.getConnectionInfo();
            final JSONObject jsonObject = new JSONObject();
            if (jsonObject != null) {
                WifiScanner.appendCurrentWifiInfo(jsonObject, connectionInfo);
                WifiScanner.setResultJson(WifiScanner.status, jsonObject.toString());
                return;
            }
            WifiScanner.status = 3;
            WifiScanner.setResultJson(WifiScanner.status, "{}");
            return;
        }
        WifiScanner.setResultJson(WifiScanner.status, "{}");
    }
}
