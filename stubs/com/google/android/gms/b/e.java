package com.google.android.gms.b;

/**
 * Stand-in for Play services' "services need repair" exception (an update or enabling would fix it).
 */
public class e extends Exception
{
    public e(String message)
    {
        super(message);
    }
}
