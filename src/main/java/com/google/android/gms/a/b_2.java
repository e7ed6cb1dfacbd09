package com.google.android.gms.a;

import com.google.android.gms.cipher.ae;

public final class b_2
{
    /**
     * Mirrors ae.aoh, so both names always refer to the same string.
     */
    public static final String aoh = ae.aoh;
    private final ae aoi;

    private b_2(c_2 source)
    {
        // A null source throws here; aoj is read once, so each b_2 keeps the ae made at
        // construction.
        this.aoi = new ae(source.aoj);
    }

    // The byte argument only tells this public overload apart from the private one.
    public b_2(c_2 source, byte unused)
    {
        this(source);
    }

    public final ae qe()
    {
        // Returns the same ae on every call, not a fresh one.
        return this.aoi;
    }
}
