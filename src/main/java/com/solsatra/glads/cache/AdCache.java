/*
 * Static entry point to two cache managers, one for full-screen ads and one for banners. `init`
 * builds both from one FileUtils and a base url, then starts an UpdateTask thread that drives
 * them. The visibility flags may be set before `init`, which replays them by requesting an update
 * from each visible manager. The other methods check their handler for null, so before `init` they
 * do nothing, except `requestAd`, which answers "[]" itself.
 */
package com.solsatra.glads.cache;

import com.solsatra.glads.AdType;

public final class AdCache {

    private static boolean initialized = false;
    public static boolean fullScreenVisible = false;
    public static boolean bannerVisible = false;
    public static AdCacheManager fullScreenHandler;
    public static AdCacheManager bannerHandler;
    

   
    /**
     * Each call builds new managers and starts one more UpdateTask thread.
     */
    public static void init(String url) 
    {
        FileUtils fileUtils = new FileUtils();

        fullScreenHandler = new AdCacheManager(AdType.FullScreen, fileUtils, url);
        bannerHandler = new AdCacheManager(AdType.Banner, fileUtils, url);
        if (bannerVisible) {
            bannerHandler.requestUpdate();
        }
        if (fullScreenVisible) {
            fullScreenHandler.requestUpdate();
        }
        new Thread(new UpdateTask()).start();
    }

    /**
     * Without a full-screen manager, the callback still gets a reply (an empty JSON array), so a
     * caller before init is not left waiting.
     */
    public static void requestAd(CacheResult callback) {
    	if(fullScreenHandler != null)
    	{
    		fullScreenHandler.queryLocked(callback);
    	}
    	else
    	{
    		callback.report("[]");
    	}
    }//end requestAd
    
    public static void setBannerAdId(String id)
    {
    	if(bannerHandler != null)
    		bannerHandler.markUsed(id);
    }
    public static void setFullScreenAdId(String id)
    {
    	if(fullScreenHandler != null)
    		fullScreenHandler.markUsed(id);
    }

    /**
     * The flag check makes repeated calls no-ops. The flag is set even when the handler is still
     * null, so `init` can act on it later.
     */
    public static void showBanner() {
        if (bannerVisible) {
            return;
        }
        if (bannerHandler != null) {
            bannerHandler.requestUpdate();
        }
        bannerVisible = true;
    }

    public static void hideBanner() {
        if (!bannerVisible) {
            return;
        }
        if (bannerHandler != null) {
            bannerHandler.requestReset();
        }
        bannerVisible = false;
    }

    public static void showFullScreen() {
        if (fullScreenVisible) {
            return;
        }
        if (fullScreenHandler != null) {
            fullScreenHandler.requestUpdate();
        }
        fullScreenVisible = true;
    }

    public static void hideFullScreen() {
        if (!fullScreenVisible) {
            return;
        }
        if (fullScreenHandler != null) {
            fullScreenHandler.requestReset();
        }
        fullScreenVisible = false;
    }


    /**
     * Forwards `requestRefresh` only; `bannerVisible` is left as it is.
     */
    public static void pauseBanner() {
        if (bannerHandler != null) {
            bannerHandler.requestRefresh();
        }
    }
    
    public static void pauseFullScreen() {
        if (fullScreenHandler != null) {
            fullScreenHandler.requestRefresh();
        }
    }
}
