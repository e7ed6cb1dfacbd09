package com.solsatra.glads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solsatra.adserver.AdServer;
import com.solsatra.android.GAND.GloftBBPM.Launch;
import com.solsatra.android.GAND.GloftBBPM.R;
import com.solsatra.glads.cache.AdCache;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.c;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program started from its launcher with the stand-in ad server up, its ads initialized.
 */
final class AdsHost {
    final AdServer server;
    final ActivityController<c> host;

    AdsHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        server = AdServer.start(app.getString(R.string.ads_server_url));
        // A new process: the SDK's statics as they start
        AdManager.initialized = false;
        AdManager.installedAppsChecked.set(false);
        FullScreenAdState.setWebView(null);
        // The cache thread of a host started before (another test) ends once the managers are gone
        AdCache.fullScreenHandler = null;
        AdCache.bannerHandler = null;
        Thread.sleep(1100);
        host = Launch.host();
        waitFor(() -> AdManager.initialized);
    }

    void close() {
        host.pause().stop().destroy();
        server.stop();
        AdCache.fullScreenHandler = null;
        AdCache.bannerHandler = null;
    }

    /** The next Activity the program started, skipping the system's permission screen; null if none. */
    Intent started() {
        Intent next;
        do {
            next = shadowOf(host.get()).getNextStartedActivity();
        } while (next != null && next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    Intent waitForStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        return next[0];
    }

    <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, waitForStarted()).setup();
    }

    /** Runs the main looper (10 ms a step) and lets the program's threads work until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            met = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(met);
    }
}
