/*
 * Disables the manager and forgets its request and entries; files on disk are left as they are.
 */
package com.solsatra.glads.cache;

public class ResetCallback {

    ResetCallback(AdCacheManager manager) {
    }

    public void reset(AdCacheManager manager) {
        manager.state = ManagerState.DISABLED;
        manager.request = null;
        manager.entries.clear();
    }
}
