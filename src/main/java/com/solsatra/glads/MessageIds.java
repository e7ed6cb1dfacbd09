package com.solsatra.glads;

/**
 * Codes passed to AdManager.notifyAdEvent. The fields are not final.
 */
final class MessageIds
{
    public static int msgTimeout = 207942;
    public static int msgLoadFailed = 209321;
    public static int msgNotReady = 207943;
    public static int msgExit = 207944;
    public static int msgRetry = 207956;
    public static int msgOffline = 212346;
    public static int msgShowFailed = 207955;
    // No answer and no offline ad to fall back on: the listener's "no ad available"
    public static int msgNoCachedAd = 207944;
}
