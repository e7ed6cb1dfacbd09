package com.solsatra.android.GAND.GloftBBPM;

/**
 * The game's ad resources.
 */
public final class ResourceLoader {
    /** Starts the game's ad SDK. */
    public static void initialize() {
    }
}
