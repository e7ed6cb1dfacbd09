/*
 * Runs DeviceInfo.init on a Robolectric activity and checks what it gathers: the location and its
 * permission status, the advertising id status, the WebView user agent and the network operator
 * text. The init helper waits for the background AdIdFetcher threads and then drains the main
 * looper, so the fields are read only after their results have been posted. LocationPermissionTask
 * runs on its own thread because it waits for the user's answer to the permission request.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;

@RunWith(PortRunner.class)
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user allows the location the wrapper asks for at start
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
    }

    /** Starts init as the game's activity does; returns once the background lookups are done. */
    private void init() throws Exception {
        DeviceInfo.init(activity);
        // init starts AdIdFetcher threads without returning them, so the helper scans every live
        // thread and joins each fetcher until its lookup ends.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AdIdFetcher) {
                t.join();
            }
        }
        // Runs the work the lookups posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runOnThread(Runnable task) throws Exception {
        Thread t = new Thread(task);
        t.start();
        t.join();
    }

    @Test
    public void coarseLocationFixReachesDeviceInfo() throws Exception {
        init();
        // The task is run and joined before the location is simulated, so the grant is already
        // known when the position arrives.
        runOnThread(new LocationPermissionTask());
        assertTrue(DeviceInfo.locationGranted);
        Location fix = new Location("network");
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(120f);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the simulated position to the registered listeners, and idling the main
        // looper runs their callbacks.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A delivered position leaves status 0, with the latitude, longitude and accuracy copied
        // from it.
        assertEquals(0, DeviceInfo.getLocationStatus());
        assertEquals(48.85, DeviceInfo.getLatitude(), 1e-9);
        assertEquals(2.35, DeviceInfo.getLongitude(), 1e-9);
        assertEquals(120f, DeviceInfo.getLocationAccuracy(), 1e-6);
    }

    @Test
    public void deniedLocationLeavesStatusDenied() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions("android.permission.ACCESS_COARSE_LOCATION");
        DeviceInfo.init(activity);
        Thread t = new Thread(new LocationPermissionTask());
        t.start();
        // The user's answer reaches the waiting request through the activity's callback
        while (t.isAlive()) {
            DeviceInfo.onPermissionResult();
            t.join(20);
        }
        assertFalse(DeviceInfo.locationGranted);
        // A denied permission leaves status 3.
        assertEquals(3, DeviceInfo.getLocationStatus());
    }

    @Test
    public void advertisingIdFetchSetsIdAndStatus() throws Exception {
        init();
        assertEquals(0, DeviceInfo.adIdStatus);
        assertFalse(DeviceInfo.isGoogleAdOptOut());
    }

    @Test
    public void advertisingIdFetchOffTheMainThreadOnlyFailsWithError() throws Exception {
        init();
        // Resets the status so that the assertion sees only what this run sets.
        DeviceInfo.adIdStatus = -1;
        // run() is called directly, so the fetch runs on the test's own thread instead of a new
        // thread, and it ends with status 4.
        new AdIdFetcher().run();
        assertEquals(4, DeviceInfo.adIdStatus);
    }

    @Test
    public void limitedAdTrackingGivesStatusFive() throws Exception {
        // commit() writes the setting before init starts, so the fetch already sees limited ad
        // tracking turned on.
        activity.getSharedPreferences("adid_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_limit_ad_tracking", true).commit();
        init();
        assertEquals(5, DeviceInfo.adIdStatus);
        assertTrue(DeviceInfo.isGoogleAdOptOut());
    }

    @Test
    public void userAgentComesFromTheWebView() throws Exception {
        init();
        assertNotNull(DeviceInfo.userAgent);
        // The expected value is the user agent string of a newly built WebView.
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), DeviceInfo.userAgent);
    }

    @Test
    public void networkOperatorNamesTheSimStateThatBlocksIt() throws Exception {
        init();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("20801");
        // The operator code is returned only while the SIM is ready; the other states give the
        // state's name instead.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("20801", DeviceInfo.getNetworkOperator());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("SIM_ABSENT", DeviceInfo.getNetworkOperator());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertEquals("SIM_PIN_REQUIRED", DeviceInfo.getNetworkOperator());
    }
}
