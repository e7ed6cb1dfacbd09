package com.solsatra.analytics.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an outside analytics library's event tracker: records each event it is sent, its
 * id followed by its parameters, in the order sent.
 */
public final class EventTracker
{
    private static final EventTracker instance = new EventTracker();
    /** The events tracked so far: each is { id, parameters... }. */
    public static final List<Object[]> events = new ArrayList<Object[]>();

    public static EventTracker getInstance()
    {
        return instance;
    }

    public static synchronized void trackEvent(int id, Object[] parameters)
    {
        Object[] event = new Object[parameters.length + 1];
        event[0] = Integer.valueOf(id);
        System.arraycopy(parameters, 0, event, 1, parameters.length);
        events.add(event);
    }
}
