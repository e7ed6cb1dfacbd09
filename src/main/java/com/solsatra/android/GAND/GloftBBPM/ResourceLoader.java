package com.solsatra.android.GAND.GloftBBPM;

import android.util.Log;
import android.view.ViewGroup;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.glads.AdAvailableListener;
import com.solsatra.glads.AdManager;
import com.solsatra.glads.CheckRewardCallback;
import com.solsatra.glads.FullScreenAdStateListener;
import com.solsatra.glads.FullScreenNotDisplayListener;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.c;

/**
 * The game's side of the ad SDK. initialize() starts the SDK for the game; the SDK's callbacks
 * land here and are logged and kept in the game's state (rewards in GameModel).
 */
public final class ResourceLoader {
    /** The SDK's last reason for not showing an interstitial (a MessageIds code); 0 before any. */
    public static int fullScreenNotDisplayReason;
    /** The interstitial's state as the SDK reports it: 0 being fetched, 1 on screen, 2 finished. */
    public static int fullScreenAdState = 2;
    /** Ad availability by location from the last check: 0 none, 1 capped, 2 available. */
    public static final Map<String, Integer> adAvailability = new HashMap<String, Integer>();
    /** The host the ads were started for; a new host (a new start of the game) starts them again. */
    private static c host;

    /**
     * Starts the ads for the running host: the window's content as the SDK's view, the game's
     * identity, the four listeners, the server, the cache of interstitials, then the first
     * availability and installed-apps checks.
     */
    public static void initialize() {
        if (host == c.aEQ) {
            return;
        }
        host = c.aEQ;
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        AdManager.setAdView(content);
        AdManager.setGameId(c.gameId);
        AdManager.setGameVersion(c.gameVersion);
        AdManager.setClientId(host.getPackageName());
        AdManager.hdidfv = DeviceInfo.getHdIdFv();
        AdManager.setSendTracking(true);
        AdManager.setEventListener(new CheckRewardCallback());
        AdManager.setStateListener(new FullScreenAdStateListener());
        AdManager.setVolumeListener(new FullScreenNotDisplayListener());
        AdManager.setCallbackListener(new AdAvailableListener());
        AdManager.initAdServerUrl();
        // The interstitial cache fills only while fullscreen ads are on
        AdManager.setFullScreenVisible(true);
        AdManager.startAdsRequest();
        // The game's banner, at the bottom of the screen
        AdManager.setBannerVisible(true);
        AdManager.loadAdsAsync(Start.adsLocation);
        // The CRM's installed-apps check, when the campaigns enable it; the SDK repeats it on resume
        AdManager.startInstalledAppsCheck();
    }

    /** Asks the SDK for an interstitial at the game's location (the host menu's ad item). */
    public static void showAd() {
        AdManager.requestLoad(Start.adsLocation, false);
    }

    public static void log(String msg) {
        GLLib.log(msg, "Ads", Log.INFO);
    }

    public static void notifyAdAvailable(String where, int availability) {
        synchronized (adAvailability) {
            adAvailability.put(where, Integer.valueOf(availability));
        }
    }

    /** An ad delivered the reward with this id: the player gets it once more. */
    public static void checkReward(String id) {
        Map<String, Integer> rewards = Start.gameModel.adRewards;
        synchronized (rewards) {
            Integer count = rewards.get(id);
            rewards.put(id, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
        log("reward granted: " + id);
    }

    public static void setFullScreenAdState(int state) {
        fullScreenAdState = state;
    }
}
