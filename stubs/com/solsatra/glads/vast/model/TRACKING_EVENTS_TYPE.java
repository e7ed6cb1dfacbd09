package com.solsatra.glads.vast.model;

/**
 * Stand-in for the VAST player's tracking event names (an outside video-ad library).
 */
public enum TRACKING_EVENTS_TYPE
{
    start, complete, close
}
