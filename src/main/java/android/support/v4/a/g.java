package android.support.v4.a;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.IOException;

/**
 * The game's own helper under a renamed package (not the support library): the advertising id and
 * the device language.
 */
public final class g
{
    /**
     * Asks Play services for the advertising id; blocks, so it runs off the main thread.
     */
    public static com.google.android.gms.a.a.a e(Context context)
            throws IOException, com.google.android.gms.b.d, com.google.android.gms.b.e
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
}
