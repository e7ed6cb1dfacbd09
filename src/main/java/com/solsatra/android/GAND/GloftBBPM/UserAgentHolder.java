/*
 * Holds one mutable static user-agent string, set in the static initializer.
 */
package com.solsatra.android.GAND.GloftBBPM;

public final class UserAgentHolder {
    public static String USER_AGENT;

    static {
        USER_AGENT = "resolution|320240 chipset|MT6253 touch|1";
    }
}
