/*
 * Runs on a thread that ServerRequest starts. It opens the URL and reads a 200 body as UTF-8 text,
 * then disconnects in every case and tells DeviceInfo the request finished. Only after that does
 * it pass the type, name and body to the SDK.
 */
package com.solsatra.android.GAND.GloftBBPM;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.glads.AdManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One CRM request: GETs the URL and hands a 200 answer to AdManager.onServerResponse; a failed
 * request is dropped (the SDK asks again on its next resume).
 */
final class ServerRequestTask implements Runnable {
    /**
     * Used for both connecting and reading, so a stalled server holds the thread for at most about
     * 10 s in each phase.
     */
    private static final int TIMEOUT_MS = 10000;

    private int type;
    private String name;
    private String url;

    ServerRequestTask(int type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public final void run() {
        String answer = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() == 200) {
                answer = new String(GLLib.readAll(connection.getInputStream()), "UTF-8");
            }
        } catch (IOException e) {
            GLLib.log("CRM request failed: " + this.url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after a 200, another status or a caught IOException alike, so every request
        // reports its end exactly once.
        DeviceInfo.onRequestFinished();
        if (answer != null) {
            AdManager.onServerResponse(this.type, this.name, answer);
        }
    }
}
