package com.solsatra.android.GAND.GloftBBPM;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's model beside the play: trial, unlock, language and profile state. Start creates it
 * at launch.
 */
public final class GameModel {
    /** The event that ends the trial: the demo time or the demo alarm ran out. */
    public static int demoUnlockEvent = 1;
    /** Demo plays a fresh install has; each launch that plays uses one. */
    public static int defaultDemoAttempts = 3;
    /** Seconds of play each demo launch gives. */
    public static long demoDuration = 60;
    static final long DEMO_TICK_MS = 1000;

    public static Handler demoHandler = new Handler(Looper.getMainLooper());
    public static Runnable demoTimerTask = new DemoTimerTask();
    public static boolean demoTimerRunning = false;
    /** Play time of this launch's demo, and whether the launch has taken its attempt. */
    static long demoPlayedMs = 0;
    static boolean demoSessionStarted = false;

    public static boolean adsEnabled = true;
    public static boolean adsDemoMode = false;
    public static String demoAdsKey = "";
    public static boolean alreadyUnlocked = false;
    public static boolean englishOnly = false;
    public static boolean gameRunning = false;
    public static boolean useAltConfig = false;
    public static boolean altConfigReady = false;
    public static boolean trackingDisabled = false;

    public static String deviceLanguage;
    public static String language;
    public static LocaleManager localeManager;
    public static boolean smsInitialized = false;
    public static boolean smsAvailable = false;
    public static boolean profileInitStarted = false;
    public static boolean isInitingProfile = false;
    public static boolean isReInitProfileList = false;
    public static boolean reInitPending = false;
    public static String gameShareAgeList;

    /** The purchase screen that unlocks the game (the billing component). */
    public static String unlockPackageName = "com.solsatra.android.GAND.GloftBBPM";
    public static String unlockClassName = "com.solsatra.android.billing.UnlockActivity";

    public GameModel() {
        localeManager = new LocaleManager();
        // A new launch: its demo takes a new attempt
        demoSessionStarted = false;
        demoPlayedMs = 0;
        // Read only: nothing in the game sets the unlock
        alreadyUnlocked = Log.isPreferenceSet("PREFERENCES_GAME_UNLOCKED");
    }

    /** Handles the wrapper's events; the end of the trial goes to the main thread. */
    public void handleEvent(int event) {
        if (event == demoUnlockEvent) {
            demoHandler.post(new TrialEndTask());
        }
    }

    /**
     * Runs the demo clock for this launch. Its first run takes one of the demo attempts; with none
     * left the trial ends at once.
     */
    public static void startDemoTimer() {
        if (!demoSessionStarted) {
            int attempts = Log.parseInt(Log.getPreference("PREFERENCES_DEMO_ATTEMPTS", defaultDemoAttempts));
            if (attempts == 0) {
                demoTimerRunning = false;
                Start.gameModel.handleEvent(demoUnlockEvent);
                return;
            }
            demoSessionStarted = true;
            if (attempts > 0) {
                Log.setPreference("PREFERENCES_DEMO_ATTEMPTS", Integer.valueOf(attempts - 1));
            }
        }
        gameRunning = true;
        demoHandler.removeCallbacks(demoTimerTask);
        demoHandler.postDelayed(demoTimerTask, DEMO_TICK_MS);
    }

    /** The demo is over for now: its clock stops; the played time stays. */
    public static void endDemo() {
        DemoUnlockManager.stopDemoTimer();
        gameRunning = false;
    }

    /** After the support or terms screen: a profile reinit that waited runs now. */
    public static void runPendingTask() {
        if (reInitPending) {
            Start.gameModel.requestProfileReInit();
        }
    }

    /**
     * Sets up the unlock profile: checks the phone permission and asks for the SMS one that the
     * SMS unlock needs.
     */
    public static void initProfile() {
        DemoUnlockManager.startProfileRefresh();
        if (DemoUnlockManager.hasSmsPermission()) {
            smsAvailable = true;
        } else {
            DemoUnlockManager.startProfileDownload();
        }
        smsInitialized = true;
    }

    public static void onProfileInited() {
        Log.debug("profile ready, language " + language);
        runPendingTask();
    }

    /** Sets the profile up again for a changed language. */
    public void requestProfileReInit() {
        reInitPending = false;
        isReInitProfileList = true;
        initProfile();
        isReInitProfileList = false;
    }

    /** The game's resources in a language given as a game code. */
    public static Resources getLocalizedResources(String language) {
        Configuration config = new Configuration(Log.getContext().getResources().getConfiguration());
        config.setLocale(LocaleManager.toLocale(language));
        return Log.getContext().createConfigurationContext(config).getResources();
    }

    /** The string resource named key in the game's language; the key itself when there is none. */
    public static String getLocalizedText(String key) {
        Resources res = getLocalizedResources(language);
        int id = res.getIdentifier(key, "string", Log.getContext().getPackageName());
        return id != 0 ? res.getString(id) : key;
    }

    /** 1 once the game is unlocked, else 0. */
    public static int getUnlockState() {
        return alreadyUnlocked ? 1 : 0;
    }

    public static String getWrapperVersion() {
        return javax.microedition.midlet.c.VERSION;
    }

    public static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }
    /** Rewards the player got from ads, by reward id: how many times each was granted. */
    public final Map<String, Integer> adRewards = new HashMap<String, Integer>();
}
