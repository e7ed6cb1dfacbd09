package com.solsatra.android.GAND.GloftBBPM;

/**
 * The engine's colour transform: each channel of a colour is scaled by a factor and an offset is
 * added, then clamped to 0..255.
 */
public final class ColorFilter {
    // Per channel A, R, G, B: the factor in 255ths and the offset
    private final int multiply;
    private final int add;

    /** Factors and offsets packed as ARGB: 0xFFFFFFFF and 0 leave colours as they are. */
    public ColorFilter(int multiplyArgb, int addArgb) {
        this.multiply = multiplyArgb;
        this.add = addArgb;
    }

    int apply(int argb) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channel = (argb >>> shift & 0xff) * (multiply >>> shift & 0xff) / 255 + (add >>> shift & 0xff);
            out |= Math.min(channel, 255) << shift;
        }
        return out;
    }
}
