package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayOutputStream;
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
        try {
            InputStream in = Log.getContext().getAssets().open("glot_tracking.json");
            ByteArrayOutputStream config = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                config.write(buffer, 0, n);
            }
            in.close();
            HestiaConfigManager.resyncJsonConfig(HestiaUtils.bytesToString(config.toByteArray(), 0));
        } catch (IOException ex) {
            HestiaUtils.logError("TrackingEvents: no built-in analytics config");
        }
    }
}
