package com.solsatra.glads;

/**
 * Values for AdEvent.reason. reasonNone equals the 0 that start events set directly.
 */
final class EventReasons {
    public static int reasonClose = 165089;
    public static int reasonPause = 165088;
    public static int reasonSkip = 165090;
    public static int reasonNone = 0;
    // A banner or MRAID view taken off the screen by the SDK, not by the user
    public static int reasonHide = 165091;
}
