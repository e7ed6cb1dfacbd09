/*
 * Deprecated network extras kept in a private map; di looks up a key, returning null when absent.
 */
package com.google.android.gms.a.b.a;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;

@Deprecated
public final class b
        implements NetworkExtras
{
    private final HashMap aoA = new HashMap<>();

    public final Object di(String key)
    {
        return this.aoA.get(key);
    }
}
