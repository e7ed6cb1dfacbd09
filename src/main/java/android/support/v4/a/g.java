package android.support.v4.a;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.glads.AdType;
import com.solsatra.glads.cache.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's own helper under a renamed package (not the support library): the advertising id, the
 * device language, small preferences, files, links and pings for the ad SDK.
 */
public final class g
{
    /**
     * Asks Play services for the advertising id; blocks, so it runs off the main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
    {
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }

    /**
     * The device's two-letter language code.
     */
    public static String h()
    {
        return DeviceInfo.getLanguage();
    }

    /**
     * A preference of the namespace, or null when unset; also null before the wrapper has a
     * context (AdManager reads its timeouts while its class loads).
     */
    public static String getPreference(String namespace, String key)
    {
        Context context = DeviceInfo.getContext();
        return context == null ? null : DeviceInfo.getStringPreference(key, null, namespace);
    }

    public static void setPreference(String namespace, String key, String value)
    {
        DeviceInfo.getContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Writes text to dir/name, creating dir; failures leave the file as it was. */
    public static void writeFile(String dir, String name, String text)
    {
        new File(dir).mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(text);
        } catch (IOException e) {
        }
    }

    /** Opens the URL outside the game (browser or store) with a VIEW intent. */
    public static void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceInfo.getContext().startActivity(intent);
    }

    /** Opens the URL in a web view in a dialog over the given view's screen. */
    public static void openInDialog(WebView parent, String url)
    {
        Dialog dialog = new Dialog(parent.getContext());
        WebView view = new WebView(parent.getContext());
        dialog.setContentView(view);
        view.loadUrl(url);
        dialog.show();
    }

    /** Pings a tracking URL with a GET, giving up after the timeout in seconds; the status code, -1 on failure. */
    public static int ping(String url, int timeoutSeconds)
    {
        HttpURLConnection connection = null;
        int status = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            status = connection.getResponseCode();
        } catch (IOException e) {
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        DeviceInfo.onRequestFinished();
        return status;
    }

    /** The file URL of a cached ad's page: the cache's index.html of that type and id. */
    public static String getCachedPageUrl(AdType type, String id)
    {
        return "file://" + FileUtils.getCacheDirPath() + (type == AdType.Banner ? "/glads/caches/banners/" : "/glads/caches/fullscreenads/") + id + "/index.html";
    }
}
