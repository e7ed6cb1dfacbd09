package com.solsatra.android.GAND.GloftBBPM;

/**
 * What a ServerRequest answer is, as AdManager.onServerResponse gets it.
 */
public final class RequestType {
    /** The URLs of a named CRM list (requestUrls). */
    public static int urlsReceived = 1;
    /** The resources at those URLs (requestResources). */
    public static int resourcesReceived = 2;
}
