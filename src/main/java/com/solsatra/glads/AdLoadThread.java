/*
 * Requests one full-screen ad for a location on a background thread and routes the server's JSON
 * answer to the MRAID, VAST or HTML loader. run first resets the GLAdFullScreen session fields and
 * builds an encrypted query. It then branches on connectivity, on the server URL and on the shared
 * AdManager.fullscreenBlocked flag. Every path that does not hand off to a loader clears AdCache's
 * full-screen ad id, and most also report a failure through setAdStatus(2, false) and
 * notifyAdEvent.
 */
package com.solsatra.glads;

import android.text.TextUtils;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.glads.cache.AdCache;
import com.solsatra.glads.cache.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

final class AdLoadThread extends Thread
{
    /**
     * location fills the LOCATION placeholder in the query and cachedId is sent as the cached
     * parameter. showErrorOnFail chooses between reporting an error and falling back to
     * showCachedFullScreen.
     */
    private String location, cachedId;
    private boolean showErrorOnFail;

    AdLoadThread(String location, String cachedId, boolean showErrorOnFail)
    {
        this.location = location;
        this.cachedId = cachedId;
        this.showErrorOnFail = showErrorOnFail;
    }

    /**
     * Both paths are canonicalized, so ".." segments and symlinks are resolved before the prefix
     * test. The appended separator stops a sibling such as "/c/ads2" from matching base "/c/ads",
     * and a child that resolves to the base itself fails too. For example, child "../x" under
     * "/c/ads" resolves to "/c/x" and returns false. An IOException also counts as outside.
     */
    private static boolean isInsideDir(String base, String child)
    {
        try {
            String basePath = new File(base).getCanonicalPath();
            String childPath = new File(base, child).getCanonicalPath();
            return childPath.startsWith(basePath + File.separator);
        }
        catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void run() {
        String lq = AdManager.adServerUrl + AdManager.fullscreenQuery;
        lq = lq.replace("LOCATION", this.location);

        String ucd = "";
        JSONObject jobj = null;
        // The device uuid goes into this field only when server tracking is on. The same value is
        // then appended as the uuid parameter of the query below.
        GLAdFullScreen.adServerUrl = AdManager.serverTrackingEnabled ? DeviceInfo.getUuid() : "N/A";
        GLAdFullScreen.adToken = this.location;
        // The session fields are cleared before the request, so a failed load keeps nothing from
        // the previous ad.
        GLAdFullScreen.adSessionId = "";
        GLAdFullScreen.adStartDate = null;
        GLAdFullScreen.adEndDate = null;
        GLAdFullScreen.firstShownAt = null;

        if (AdManager.serverTrackingEnabled)
            ucd = AdManager.buildEncryptedQuery("&cached=" + this.cachedId + "&uuid=" + GLAdFullScreen.adServerUrl);
        else
            ucd = AdManager.buildEncryptedQuery("&cached=" + this.cachedId);

        // Offline: a block returns silently. With showErrorOnFail a timeout is reported; otherwise
        // showCachedFullScreen is called with the location.
        if (!AdManager.isNetworkConnected())
        {
            if (AdManager.fullscreenBlocked)
            {
                AdCache.setFullScreenAdId("");
                return;
            }
            if (this.showErrorOnFail)
            {
                AdManager.notifyAdEvent(MessageIds.msgTimeout);
                AdCache.setFullScreenAdId("");
            } else {
                AdManager.showCachedFullScreen(this.location);
                AdCache.setFullScreenAdId("");
            }
        }
        else
        {
            // A null server URL is handled as a failure with status 2, but the listener gets no
            // message.
            if (AdManager.adServerUrl == null)
            {
                AdManager.setAdStatus(2, false);
                AdCache.setFullScreenAdId("");
                return;
            }

            if (AdManager.fullscreenBlocked)
            {
                AdCache.setFullScreenAdId("");
                return;
            }

            // requestAdAsync gets the same location, timeout and error flag, and it is started
            // before the blocking postRequest below.
            AdManager.requestAdAsync(this.location, AdManager.interstitialTimeout, this.showErrorOnFail);

            AdManager.trackFullScreenRequest(182345);

            String response = AdManager.postRequest(lq, ucd, AdManager.interstitialTimeout);

            AdManager.splitForLog(response);

            // Checked again because the flag can change during the request or inside splitForLog.
            if (AdManager.fullscreenBlocked)
            {
                AdCache.setFullScreenAdId("");
                return;
            }

            if (response != null)
            {
                try {
                    jobj = new JSONObject(response);
                }
                catch (JSONException e) {}

                if (jobj != null)
                {
                    // cached_id becomes both the session id and AdCache's current full-screen id.
                    // A missing key gives an empty string, which skips the tracking-script step
                    // below.
                    String adId = jobj.optString("cached_id", "");
                    GLAdFullScreen.adSessionId = adId;
                    String tracking = jobj.optString("gl_tracking.js", "");
                    AdCache.setFullScreenAdId(adId);

                    GLAdFullScreen.adSettings.parseConfig(jobj);

                    if (jobj.optString("action", "").equals("show"))
                    {
                        AdType type = AdType.FullScreen;
                        if (!TextUtils.isEmpty(adId))
                        {
                            String cacheDir = FileUtils.getCacheDirPath() + (type == AdType.Banner ? "/glads/caches/banners/" : "/glads/caches/fullscreenads/");
                            // adId comes from the server response, so it must resolve inside
                            // cacheDir before it is used as a directory name; otherwise the call
                            // is skipped.
                            if (isInsideDir(cacheDir, adId))
                                android.support.v4.a.g.writeFile(cacheDir + adId, "gl_tracking.js", tracking);
                        }

                        // When AdDisplayGuard blocks display, the ad is dropped and msgShowFailed
                        // is sent. An UnsatisfiedLinkError from notifyAdEvent is swallowed, so the
                        // id is still cleared.
                        if (AdDisplayGuard.isBlocked())
                        {
                            AdManager.beginAdLoading();
                            AdManager.setAdStatus(2, false);
                            try {
                                AdManager.notifyAdEvent(MessageIds.msgShowFailed);
                            }
                            catch (UnsatisfiedLinkError e) {}
                            AdCache.setFullScreenAdId("");
                            return;
                        }

                        AdManager.trackFullScreenResponse(182345);

                        // Only the exact value landscape gives true; a missing key or any other
                        // value gives false.
                        boolean isLandscape = jobj.optString("orientation", "").equals("landscape");
                        JSONObject features = jobj.optJSONObject("features");

                        if (features != null)
                            GLAdFullScreen.userClosedEarly = features.optBoolean("send_video_complete");
                        else
                            GLAdFullScreen.userClosedEarly = false;

                        // If the flag turned true meanwhile, control falls through to the msgExit
                        // report below instead of loading.
                        if (!AdManager.fullscreenBlocked)
                        {
                            // mraid is checked before vast, so a response with both set to "1"
                            // loads as MRAID. When neither is set, the HTML loader gets the
                            // orientation and tracking script.
                            if (jobj.optString("mraid", "0").equals("1")) {
                                MRAIDFullScreen.load(jobj.optString("content", ""), adId, tracking);
                            }
                            else if (jobj.optString("vast", "0").equals("1"))
                            {
                                int creativeId = 0, campaignId = 0, locationId = 0;
                                boolean reward = false;
                                String currency = null;
                                // Without an info object every id stays 0 and there is no reward.
                                // A reward also needs a currency: reward true with no currency key
                                // gives false.
                                JSONObject info = jobj.optJSONObject("info");
                                if (info != null) {
                                    creativeId = info.optInt("creative_id", 0);
                                    campaignId = info.optInt("campaign_id", 0);
                                    locationId = info.optInt("location_id", 0);
                                    currency = info.optString("currency", null);
                                    reward = (info.optBoolean("reward", false) && currency != null);
                                }
                                VASTFullScreen.load(jobj.optString("content", ""), creativeId, campaignId, locationId, reward, currency);
                            } else {
                                GLAdFullScreen.load(jobj.optString("content", ""), isLandscape, adId, tracking);
                            }
                            // Returns without clearing AdCache's id, so the id set above stays
                            // current for the ad being loaded.
                            return;
                        }
                    }

                    // not shown: report the failure
                    if (jobj.optString("action", "").equals("exit"))
                        jobj.optString("error", null);
                    // Reached when action is not show, or when action is show but
                    // fullscreenBlocked turned true before loading; both cases are reported as
                    // msgExit.
                    AdManager.beginAdLoading();
                    AdManager.setAdStatus(2, false);
                    AdManager.notifyAdEvent(MessageIds.msgExit);
                    AdCache.setFullScreenAdId("");
                }
                else
                {
                    AdManager.beginAdLoading();
                    AdManager.setAdStatus(2, false);
                    AdManager.notifyAdEvent(MessageIds.msgLoadFailed);
                    AdCache.setFullScreenAdId("");
                }
            }
            else
            {
                // No response: with showErrorOnFail the user gets msgNotReady; otherwise
                // showCachedFullScreen runs, as in the offline case.
                if (!this.showErrorOnFail)
                {
                    AdManager.beginAdLoading();
                    AdManager.showCachedFullScreen(this.location);
                } else {
                    AdManager.beginAdLoading();
                    AdManager.setAdStatus(2, false);
                    AdManager.notifyAdEvent(MessageIds.msgNotReady);
                }
                AdCache.setFullScreenAdId("");
            }
        }
    }
}
