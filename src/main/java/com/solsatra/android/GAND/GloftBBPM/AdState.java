package com.solsatra.android.GAND.GloftBBPM;

/**
 * The state of AdController's load, shared with its dialog's listeners.
 */
public final class AdState {
    /** From the controller's creation until the load is over. */
    public static boolean loadingActive = false;
    /** The user confirmed leaving the load from the back-key prompt. */
    public static boolean exitRequested = false;
    /** The progress dialog was dismissed, however that came about. */
    public static boolean dismissRequested = false;
}
