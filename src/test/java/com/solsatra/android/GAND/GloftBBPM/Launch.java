package com.solsatra.android.GAND.GloftBBPM;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import javax.microedition.midlet.c;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The program's start for the tests: Start by its launcher intent, then the host it opens. */
public final class Launch {
    public static ActivityController<c> host() {
        return created().start().postCreate(null).resume().visible();
    }

    /** The host made (the game view in place, the wrapper joined), not yet started. */
    static ActivityController<c> created() {
        // The user allows what the wrapper asks for at start, so no request waits for an answer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Start start = Robolectric.buildActivity(Start.class, launcher).setup().get();
        return Robolectric.buildActivity(c.class, shadowOf(start).getNextStartedActivity()).create();
    }

    private static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void offline() {
        shadowOf(network()).setActiveNetworkInfo(null);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next Activity the program started, waiting up to the time for its other threads. */
    static Intent nextStarted(long waitMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + waitMs; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
        }
    }
}
