package com.solsatra.glads;

import com.solsatra.glads.cache.AdCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Fetches the game's banner (POST ?ad=banner) and hands it to the ad view's thread
 * (ShowBannerTask). An answer other than "show", or none, leaves no banner.
 */
final class BannerLoadThread extends Thread
{
    @Override
    public final void run()
    {
        if (AdManager.adServerUrl == null)
            return;
        FullScreenAdState.loadDate = new Date();
        FullScreenAdState.readyDate = null;
        String response = AdManager.postRequest(AdManager.adServerUrl + AdManager.bannerQuery,
                AdManager.buildEncryptedBaseQuery(), AdManager.bannerTimeout);
        AdManager.splitForLog(response);
        JSONObject jobj = null;
        try {
            if (response != null)
                jobj = new JSONObject(response);
        }
        catch (JSONException e) {}
        if (jobj == null || !jobj.optString("action", "").equals("show"))
            return;
        // The shown banner counts an impression when it is a cached one; the others are released
        AdCache.setBannerAdId(jobj.optString("cached_id", ""));
        FullScreenAdState.tracker.parseConfig(jobj);
        FullScreenAdState.readyDate = new Date();
        AdManager.getAdView().post(new ShowBannerTask(jobj.optString("content", "")));
    }
}
