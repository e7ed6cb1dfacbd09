package com.google.android.gms.b;

/**
 * Stand-in for Play services' "services not available" exception, thrown when no advertising-id
 * provider is installed.
 */
public class d extends Exception
{
    public d(String message)
    {
        super(message);
    }
}
