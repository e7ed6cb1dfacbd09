/*
 * Restarts the manager's id-list cycle; it has no effect while the manager is disabled.
 */
package com.solsatra.glads.cache;

public class StartCallback {

    StartCallback(AdCacheManager manager) {
    }

    public void start(AdCacheManager manager) {
        manager.start();
    }
}
