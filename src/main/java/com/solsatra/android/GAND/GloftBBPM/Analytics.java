package com.solsatra.android.GAND.GloftBBPM;

/**
 * The analytics sender's settings that the server's config (HestiaConfigManager) tunes.
 */
public final class Analytics {
    private static Analytics instance = null;

    /** The shortest interval, in seconds, between two sends to the server. */
    public static int minSendInterval = 60;
    /** How many events of one type are kept before the oldest are dropped. */
    public static int maxEventsOfOneType = 100;

    /** Seconds between sends as configured, and as used until the next send. */
    public int sendInterval = minSendInterval;
    public int currentSendInterval = minSendInterval;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }
}
