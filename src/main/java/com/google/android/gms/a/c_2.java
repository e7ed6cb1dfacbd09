/*
 * Holds a fresh af per instance, which b_2 wraps into an ae.
 */
package com.google.android.gms.a;

import com.google.android.gms.cipher.af;

public final class c_2
{
    public final af aoj = new af();
}
