package com.google.android.gms.common;

/**
 * Stand-in for Play services' "services not available" exception, thrown when no advertising-id
 * provider is installed.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
    public GooglePlayServicesNotAvailableException(String message)
    {
        super(message);
    }
}
