/*
 * Builds one ah from the given Context at construction and exposes it publicly.
 */
package com.google.android.gms.a;

import android.content.Context;

import com.google.android.gms.cipher.ah;

public final class f
{
    public final ah aov;

    public f(Context context)
    {
        this.aov = new ah(context);
    }
}
