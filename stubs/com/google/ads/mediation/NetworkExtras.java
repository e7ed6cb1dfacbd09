package com.google.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads marker interface of a network's extra request parameters.
 */
public interface NetworkExtras
{
}
