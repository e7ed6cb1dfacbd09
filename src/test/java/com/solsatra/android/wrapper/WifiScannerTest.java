/*
 * Launches the game host and gives Robolectric's WifiManager three scan results and a connected
 * Wi-Fi network. It then submits one WifiScanUpdateTask to WifiScanner's scheduler and polls
 * getResultJson until the available_wifis list appears. The checks fix the order of the list: by
 * SSID, then by BSSID when names are equal, with each venue name carried into its object.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Arrays;

import javax.microedition.midlet.c;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import com.solsatra.android.GAND.GloftBBPM.Launch;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(PortRunner.class)
public class WifiScannerTest {
    /**
     * ScanResult's fields are public, so the scan is filled by setting them directly.
     */
    private static ScanResult scan(String ssid, String bssid, String venue) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.venueName = venue;
        return result;
    }

    @Test
    public void scanListBecomesSortedJson() throws Exception {
        ActivityController<c> host = Launch.host();
        Activity activity = host.get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The two "Office" entries are given out of BSSID order, so a sort by BSSID shows in the
        // output.
        shadowOf(wifi).setScanResults(Arrays.asList(
                scan("Office", "00:00:00:00:00:02", ""),
                scan("Cafe", "00:00:00:00:00:09", "Corner Cafe"),
                scan("Office", "00:00:00:00:00:01", "")));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected to the connectivity shadow before the scan task runs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The ad SDK started the scans with the game (one a minute); the next one runs now
        WifiScanner.scheduler.submit(new WifiScanUpdateTask());
        String json = "{}";
        // The task runs on the scheduler's thread, so the loop polls at most 200 times, idling the
        // looper and sleeping 10 ms each time, which is about 2 s at most.
        for (int i = 0; i < 200 && !json.contains("available_wifis"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            json = WifiScanner.getResultJson();
        }
        JSONArray available = new JSONObject(json).getJSONArray("available_wifis");
        assertEquals(3, available.length());
        // "Cafe" sorts before "Office", so it comes first, followed by the two Office entries, 01
        // and then 02.
        assertEquals("Cafe", available.getJSONObject(0).getString("SSID"));
        assertEquals("Corner Cafe", available.getJSONObject(0).getString("Venue"));
        assertEquals("00:00:00:00:00:01", available.getJSONObject(1).getString("BSSID"));
        assertEquals("00:00:00:00:00:02", available.getJSONObject(2).getString("BSSID"));
        host.pause().stop().destroy();
    }
}
