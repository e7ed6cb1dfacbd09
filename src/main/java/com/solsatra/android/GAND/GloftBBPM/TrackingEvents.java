package com.solsatra.android.GAND.GloftBBPM;

import java.io.IOException;
import java.io.InputStream;

/**
 * The wrapper's tracking: the screens it reports and the analytics config it applies.
 */
public final class TrackingEvents {
    /** The value the next screen report goes with. */
    public static int sessionValue = 0;

    public static void onScreenChanged(int screenId) {
        Log.debug("tracking: screen " + screenId + " session " + sessionValue);
    }

    /**
     * Applies the analytics config: the one the last session saved, else the game's own from its
     * assets, which is then saved.
     */
    public static void sendEventConfiguration() {
        if (HestiaUtils.readFile("GLOT_TRACKING") != null) {
            HestiaConfigManager.getConfigFromFile();
            return;
        }
        try (InputStream in = Log.getContext().getAssets().open("glot_tracking.json")) {
            HestiaConfigManager.resyncJsonConfig(HestiaUtils.bytesToString(GLLib.readAll(in), 0));
        } catch (IOException ex) {
            HestiaUtils.logError("TrackingEvents: no built-in analytics config");
        }
    }
}
