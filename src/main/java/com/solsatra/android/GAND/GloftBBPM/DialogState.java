package com.solsatra.android.GAND.GloftBBPM;

/**
 * The progress dialog's state: whether it shows, and the phase of the load it shows.
 */
public final class DialogState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int FAILED = 3;

    public static boolean dialogShowing = false;
    /** Set by LoadTask; the back-key prompt asks to cancel while loading, to exit once done. */
    static int status = IDLE;

    public static int getStatus() {
        return status;
    }
}
