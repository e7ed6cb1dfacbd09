package com.solsatra.android.GAND.GloftBBPM;

/**
 * Receives the campaign actions PopupManager decides on, each as the firing rule's state.
 */
public interface ActionListener {
    void onAction(JsonObject data);
}
