/*
 * Reads the current connection and the latest scan results from WifiScanner's WifiManager. It
 * builds one JSON object holding the connected network and the sorted visible networks, then
 * stores that object's text as WifiScanner's result.
 */
package com.solsatra.android.wrapper;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

import org.json.JSONObject;

final class WifiScanResultTask implements Runnable
{
    WifiScanResultTask(final WifiScanReceiver receiver) {
    }
    
    @Override
    public final void run() {
        final WifiInfo connectionInfo = WifiScanner.wifiManager.getConnectionInfo();
        final List<ScanResult> scanResults = WifiScanner.wifiManager.getScanResults();
        final JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            // Connected-network data goes in first, then the available_wifis array; each key is
            // left out when it has nothing to add.
            WifiScanner.appendCurrentWifiInfo(jsonObject, connectionInfo);
            WifiScanner.appendScannedWifiInfo(jsonObject, scanResults);
            WifiScanner.setResultJson(WifiScanner.status, jsonObject.toString());
            return;
        }
        WifiScanner.status = 3;
        WifiScanner.setResultJson(WifiScanner.status, "{}");
    }
}
