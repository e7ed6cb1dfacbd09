/*
 * Calls `update` on both cache managers in a loop until either handler is null. Between rounds it
 * sleeps 10 ms while an ad is visible and 1 s otherwise.
 */
package com.solsatra.glads.cache;

final class UpdateTask implements Runnable {

    @Override
    public final void run() {
        while (AdCache.fullScreenHandler != null && AdCache.bannerHandler != null) {
            AdCache.fullScreenHandler.update();
            AdCache.bannerHandler.update();
            try {
                if (!AdCache.bannerVisible && !AdCache.fullScreenVisible) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep(10);
                }
            } catch (InterruptedException ex) {
            }
        }
    }//end run
}
