package com.solsatra.glads;

/**
 * Values for AdEvent.reason. reasonNone equals the 0 that start events set directly.
 */
final class EventReasons {
    public static int reasonClose = 165089;
    public static int reasonPause = 165088;
    public static int reasonSkip = 165090;
    public static int reasonNone = 0;
}
