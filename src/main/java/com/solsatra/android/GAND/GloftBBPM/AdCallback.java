package com.solsatra.android.GAND.GloftBBPM;

/**
 * Told on the UI thread how an AdController load ended; not told when the user cancelled it.
 */
public interface AdCallback {
    /** The whole content at the URL. */
    void onLoaded(byte[] data);

    /** The load could not start or failed; the text says why. */
    void onError(String message);
}
