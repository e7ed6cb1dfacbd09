package com.google.android.gms.common;

/**
 * Stand-in for Play services' "services need repair" exception (an update or enabling would fix it).
 */
public class GooglePlayServicesRepairableException extends Exception
{
    public GooglePlayServicesRepairableException(String message)
    {
        super(message);
    }
}
