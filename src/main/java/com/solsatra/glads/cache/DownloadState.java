/*
 * Lifecycle states of a CacheEntry download, plus three locked states.
 */
package com.solsatra.glads.cache;

enum DownloadState {

    WAIT_FOR_DOWNLOAD,
    DOWNLOAD_LIST,
    DOWNLOAD_FILES,
    DOWNLOAD_FINISHED,
    DOWNLOAD_FAILED,
    LOCKED,
    LOCKED_NEEDS_REFRESH,
    LOCKED_HAS_EXPIRED;
}//end DownloadState
