package com.solsatra.core.tracking;

import java.util.Vector;

/**
 * Stand-in for the game's tracking library: keeps the tracking configuration it is given and
 * records each event it is sent, in order, passing it on to the log.
 */
public final class TrackingManager
{
    private static final TrackingManager manager = new TrackingManager();
    /** The tracking configuration (JSON text) last set. */
    public static String trackingConfig;
    /** Each event as its type followed by its values. */
    public static final Vector events = new Vector();

    public static TrackingManager GetManager()
    {
        return manager;
    }

    public static void setTrackingConfig(String config)
    {
        trackingConfig = config;
    }

    public static void trackEvent(int type, String[] values)
    {
        String[] event = new String[values.length + 1];
        event[0] = String.valueOf(type);
        System.arraycopy(values, 0, event, 1, values.length);
        events.addElement(event);
        android.util.Log.i("TrackingManager", "event " + type + " " + java.util.Arrays.toString(values));
    }
}
