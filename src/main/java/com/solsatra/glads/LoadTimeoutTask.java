/*
 * Waits up to timeoutSeconds for AdManager.adLoadingInProgress to become true, polling every 10
 * ms. On timeout it either shows the cached ad for the location or reports msgTimeout.
 */
package com.solsatra.glads;

import com.solsatra.glads.cache.AdCache;

final class LoadTimeoutTask implements Runnable
{
    private int timeoutSeconds;
    private boolean showErrorOnTimeout;
    private String location;

    LoadTimeoutTask(int timeoutSeconds, boolean showErrorOnTimeout, String location)
    {
        this.timeoutSeconds = timeoutSeconds;
        this.showErrorOnTimeout = showErrorOnTimeout;
        this.location = location;
    }

    @Override
    public final void run() {
        long timeMs = 0;

        while (!AdManager.adLoadingInProgress) {
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {}
            
            // time spent paused does not count towards the timeout
            if (!AdManager.paused) {
                // Counts 10 ms for each unpaused poll, so a 5-second timeout needs 500 such polls.
                timeMs += 10;
            }
            if (timeMs >= this.timeoutSeconds * 1000L)
                break;
        }

        // Checked again because the loop also exits on timeout; if loading began in time, nothing
        // happens here.
        if (!AdManager.adLoadingInProgress)
        {
            GLAdFullScreen.scheduleShow();
            AdCache.setFullScreenAdId("");

            if (!showErrorOnTimeout) {
                AdManager.showCachedFullScreen(this.location);
            } else {
                // When status is still 0 at timeout, fullscreenBlocked is also set, and
                // AdLoadThread checks that flag after its request.
                if (AdManager.adStatus == 0) {
                    AdManager.setFullscreenBlocked(true);
                }
                AdManager.setAdStatus(2, false);
                AdManager.notifyAdEvent(MessageIds.msgTimeout);
            }
        }
    }
}
