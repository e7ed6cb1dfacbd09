package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising-id client. The device's id is a random UUID made on the
 * first request and kept in the stand-in's preferences, with the user's limit-ad-tracking choice
 * beside it. Like the service it may not be asked from the main thread.
 */
public final class AdvertisingIdClient
{
    private static final String PREFS = "adid_settings";

    /**
     * Both values are fixed at construction; id may be null, as nothing checks it.
     */
    public static final class Info
    {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean flag)
        {
            this.id = id;
            this.limitAdTrackingEnabled = flag;
        }

        public final String getId()
        {
            return this.id;
        }

        public final boolean isLimitAdTrackingEnabled()
        {
            return this.limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
    {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("adid_key", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid_key", id).commit();
        }
        return new Info(id, prefs.getBoolean("enable_limit_ad_tracking", false));
    }
}
