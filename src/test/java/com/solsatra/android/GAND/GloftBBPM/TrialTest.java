/*
 * Tests the trial limits, which are sixty seconds of play, a count of launch attempts kept in
 * shared preferences and a wake-up alarm. Each limit ends the demo by starting UnlockActivity with
 * screen type 4 and leaving the game locked. Launch.idle advances time, and Launch.nextStarted
 * returns the next started activity intent, or null when there is none. The menu tests check the
 * screen types for support (5) and terms (3), and that buying offline opens nothing.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solsatra.android.billing.UnlockActivity;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(PortRunner.class)
public class TrialTest {
    private ActivityController<c> host;

    @After
    public void close() {
        host.pause().stop().destroy();
    }

    /**
     * Checks both the started activity class and the screen type that DemoUnlockManager recorded
     * for it.
     */
    private static void assertUnlockScreen(Intent started, int screenType) {
        assertEquals(UnlockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(screenType, DemoUnlockManager.screenType);
    }

    /**
     * The demo has ended locked when the timer flag is off and no timer task is queued. The
     * unlocked preference must also be unset and the unlock state zero.
     */
    private static void assertDemoEndedLocked() {
        assertFalse(GameModel.demoTimerRunning);
        assertFalse(GameModel.demoHandler.hasCallbacks(GameModel.demoTimerTask));
        assertFalse(Log.isPreferenceSet("PREFERENCES_GAME_UNLOCKED"));
        assertEquals(0, DemoUnlockManager.getUnlockState());
    }

    @Test
    public void demoTimeUsedUpOpensTheUnlockScreenAndEndsTheDemo() throws Exception {
        host = Launch.host();
        assertEquals("Trial: 60 s of play. 2 trials left.", DemoUnlockManager.getDemoStatusText(GameModel.language));
        // At 59 s nothing has started. The next second reaches the 60 s of play and opens the
        // unlock screen.
        Launch.idle(59000);
        assertNull(Launch.nextStarted(0));
        Launch.idle(1000);
        assertUnlockScreen(Launch.nextStarted(0), 4);
        assertDemoEndedLocked();
    }

    @Test
    public void theDemoClockStopsWhileTheGameIsPaused() throws Exception {
        host = Launch.host();
        // Played time is 30 s, then 120 s paused that do not count, then 29 s. That makes 59 s, so
        // the screen opens only after one more second.
        Launch.idle(30000);
        host.pause();
        Launch.idle(120000);
        host.resume();
        Launch.idle(29000);
        assertNull(Launch.nextStarted(0));
        Launch.idle(1000);
        assertUnlockScreen(Launch.nextStarted(0), 4);
    }

    @Test
    public void eachLaunchTakesAnAttemptAndWithNoneLeftTheTrialEndsAtOnce() throws Exception {
        // Seeds the package's default preferences with one attempt. This launch takes it and
        // leaves 0.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putInt("PREFERENCES_DEMO_ATTEMPTS", 1).commit();
        host = Launch.host();
        assertEquals(0, Log.parseInt(Log.getPreference("PREFERENCES_DEMO_ATTEMPTS", null)));
        assertEquals("No more trials left. Unlock the full game to keep playing.", DemoUnlockManager.getDemoStatusText(GameModel.language));
        // The launch that takes the last attempt still plays. The next launch opens the unlock
        // screen at once.
        Launch.idle(1000);
        assertNull(Launch.nextStarted(0));
        host.pause().stop().destroy();
        host = Launch.host();
        assertUnlockScreen(Launch.nextStarted(0), 4);
        assertDemoEndedLocked();
    }

    @Test
    public void theDemoAlarmEndsTheDemo() throws Exception {
        host = Launch.host();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm triggers 43200000 ms (12 hours) after it was set. Subtracting that gives the
        // set time, which must lie within the last second.
        long scheduledAt = alarm.getTriggerAtMs() - 43200000L;
        assertTrue(scheduledAt <= SystemClock.elapsedRealtime() && scheduledAt > SystemClock.elapsedRealtime() - 1000);
        alarms.fireAlarm(alarm);
        // The receiver hands the event on from its own thread
        assertUnlockScreen(Launch.nextStarted(5000), 4);
        assertDemoEndedLocked();
    }

    @Test
    public void buyingOfflineOnlyTellsTheNetworkIsMissing() throws Exception {
        host = Launch.host();
        Launch.offline();
        // -1 is set first, so the unchanged value proves no unlock screen was opened.
        DemoUnlockManager.screenType = -1;
        shadowOf(host.get()).clickMenuItem(WrapperMenu.BUY);
        Launch.idle(10);
        assertNull(Launch.nextStarted(0));
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, DemoUnlockManager.screenType);
        // The failed purchase leaves the demo timer running.
        assertTrue(GameModel.demoTimerRunning);
    }

    @Test
    public void menuOpensTheSupportAndTermsScreens() throws Exception {
        host = Launch.host();
        shadowOf(host.get()).clickMenuItem(WrapperMenu.SUPPORT);
        assertUnlockScreen(Launch.nextStarted(0), 5);
        shadowOf(host.get()).clickMenuItem(WrapperMenu.TERMS);
        assertUnlockScreen(Launch.nextStarted(0), 3);
    }
}
