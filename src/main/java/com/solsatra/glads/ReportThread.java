/*
 * Pauses both AdCache caches first, then fetches offline banners and interstitials, in that order.
 */
package com.solsatra.glads;

import com.solsatra.glads.cache.AdCache;

final class ReportThread extends Thread
{
    public final void run() {
        AdCache.pauseBanner();
        AdCache.pauseFullScreen();

        AdManager.fetchOfflineBanners();
        AdManager.fetchOfflineInterstitials();
    }
}
