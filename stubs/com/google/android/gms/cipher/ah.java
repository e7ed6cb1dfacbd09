package com.google.android.gms.cipher;

import android.content.Context;

/**
 * Stand-in for Play services' internal interstitial ad manager that gms.a.f creates.
 */
public final class ah
{
    public ah(Context context)
    {
    }
}
