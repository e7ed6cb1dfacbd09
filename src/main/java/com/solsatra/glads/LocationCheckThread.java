/*
 * Asks the ad server whether a full-screen ad is available for one location and passes the answer
 * to AdManager.notifyCallback. A result of "0", "1" or "2" is passed on as that integer. No
 * response, bad JSON or any other result gives 0. With no server URL the callback is never called.
 */
package com.solsatra.glads;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationCheckThread extends Thread
{
    private String location;

    LocationCheckThread(String location)
    {
        this.location = location;
    }

    public final void run()
    {
        if (AdManager.adServerUrl != null)
        {
            String response = AdManager.postRequest(AdManager.adServerUrl + AdManager.fullscreenCheckQuery.replace("LOCATION", location), 
                    AdManager.buildEncryptedBaseQuery(), AdManager.bannerTimeout);

            AdManager.splitForLog(response);

            if (response != null)
            {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(response);
                }
                catch (JSONException e) {}

                if (jobj != null) {
                    // Each match returns at once, so the fallback notifyCallback(location, 0)
                    // below runs only for unmatched or missing results.
                    if (jobj.optString("result", "").equals("0")) {
                        AdManager.notifyCallback(location, 0);
                        return;
                    }
                    else if (jobj.optString("result", "").equals("1")) {
                        AdManager.notifyCallback(location, 1);
                        return;
                    }
                    else if (jobj.optString("result", "").equals("2")) {
                        AdManager.notifyCallback(location, 2);
                        return;
                    }
                }
            }
            AdManager.notifyCallback(location, 0);
        }
    }
}
