package com.solsatra.android.GAND.GloftBBPM;

/**
 * A batch of tile quads for the GL layer path (layer flag 512), which this port does not run:
 * it only holds the texture the layer points it at.
 */
final class RenderBuffer {
    SpriteImage texture;

    void releaseBuffers() {
        texture = null;
    }
}
