package com.solsatra.android.GAND.GloftBBPM;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * The game's server requests: the ad server's address from the settings, and the CRM's named
 * lists, fetched in the background and answered to AdManager.onServerResponse.
 */
public final class ServerRequest {

    /** The ad server's address (the ads_server_url setting). */
    public static String getAdServerUrl() {
        return DeviceInfo.getContext().getString(R.string.ads_server_url);
    }

    /** Asks the CRM where the resources of the named list are; answered as RequestType.urlsReceived. */
    public static void requestUrls(String name, String key) {
        new Thread(new ServerRequestTask(RequestType.urlsReceived, name,
                getAdServerUrl() + "?crm=urls&name=" + name + "&key=" + key)).start();
    }

    /** Fetches the resources at the URL the CRM gave for the list; answered as RequestType.resourcesReceived. */
    public static void requestResources(String data, String name) {
        new Thread(new ServerRequestTask(RequestType.resourcesReceived, name, data.trim())).start();
    }
}
