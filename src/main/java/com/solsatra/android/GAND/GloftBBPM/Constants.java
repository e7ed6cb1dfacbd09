package com.solsatra.android.GAND.GloftBBPM;

/**
 * Build settings of the unlock wrapper.
 */
public final class Constants {
    /** The unlock screen buys through the store, so it needs the network. */
    public static boolean requiresNetwork = true;
}
