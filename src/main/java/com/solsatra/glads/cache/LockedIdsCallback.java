/*
 * Builds a JSON array of the ids ready for display and passes it to the CacheResult, locking each
 * finished entry it lists.
 */
package com.solsatra.glads.cache;

public class LockedIdsCallback {

    LockedIdsCallback(AdCacheManager manager) {
    }

    /**
     * Only finished or already locked entries are considered. One whose files are gone becomes
     * LOCKED_HAS_EXPIRED and is left out, and an expired one is left out unchanged. A listed
     * finished entry becomes LOCKED.
     */
    public void reportLocked(AdCacheManager manager, CacheResult cacheResult) {
        String lockedIds = "[";
        for (java.util.Iterator iterator = manager.entries.entrySet().iterator(); iterator.hasNext(); ) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            boolean available = false;
            available = (((CacheEntry) entry.getValue()).state == DownloadState.DOWNLOAD_FINISHED || ((CacheEntry) entry.getValue()).state == DownloadState.LOCKED);
            if (available) {
                if (!((CacheEntry) entry.getValue()).isCachedOnDisk()) {
                    ((CacheEntry) entry.getValue()).state = DownloadState.LOCKED_HAS_EXPIRED;
                    continue;
                }

                if (!((CacheEntry) entry.getValue()).isExpired()) {
                    lockedIds += "\"" + (String) entry.getKey() + "\",";
                    CacheEntry cacheEntry = (CacheEntry) entry.getValue();
                    if (cacheEntry.state == DownloadState.DOWNLOAD_FINISHED) {
                        cacheEntry.state = DownloadState.LOCKED;
                    }
                }
            }
        }

        // Strips the trailing comma, so ids a and b give ["a","b"] and no ids give [].
        if (!lockedIds.equals("[")) {
            lockedIds = lockedIds.substring(0, lockedIds.length() - 1);
        }

        lockedIds += "]";
        cacheResult.report(lockedIds);
    }

}
