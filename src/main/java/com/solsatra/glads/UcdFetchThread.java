package com.solsatra.glads;

import org.json.JSONException;
import org.json.JSONObject;

final class UcdFetchThread extends Thread
{
    /**
     * The two AdManager calls and setInitialized still run when the request or parse fails. A missing
     * response leaves userContentData unchanged.
     */
    public final void run()
    {
        JSONObject jobj = null;

        String response = AdManager.postRequest(AdManager.adServerUrl + AdManager.initQuery, AdManager.buildEncryptedBaseQuery(), -1);

        if (response != null)
        {
            try {
                jobj = new JSONObject(response);
            }
            catch (JSONException e) {}

            if (jobj != null) {
                AdManager.userContentData = jobj.optString("ucd", "");
            }
        }
        AdManager.fetchOfflineBanners();
        AdManager.fetchOfflineInterstitials();

        AdManager.setInitialized(true);
    }
}
