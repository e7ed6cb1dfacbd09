package com.google.android.gms.d;

/**
 * Stand-in for Play services' internal pass interface that gp, gs, gu, gv, gw, gx and gy implement.
 */
interface gn
{
    void c(byte[] in, byte[] out);
}
