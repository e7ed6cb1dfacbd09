package com.solsatra.glads;

import com.solsatra.glads.cache.CacheManager;

/**
 * Pauses both cached ads, then makes the same two calls that end UcdFetchThread.
 */
final class ReportThread extends Thread
{
    public final void run() {
        CacheManager.pauseBanner();
        CacheManager.pauseFullScreen();

        AdManager.access$1200();
        AdManager.access$1300();
    }
}
