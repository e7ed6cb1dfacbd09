/*
 * Holds one file of a cache entry: its URL, expected hash, current download and retry count.
 */
package com.solsatra.glads.cache;

final class ResourceFile {

    String url, hash;
    DownloadRequest loader;
    int retryCount;

    ResourceFile(CacheEntry context, String url, String hash) {
        this.url = url;
        this.hash = hash;
        this.loader = null;
        this.retryCount = 0;
    }
}//end ResourceFile
