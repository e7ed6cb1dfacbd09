/*
 * Returns a fresh random UUID string on each call, and the fixed version string "4".
 */
package com.solsatra.android.hdidfv;

import java.util.UUID;

public class HDIDFV
{
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
    
    public static String getVersion() {
        return "4";
    }
}
