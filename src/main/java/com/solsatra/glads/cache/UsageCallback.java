/*
 * Records that an ad was shown, then tidies the manager's entries. Expired locked entries other
 * than the shown one are removed, and the other locked entries are unlocked or refreshed.
 */
package com.solsatra.glads.cache;

public class UsageCallback {

    UsageCallback(AdCacheManager manager) {
    }

    public void markUsed(AdCacheManager manager, String selectedId) {
        // A null or empty id counts toward the manager's impression-based refresh instead of any
        // entry.
        if (selectedId == null || selectedId.equals("")) {
            manager.impressionCount++;
        }


        // Remove expired entries one at a time, restarting the scan after each removal
        java.util.Iterator iterator;

        do {
            String deletedId = "";

            boolean expired = false;
            for (iterator = manager.entries.entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                expired = (!((String) entry.getKey()).equals(selectedId) && ((CacheEntry) entry.getValue()).state == DownloadState.LOCKED_HAS_EXPIRED);
                if (expired) {
                    deletedId = (String) entry.getKey();
                    break;
                }
            }

            manager.entries.remove(deletedId);
        } while (iterator.hasNext());

        // The shown entry counts the impression and persists it through writeInfo, keeping its
        // current state. Entries waiting for a refresh take their pending hash and start
        // downloading again, and plain locked entries return to DOWNLOAD_FINISHED.
        for (iterator = manager.entries.entrySet().iterator(); iterator.hasNext(); ) {
            java.util.Map.Entry current = (java.util.Map.Entry) iterator.next();
            if (((String) current.getKey()).equals(selectedId)) {
                ((CacheEntry) current.getValue()).impressionCount++;
                ((CacheEntry) current.getValue()).writeInfo();
                continue;
            }

            CacheEntry cacheEntry;
            switch (((CacheEntry) current.getValue()).state) {
                case LOCKED_NEEDS_REFRESH:
                    cacheEntry = (CacheEntry) current.getValue();
                    cacheEntry.hash = cacheEntry.pendingHash;
                    cacheEntry.refresh();
                    break;
                case LOCKED:
                    cacheEntry = (CacheEntry) current.getValue();
                    cacheEntry.state = DownloadState.DOWNLOAD_FINISHED;

            }
        }
    }
}
