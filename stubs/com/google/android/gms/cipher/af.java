package com.google.android.gms.cipher;

/**
 * Stand-in for Play services' internal ad request builder that gms.a.c_2 holds.
 */
public final class af
{
}
