package com.solsatra.android2d.popuplibs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the game's popup library: fetches a popup's asset from the campaign server into the
 * game's files, in the background, and reports the popup available once the asset is stored.
 */
public final class PopUpsControl
{
    private static PopUpsControl instance;
    /** The campaign server; a setting points it at this machine. */
    public static String serverUrl = System.getProperty("campaign.server", "http://127.0.0.1:18765");
    public static PopUpsControl GetInstance()
    {
        if (instance == null) {
            instance = new PopUpsControl();
        }
        return instance;
    }

    /** The stored asset of a popup. */
    public File GetAssetPath(String popupId)
    {
        return new File(new File(javax.microedition.midlet.c.aEQ.getFilesDir(), "popups"), popupId);
    }

    public void DownloadPopUpsAsset(final String popupId)
    {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(serverUrl + "/popups/" + popupId).openConnection();
                    if (connection.getResponseCode() != 200) {
                        return;
                    }
                    File asset = GetAssetPath(popupId);
                    asset.getParentFile().mkdirs();
                    File part = new File(asset.getPath() + ".part");
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(asset);
                } catch (Exception e) {
                    android.util.Log.w("PopUpsControl", "popup " + popupId + ": " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public boolean IsAvailable(String popupId)
    {
        return GetAssetPath(popupId).isFile();
    }
}
