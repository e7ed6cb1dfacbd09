package com.solsatra.android.GAND.GloftBBPM;

/**
 * The game the frame loop drives: one update and one paint a frame.
 */
public final class Game extends GLLib {

    /** Advances the game by GLLib.frameTime milliseconds. */
    void update() {
    }

    /** Paints the frame through GLLib into GLLib.graphics. */
    void paint() {
    }
}
