package com.solsatra.android.GAND.GloftBBPM;

/**
 * How the analytics events go to the server.
 */
public final class NetworkSettings {
    /** The most events in one package sent to the server. */
    public static int packagesLimit = 50;
}
