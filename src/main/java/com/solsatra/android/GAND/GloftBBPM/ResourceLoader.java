package com.solsatra.android.GAND.GloftBBPM;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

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
 * land here and are logged, kept in the game's state (rewards in GameModel) and shown on the ad
 * layer over the game: a status line and the button that asks for an interstitial.
 */
public final class ResourceLoader {
    /** The SDK's last reason for not showing an interstitial (a MessageIds code); 0 before any. */
    public static int fullScreenNotDisplayReason;
    /** The interstitial's state as the SDK reports it: 0 being fetched, 1 on screen, 2 finished. */
    public static int fullScreenAdState = 2;
    /** Ad availability by location from the last check: 0 none, 1 capped, 2 available. */
    public static final Map<String, Integer> adAvailability = new HashMap<String, Integer>();
    /** Where the game shows its interstitials (the ads_location setting). */
    static String location;
    /** The ad layer's status line; null before initialize. */
    static TextView status;
    /** The host the ads were started for; a new host (a new start of the game) starts them again. */
    private static c host;

    /**
     * Starts the ads for the running host: the ad layer as the SDK's view, the game's identity,
     * the four listeners, the server, the cache of interstitials, then the first availability and
     * installed-apps checks.
     */
    public static void initialize() {
        if (host == c.aEQ) {
            return;
        }
        host = c.aEQ;
        location = host.getString(R.string.ads_location);
        ViewGroup layer = (ViewGroup) host.findViewById(android.R.id.content);
        AdManager.setAdView(layer);
        AdManager.setGameId(c.aFd);
        AdManager.setGameVersion(c.aFe);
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
        addAdLayer(host, layer);
        AdManager.loadAdsAsync(location);
        // The CRM's installed-apps check, when the campaigns enable it; the SDK repeats it on resume
        AdManager.startInstalledAppsCheck();
    }

    private static void addAdLayer(c host, ViewGroup layer) {
        status = new TextView(host);
        status.setTextColor(Color.WHITE);
        status.setBackgroundColor(Color.DKGRAY);
        layer.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        Button button = new Button(host);
        button.setText(R.string.ads_button);
        button.setOnClickListener(new AdButtonListener());
        layer.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        showStatus();
    }

    /** Asks the SDK for an interstitial at the game's location (the ad button). */
    public static void showAd() {
        AdManager.requestLoad(location, false);
    }

    public static void log(String msg) {
        GLLib.log(msg, "Ads", Log.INFO);
    }

    public static void notifyAdAvailable(String where, int availability) {
        synchronized (adAvailability) {
            adAvailability.put(where, Integer.valueOf(availability));
        }
        showStatus();
    }

    /** An ad delivered the reward with this id: the player gets it once more. */
    public static void checkReward(String id) {
        Map<String, Integer> rewards = Start.gameModel.adRewards;
        synchronized (rewards) {
            Integer count = rewards.get(id);
            rewards.put(id, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
        log("reward granted: " + id);
        showStatus();
    }

    public static void setFullScreenAdState(int state) {
        fullScreenAdState = state;
        showStatus();
    }

    private static void showStatus() {
        if (status != null) {
            status.post(new AdStatusTask());
        }
    }

    /** The status line: the interstitial's state, its availability here and the rewards got. */
    static String statusText() {
        Resources res = status.getResources();
        Integer availability;
        synchronized (adAvailability) {
            availability = adAvailability.get(location);
        }
        // The host can run without the launcher (the wrapper's tests start it alone)
        String rewards = "{}";
        if (Start.gameModel != null) {
            synchronized (Start.gameModel.adRewards) {
                rewards = Start.gameModel.adRewards.toString();
            }
        }
        return res.getString(R.string.ads_status, res.getStringArray(R.array.ads_states)[fullScreenAdState],
                availability == null ? "?" : res.getStringArray(R.array.ads_availability)[availability.intValue()],
                rewards, Integer.valueOf(fullScreenNotDisplayReason));
    }
}
