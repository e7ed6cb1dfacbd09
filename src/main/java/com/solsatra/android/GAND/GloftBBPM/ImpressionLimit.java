/*
 * Holds one impression cap: a maximum count and an interval length.
 */
package com.solsatra.android.GAND.GloftBBPM;

public final class ImpressionLimit {
    public int maxCount;
    public int interval;
}
