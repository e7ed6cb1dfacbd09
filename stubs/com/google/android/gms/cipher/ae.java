package com.google.android.gms.cipher;

/**
 * Stand-in for Play services' internal ad request parcel (made from an af builder); aoh is the
 * emulator's test-device id that AdRequest.TEST_EMULATOR and gms.a.b_2 mirror.
 */
public final class ae
{
    public static final String aoh = "B3EEABB8EE11C2BE770B684D95219ECB";

    public ae(af builder)
    {
    }
}
