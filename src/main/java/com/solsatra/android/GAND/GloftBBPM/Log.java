package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * The wrapper's logger and its preferences: the game's values kept in the preferences named by the
 * package, with the context both use.
 */
public final class Log {
    /** The ads-demo keys GameModel.demoAdsKey may hold, in step with demoAdsTextIds. */
    public static String[] demoAdsKeys = {"match"};
    public static int[] demoAdsTextIds = {R.string.MAINTEXT_MAIN_MENU_DEMO_TIME_ADS_MATCH};

    public static void debug(String msg) {
        GLLib.debugLog(msg);
    }

    /** The game's host once the wrapper has joined it, the launcher before that. */
    public static Context getContext() {
        Context context = DeviceInfo.getContext();
        return context != null ? context : Start.instance;
    }

    private static SharedPreferences preferences() {
        return getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer or Long as such, anything else as its text. */
    public static void setPreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public static boolean isPreferenceSet(String key) {
        return preferences().contains(key);
    }

    public static Object getPreference(String key, Object def) {
        Object value = preferences().getAll().get(key);
        return value != null ? value : def;
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(getPreference(key, Boolean.FALSE)));
    }

    /** The preference as text; null when it is not set. */
    public static String getString(String key) {
        Object value = getPreference(key, null);
        return value != null ? value.toString() : null;
    }

    /** A number stored as a number or as its text. */
    public static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value).trim());
    }

    /** The demo's duration, kept in seconds, in milliseconds. */
    public static long toMillis(long seconds) {
        return seconds * 1000L;
    }
}
