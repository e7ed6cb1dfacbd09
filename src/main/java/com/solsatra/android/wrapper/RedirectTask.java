/*
 * Sends one request to the HD loading URL built from RedirectUrls' template and ignores the
 * answer, so only the server receiving the request matters. Connecting and reading each wait at
 * most RedirectUrls.loadTimeoutMs, and any failure is dropped silently.
 */
package com.solsatra.android.wrapper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the redirect server for the HD loading URL ahead of its use, within RedirectUrls.loadTimeoutMs.
 */
final class RedirectTask implements Runnable
{
    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(RedirectUrls.fillTemplate(RedirectUrls.hdLoadingUrlTemplate)).openConnection();
            connection.setConnectTimeout(RedirectUrls.loadTimeoutMs);
            connection.setReadTimeout(RedirectUrls.loadTimeoutMs);
            // Reading the status code is what sends the request; the body is never read.
            connection.getResponseCode();
        }
        catch (Exception ex) {}
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
