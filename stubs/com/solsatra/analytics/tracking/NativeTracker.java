package com.solsatra.analytics.tracking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native (JNI) event tracker: records each event it is sent, its category
 * followed by its payload, in the order sent.
 */
public final class NativeTracker
{
    private static final NativeTracker instance = new NativeTracker();
    /** The events sent so far: each is { category, payload... }. */
    public static final List<Object[]> events = new ArrayList<Object[]>();
    /** Event ids this tracker sends itself; the rest are left to the ad server to track. */
    public static final Set<Integer> trackedEvents = new HashSet<Integer>();

    public static NativeTracker getInstance()
    {
        return instance;
    }

    public static synchronized void sendEvent(int category, Object[] payload)
    {
        Object[] event = new Object[payload == null ? 1 : payload.length + 1];
        event[0] = Integer.valueOf(category);
        if (payload != null)
            System.arraycopy(payload, 0, event, 1, payload.length);
        events.add(event);
    }

    public static boolean isEventTracked(int id)
    {
        return trackedEvents.contains(Integer.valueOf(id));
    }
}
