package com.google.android.gms.a.a;

/**
 * Both values are fixed at construction; id may be null, as nothing checks it.
 */
public final class a
{
    private final String aow;
    private final boolean aox;

    public a(String id, boolean flag)
    {
        this.aow = id;
        this.aox = flag;
    }

    public final String getId()
    {
        return this.aow;
    }

    public final boolean qf()
    {
        return this.aox;
    }
}
