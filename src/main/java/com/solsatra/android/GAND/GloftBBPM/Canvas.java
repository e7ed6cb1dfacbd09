package com.solsatra.android.GAND.GloftBBPM;

/**
 * The render target GLLib draws through: the Android canvas of the frame being painted. Colour
 * and clip are GLLib's, J2ME style, not the target's.
 */
public final class Canvas {
    final android.graphics.Canvas target;
    // The target's kind for the batch renderer; 0 is the screen
    int targetId;

    Canvas(android.graphics.Canvas target) {
        this.target = target;
    }
}
