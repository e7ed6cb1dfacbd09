/*
 * Holds deprecated public string constants; one is filled in from another class when this class
 * loads.
 */
package com.google.ads;

import com.google.android.gms.a.b_2;

@Deprecated
public final class AdRequest {

    public static final String LOGTAG = "Ads";
    public static final String VERSION = "0.0.0";

    public static final String TEST_EMULATOR;

    private AdRequest(){}

    static {
        // Assigned here rather than inline, so it is not a compile-time constant and callers read
        // it at runtime.
        TEST_EMULATOR = b_2.aoh;
    }
}
