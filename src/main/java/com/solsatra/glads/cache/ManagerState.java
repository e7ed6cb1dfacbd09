/*
 * Stages of AdCacheManager: disabled, fetching the id list, or driving entry downloads.
 */
package com.solsatra.glads.cache;

enum ManagerState
{
    DISABLED, DOWNLOAD_LIST, UPDATE_ASSETS
}
