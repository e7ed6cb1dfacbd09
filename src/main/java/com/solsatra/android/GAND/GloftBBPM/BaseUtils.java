package com.solsatra.android.GAND.GloftBBPM;

/**
 * Base of the game's static helper classes; holds nothing of its own.
 */
public class BaseUtils {
}
