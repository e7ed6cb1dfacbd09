/*
 * Orders Wi-Fi scan results by SSID and, where SSIDs are equal, by BSSID, using plain string
 * comparison for both.
 */
package com.solsatra.android.wrapper;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class ScanResultComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object o2) {
        int n;
        if ((n = ((ScanResult)o).SSID.compareTo(((ScanResult)o2).SSID)) == 0) {
            n = ((ScanResult)o).BSSID.compareTo(((ScanResult)o2).BSSID);
        }
        return n;
    }
}
