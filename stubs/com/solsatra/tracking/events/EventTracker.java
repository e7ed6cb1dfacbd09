package com.solsatra.tracking.events;

/**
 * Stand-in for the same outside analytics tracker under its older package: hands each event on
 * to com.solsatra.analytics.events.EventTracker, which records it.
 */
public final class EventTracker
{
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance()
    {
        return instance;
    }

    public static void trackEvent(int id, Object[] parameters)
    {
        com.solsatra.analytics.events.EventTracker.trackEvent(id, parameters);
    }
}
