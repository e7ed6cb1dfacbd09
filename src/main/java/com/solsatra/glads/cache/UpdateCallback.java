/*
 * Enables the manager by leaving DISABLED before calling start(), whose guard would otherwise
 * return at once.
 */
package com.solsatra.glads.cache;

public class UpdateCallback {

    UpdateCallback(AdCacheManager manager) {
    }

    public void updateAssets(AdCacheManager manager) {
        manager.state = ManagerState.UPDATE_ASSETS;
        manager.start();
    }
}
