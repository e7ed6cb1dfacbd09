package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatra.android.hdidfv.HDIDFV;

import java.util.Locale;
import java.util.UUID;

/**
 * The device as the game and its ad SDK see it: ids, locale, network, the coarse location and the
 * runtime permissions. init starts the advertising-id, user-agent and location lookups.
 */
public final class DeviceInfo
{
    private static Activity activity;
    private static final Object permissionLock = new Object();
    // How long a permission request waits for the user's answer
    private static final long PERMISSION_WAIT_MS = 30000L;

    static double latitude;
    static double longitude;
    static float accuracy;
    static String locationAge = "";
    // 0 fix, 1 provider disabled, 2 out of service, 3 permission denied, -1 not asked yet
    static int locationStatus = -1;
    static LocationManager locationManager;
    static volatile boolean locationGranted;
    static String adId;
    static boolean adIdLimited;
    // 0 ok, 2 services not available, 4 error, 5 limit ad tracking, -1 not fetched yet
    static int adIdStatus = -1;
    static String userAgent;
    public static boolean phonePermissionGranted;
    public static boolean smsPermissionGranted;
    // 1 once the game's SMS unlock module is set up
    public static int mode;

    /**
     * Binds the wrapper to the game's activity and starts the background lookups.
     */
    public static void init(final Activity act) {
        DeviceInfo.activity = act;
        new AdIdFetcher().start();
        act.runOnUiThread(new UserAgentFetcher());
        new Thread(new LocationPermissionTask()).start();
    }

    public static Context getContext() {
        return DeviceInfo.activity;
    }

    public static Activity getActivity() {
        return DeviceInfo.activity;
    }

    private static TelephonyManager getTelephony() {
        return (TelephonyManager)DeviceInfo.activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static SharedPreferences getPreferences(final String prefsName) {
        return DeviceInfo.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(DeviceInfo.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    // The phone's IMEI where the phone permission gives it, else the Android id
    static String getDeviceId() {
        try {
            final String id = getTelephony().getDeviceId();
            if (id != null) {
                return id;
            }
        }
        catch (Exception ex) {}
        return getAndroidId();
    }

    // Made once and kept in the game's preferences
    public static String getHdIdFv() {
        final SharedPreferences prefs = getPreferences(DeviceInfo.activity.getPackageName());
        String id = prefs.getString("hdidfv", null);
        if (id == null) {
            id = HDIDFV.generateUuid();
            prefs.edit().putString("hdidfv", id).commit();
        }
        return id;
    }

    public static String getUuid() {
        return UUID.nameUUIDFromBytes(String.valueOf(getAndroidId()).getBytes()).toString();
    }

    public static String getGoogleAdId() {
        return DeviceInfo.adId == null ? "" : DeviceInfo.adId;
    }

    public static boolean isGoogleAdOptOut() {
        return DeviceInfo.adIdLimited;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    static String getLineNumber() {
        try {
            final String number = getTelephony().getLine1Number();
            if (number != null) {
                return number;
            }
        }
        catch (Exception ex) {}
        return "";
    }

    public static String getNetworkCountryIso() {
        return getTelephony().getNetworkCountryIso();
    }

    // mcc+mnc, or the name of the SIM state that keeps the phone off the network
    public static String getNetworkOperator() {
        switch (getTelephony().getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return "SIM_ABSENT";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "SIM_PUK_REQUIRED";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return "SIM_PIN_REQUIRED";
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return "SIM_ERROR_UNKNOWN";
            default:
                final String operator = getTelephony().getNetworkOperator();
                return operator == null ? "" : operator;
        }
    }

    private static NetworkInfo getActiveNetwork() {
        return ((ConnectivityManager)DeviceInfo.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    // ConnectivityManager's type of the active network (1 wifi), -1 with none
    public static int getNetworkType() {
        final NetworkInfo network = getActiveNetwork();
        return network == null ? -1 : network.getType();
    }

    public static boolean isOnline() {
        final NetworkInfo network = getActiveNetwork();
        return network != null && network.isConnected();
    }

    public static String getStringPreference(final String key, final String def, final String prefsName) {
        return getPreferences(prefsName).getString(key, def);
    }

    public static void checkPermission(final String permission) {
        DeviceInfo.phonePermissionGranted = isGranted(permission);
    }

    // Blocks until the user answers; run off the main thread
    static void requestPermission(final String permission) {
        DeviceInfo.locationGranted = requestAndWait(permission, DeviceInfo.activity);
    }

    public static void requestPermission(final String permission, final Activity act) {
        DeviceInfo.smsPermissionGranted = requestAndWait(permission, act);
    }

    private static boolean isGranted(final String permission) {
        return DeviceInfo.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean requestAndWait(final String permission, final Activity act) {
        if (isGranted(permission)) {
            return true;
        }
        act.requestPermissions(new String[] { permission }, 0);
        synchronized (DeviceInfo.permissionLock) {
            try {
                DeviceInfo.permissionLock.wait(PERMISSION_WAIT_MS);
            }
            catch (InterruptedException ex) {}
        }
        return isGranted(permission);
    }

    /**
     * The activity's onRequestPermissionsResult hands the answer on to the waiting request.
     */
    public static void onPermissionResult() {
        synchronized (DeviceInfo.permissionLock) {
            DeviceInfo.permissionLock.notifyAll();
        }
    }

    static void setLocationGranted(final boolean granted) {
        DeviceInfo.locationGranted = granted;
    }

    // Network-provider updates, delivered on the main looper
    static void requestLocation() {
        DeviceInfo.locationManager = (LocationManager)DeviceInfo.activity.getSystemService(Context.LOCATION_SERVICE);
        DeviceInfo.locationManager.requestLocationUpdates("network", 60000L, 0.0f, new CoarseLocationListener(), Looper.getMainLooper());
    }

    static void resetLocation() {
        DeviceInfo.latitude = 0.0;
        DeviceInfo.longitude = 0.0;
        DeviceInfo.accuracy = 0.0f;
        DeviceInfo.locationAge = "";
    }

    public static int getLocationStatus() {
        return DeviceInfo.locationStatus;
    }

    public static double getLatitude() {
        return DeviceInfo.latitude;
    }

    public static double getLongitude() {
        return DeviceInfo.longitude;
    }

    public static float getLocationAccuracy() {
        return DeviceInfo.accuracy;
    }

    /**
     * The youngest age the game may be shared at when no list names the country: 13, or 16 under
     * the stricter consent rule.
     */
    public static int getDefaultAge(final boolean strict) {
        return strict ? 16 : 13;
    }

    /**
     * The sharing age of the device's country from the list in the game's preferences
     * ("PREFERENCES_LIST_GAME_SHARE_AGE", "CC:age" entries split by commas); the default age when
     * the country is not listed.
     */
    public static int getShareAge() {
        final String list = getStringPreference("PREFERENCES_LIST_GAME_SHARE_AGE", "", DeviceInfo.activity.getPackageName());
        for (final String entry : list.split(",")) {
            final String[] pair = entry.trim().split(":");
            if (pair.length == 2 && pair[0].equalsIgnoreCase(getCountry())) {
                return Integer.parseInt(pair[1].trim());
            }
        }
        return getDefaultAge(false);
    }

    /**
     * Shares the game through the apps that take text. The chooser needs neither the screen type
     * it is shared from nor whether the sharing age was applied.
     */
    public static void open(final int type, final boolean ageChecked) {
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, DeviceInfo.activity.getApplicationInfo().loadLabel(DeviceInfo.activity.getPackageManager()));
        DeviceInfo.activity.startActivity(Intent.createChooser(send, null));
    }

    public static void openWithShareAge(final int type) {
        open(type, true);
    }

    /**
     * A file the wrapper fetched (UrlFileDownloader) is saved.
     */
    public static void notifyDownloadComplete() {
        android.util.Log.d("DeviceInfo", "download complete");
    }

    /**
     * An ad SDK request released its connection, whatever its outcome.
     */
    public static void onRequestFinished() {
        android.util.Log.d("DeviceInfo", "request finished");
    }
}
