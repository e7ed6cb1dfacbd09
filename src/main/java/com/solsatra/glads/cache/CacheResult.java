/*
 * Holds an ad key and keep-alive flag until the locked-id list is ready, then has AdManager show
 * that ad.
 */
package com.solsatra.glads.cache;

import com.solsatra.glads.AdManager;

public class CacheResult {

    public CacheResult(String key, boolean keepAlive) {
        this.key = key;
        this.keepAlive = keepAlive;
    }

    /**
     * The load flag is read and reset to 0 under AdManager's ad lock; showing the ad, and
     * reloading when the flag was 2, happen after unlocking.
     */
    public void report(java.lang.String locked_ids_json) {
        boolean reload = false;
        AdManager.getAdLock().lock();

        try {
            if (AdManager.getLoadFlag() == 2) {
                reload = true;
            }

            AdManager.resetLoadFlag(0);
        } finally {
            AdManager.getAdLock().unlock();
        }

        AdManager.showAdAsync(key, keepAlive, locked_ids_json);
        if (reload) {
            AdManager.loadAds();
        }

    }

    public final String key;
    public final boolean keepAlive;
}
