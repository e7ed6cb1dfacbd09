/*
 * Holds identity, which returns its argument unchanged, including null.
 */
package com.solsatra.android.GAND.GloftBBPM;

public final class StringHelper extends BaseUtils {
    public static String identity(String str) {
        if (str == null) {
            return str;
        }
        return str.equals("") ? str : str;
    }
}
