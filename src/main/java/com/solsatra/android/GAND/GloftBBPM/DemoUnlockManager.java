/*
 * Static helpers for the demo and unlock flow, with all their state kept in static fields here and
 * in GameModel. Three launchers start the activity named by GameModel.unlockPackageName and
 * unlockClassName, record which screen was shown, and stop the game by clearing
 * GameModel.gameRunning. Other methods map and store the language code and may start profile
 * initialization on a background thread. They also schedule a demo alarm to DemoUnlockReceiver,
 * build localized demo texts, and report permission and profile-parsing state. Preferences are
 * read and written through Log.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class DemoUnlockManager {

    /**
     * Last screen launched: 5 from showSupportScreen2, 3 from showTnCScreen2, 4 from launchShare;
     * it is -1 until one runs.
     */
    public static int screenType = -1;
    /**
     * Delay in seconds for the alarm set by scheduleDemoAlarm: 12 * 3600 = 43200 by default. Once
     * scheduleDemoAlarm overwrites it with 30 or 1800, the new value stays for later calls in the
     * process.
     */
    public static int demoTimeoutSeconds = 12 * 3600;
    /**
     * Copied into demoTimeoutSeconds when PREFERENCES_CHEAT_PROMO_TIME is set.
     */
    public static int cheatPromoSeconds = 30;
    public static boolean stateCheckPending = false;
    /**
     * Set true by the launchers after their activity is started. launchShare's toast-and-return
     * path leaves it unchanged.
     */
    public static boolean unlockScreenShown = false;
    public static int lastLaunchType = -1;
    public static int lastStatus = -1;
    /**
     * Replaced with a new instance on each launchShare call while c.aEQ is non-null.
     */
    private static PurchaseChecker purchaseChecker;

    /**
     * Starts the unlock activity through c.aEQ when that is non-null, else through Start.instance.
     * Unless c.aEQ's intent carries IS_FULL or the game is already unlocked, it then posts
     * ExInitRetryTask to the main thread, and it finally clears gameRunning.
     */
    public static void showSupportScreen2() {
        Log.debug("********** SMSUtils: showSupportScreen() **********");
        unlockScreenShown = true;
        screenType = 5;

        // The flags and target component are the same in all three launchers.
        Intent customIntent = new Intent().addFlags(537001984).setComponent(new ComponentName(GameModel.unlockPackageName, GameModel.unlockClassName));

        if (javax.microedition.midlet.c.aEQ != null) {
            javax.microedition.midlet.c.aEQ.startActivity(customIntent);
        } else {
            Start.instance.startActivity(customIntent);
        }

        // The posted task runs later on the main thread, not inside this call.
        if (!javax.microedition.midlet.c.aEQ.getIntent().hasExtra("IS_FULL")) {
            if (!GameModel.alreadyUnlocked) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable exInitRetryTask = new ExInitRetryTask();
                handler.post(exInitRetryTask);
            }
        }
        GameModel gameModel = Start.gameModel;
        GameModel.gameRunning = false;
    }

    /**
     * Same steps as showSupportScreen2, but records screen 3 and posts ExInitTask.
     */
    public static void showTnCScreen2() {
        Log.debug("********** SMSUtils: showTnCScreen() **********");

        unlockScreenShown = true;
        screenType = 3;

        Intent customIntent = new Intent().addFlags(537001984).setComponent(new ComponentName(GameModel.unlockPackageName, GameModel.unlockClassName));
        if (javax.microedition.midlet.c.aEQ != null) {
            javax.microedition.midlet.c.aEQ.startActivity(customIntent);
        } else {
            Start.instance.startActivity(customIntent);
        }

        if (!javax.microedition.midlet.c.aEQ.getIntent().hasExtra("IS_FULL")) {
            if (!GameModel.alreadyUnlocked) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable exInitTask = new ExInitTask();
                handler.post(exInitTask);
            }
        }
        GameModel gameModel = Start.gameModel;
        GameModel.gameRunning = false;
    }

    /**
     * Starts the same unlock activity for sharing. When c.aEQ is set, a PurchaseChecker is asked
     * first: status 0 or 1 while Start.onlineMode and Constants.requiresNetwork are both true
     * shows the network toast and returns before any state changes. Otherwise it records screen 4
     * and posts DemoEndRunnable unless the game is unlocked or English-only. It then clears
     * gameRunning and reports a screen change for type 1 or 2; other types report none.
     */
    public static void launchShare(int type) {

        Log.debug("********** DemoUnlock: stateBuy() **********");

        ComponentName shareComponent = new ComponentName(GameModel.unlockPackageName, GameModel.unlockClassName);
        Intent shareIntent = new Intent();
        shareIntent.addFlags(537001984);
        shareIntent.setComponent(shareComponent);

        if (javax.microedition.midlet.c.aEQ != null) {
            purchaseChecker = new PurchaseChecker();
            // getStatus may be called twice here; either 0 or 1 leads to the toast path.
            if ((purchaseChecker.getStatus() == 1 || purchaseChecker.getStatus() == 0) && Start.onlineMode && Constants.requiresNetwork) {
                new Handler(Looper.getMainLooper()).post(new NetworkToastRunnable());
                return;
            }
            Log.debug(" Start activity from Game. ");

            javax.microedition.midlet.c.aEQ.startActivity(shareIntent);
        } else {
            Log.debug(" Start activity from Wrapper. ");
            Start.instance.startActivity(shareIntent);
        }
        // Set on every call that gets past the network check.
        TrackingEvents.sessionValue = 193703;
        unlockScreenShown = true;
        screenType = 4;
        if (!javax.microedition.midlet.c.aEQ.getIntent().hasExtra("IS_FULL")) {
            if (!GameModel.alreadyUnlocked && !GameModel.englishOnly) {
                new Handler(Looper.getMainLooper()).post(new DemoEndRunnable());
            }
        }
        GameModel gameModel = Start.gameModel;
        GameModel.gameRunning = false;
        if (type == 1) {
            TrackingEvents.onScreenChanged(111111);
        } else if (type == 2) {
            TrackingEvents.onScreenChanged(222222);
        }
    }
    /**
     * Stores the device language, sets DeviceInfo.mode to 1, sends the tracking configuration when
     * allowed, and sets up ads.
     */
    public static void initSmsModule() {
        Resources resource = Start.instance.getResources();

        GameModel.deviceLanguage = android.support.v4.a.g.h();
        com.solsatra.android.wrapper.DeviceInfo.mode = 1;
        String language = GameModel.deviceLanguage;
        // The tracking configuration is sent when the alternate config is off and tracking is not
        // disabled, or when the alternate config is on and ready. With useAltConfig on,
        // trackingDisabled is not checked.
        if ((!GameModel.useAltConfig && !GameModel.trackingDisabled) || (GameModel.useAltConfig && GameModel.altConfigReady)) {
            TrackingEvents.sendEventConfiguration();
        }
        // The ads location is read whenever ads are on outside ads demo mode, but ResourceLoader
        // is initialized only when tracking is also enabled.
        if (GameModel.adsEnabled && !GameModel.adsDemoMode) {
            Start.adsLocation = resource.getString(R.string.ads_location);
            if (!GameModel.trackingDisabled) {
                ResourceLoader.initialize();
            }
        }
    }

    /**
     * Maps a language code, lowercases it and stores it in preferences and LocaleManager; language
     * must be non-null. "SP" becomes "es", "LATAM" or "ES_LATAM" become "ec", "SC" becomes "zt",
     * "PT" becomes "br" on a BR locale, and "ES" becomes "ec" on any other locale country. Other
     * codes pass through lowercased, so "FR" becomes "fr". When b is true, it also starts or
     * requests profile initialization.
     */
    public static void setLanguage(String language, boolean b) {
        Log.debug(" setLanguageForSMSModule = " + language);
        // reInitProfile is a one-shot flag: it is written with b, copied to before and cleared
        // again, so only this call acts on it.
        DemoUnlockManager.reInitProfile = b;
        boolean before = DemoUnlockManager.reInitProfile;
        DemoUnlockManager.reInitProfile = false;
        Log.debug(" setLanguageForWrapper = " + language + " SMSWrapperConfig.useNewLanguageDetectionRule true reInitProfile " + before);
        if (language.equalsIgnoreCase("SP")) {
            language = "es";
        } else if (language.equalsIgnoreCase("LATAM") || language.equalsIgnoreCase("ES_LATAM")) {
            language = "ec";
        } else if (language.equalsIgnoreCase("SC")) {
            language = "zt";
        } else {
            // Both locale checks are skipped when GameModel.localeManager is null, which leaves PT
            // and ES as given.
            if (language.equalsIgnoreCase("PT")) {
                if (GameModel.localeManager != null) {
                    LocaleManager localeManager = GameModel.localeManager;
                    if (LocaleManager.getLocale().getCountry().equalsIgnoreCase("BR")) {
                        language = "br";
                    }
                }
            }
            if (language.equalsIgnoreCase("ES")) {
                if (GameModel.localeManager != null) {
                    LocaleManager localeManager = GameModel.localeManager;
                    if (!LocaleManager.getLocale().getCountry().equalsIgnoreCase("ES")) {

                        language = "ec";
                    }
                }
            }
        }
        GameModel.language = language.toLowerCase();
        // English-only mode before SMS initialization overrides the mapped code with "EN", the one
        // value stored in uppercase.
        if (GameModel.englishOnly && !GameModel.smsInitialized) {
            GameModel.language = "EN";
        }
        Log.debug(" current wrapper language = " + GameModel.language);
        Log.setPreference("PREFERENCES_GAME_LANGUAGE", GameModel.language);
        LocaleManager.setLanguage(GameModel.language);
        // Nothing happens while a profile init is running. If no init has started yet,
        // InitProfileRunnable runs on a new thread and sets profileInitStarted itself. After that,
        // calls set reInitPending and ask the game model to re-init.
        if (before && !GameModel.isInitingProfile) {
            if (!GameModel.profileInitStarted) {
                new Thread(new InitProfileRunnable()).start();
            } else {
                GameModel.reInitPending = true;
                Start.gameModel.requestProfileReInit();
            }
        }
    }

    public static void setLanguageAndReinit(String str) {
        setLanguage(str, true);
    }

    /**
     * Schedules a broadcast to DemoUnlockReceiver demoTimeoutSeconds from now on the
     * elapsedRealtime clock, and records the first launch time once.
     */
    public static void scheduleDemoAlarm() {
        Log.getContext().getPackageName();
        Intent intent = new Intent(Log.getContext(), DemoUnlockReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Log.getContext(), 0, intent,
                134217728 | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) Log.getContext().getSystemService(Context.ALARM_SERVICE);
        // The cheat flag wins over the specific-time flag; with neither set, the current value is
        // kept.
        if (Log.getBoolean("PREFERENCES_CHEAT_PROMO_TIME")) {
            demoTimeoutSeconds = cheatPromoSeconds;
        } else if (Log.getBoolean("PREFERENCES_CHECKING_SPECIFIC_TIME")) {
            demoTimeoutSeconds = 1800;
        }
        // Only the first call with this preference unset saves the launch flag and clock value;
        // later calls keep the saved time.
        if (!Log.getBoolean("PREFERENCES_FIRST_LAUNCH_TIME")) {
            Log.setPreference("PREFERENCES_FIRST_LAUNCH_TIME", Boolean.valueOf(true));
            Log.setPreference("PREFERENCES_LAST_SAVE_CLOCK_TIME", Long.valueOf(SystemClock.elapsedRealtime()));
        }

        // With the default 43200 seconds the delay is 43200 * 1000 = 43,200,000 ms, computed in
        // int before it is added to the long clock value. Setting an alarm with an equal
        // PendingIntent replaces the earlier one.
        alarmManager.set(2, SystemClock.elapsedRealtime() + demoTimeoutSeconds * 1000, pendingIntent);
    }


    /**
     * Runs only while PREFERENCES_GAME_UNLOCKED is unset, and sets demoTimerRunning before
     * GameModel.startDemoTimer is called.
     */
    public static void startDemoTimer() {

        if (!Log.isPreferenceSet("PREFERENCES_GAME_UNLOCKED")) {
            GameModel.demoTimerRunning = true;
            GameModel.startDemoTimer();
        }
    }

    /**
     * Removes any pending demoTimerTask from demoHandler. A run already in progress is not
     * interrupted.
     */
    public static void stopDemoTimer() {
        Log.debug("Call Stop Demo Timer");
        GameModel.demoTimerRunning = false;
        GameModel.demoHandler.removeCallbacks(GameModel.demoTimerTask);
    }

    /**
     * True only when SMS is both initialized and available.
     */
    public static boolean isSmsReady() {

        if (GameModel.smsInitialized && GameModel.smsAvailable) {
            return true;
        }
        return false;

    }

    public static String getLocalizedText(String key) {
        return GameModel.getLocalizedText(key);
    }

    /**
     * Returns MAINTEXT_SUPPORT from the resources for the given language.
     */
    public static String getSupportText(String language) {

        Resources res = GameModel.getLocalizedResources(language);

        String supportText = res.getString(R.string.MAINTEXT_SUPPORT);
        return supportText;

    }

    /**
     * Builds the main-menu demo text from the stored attempts count bI, read from
     * PREFERENCES_DEMO_ATTEMPTS with GameModel.defaultDemoAttempts as the default.
     */
    public static String getDemoStatusText(String language) {


        Resources res = GameModel.getLocalizedResources(language);
        int bI = Log.parseInt(Log.getPreference("PREFERENCES_DEMO_ATTEMPTS", GameModel.defaultDemoAttempts));

        // Outside ads demo mode, zero attempts gives only the no-more-trials text. In ads demo
        // mode, zero still gets the demo text plus the unlimited-trials line.
        if (bI == 0 && !GameModel.adsDemoMode) {

            String noTrialTxt = res.getString(R.string.MAINTEXT_MAIN_MENU_NO_MORE_TRIALS);
            return noTrialTxt;
        } else {

            String demoTimeTxt;

            String demoTxt = res.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME);
            demoTimeTxt = demoTxt;
            if (GameModel.adsEnabled && GameModel.adsDemoMode) {
                String demoTimeAdsMatch = res.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME_ADS_MATCH);
                demoTimeTxt = demoTimeAdsMatch;
                // The loop does not stop at a match, so the last matching key picks the text. With
                // no match, the ADS_MATCH text stays. GameModel.demoAdsKey must be non-null.
                for (int i = 0; i < Log.demoAdsKeys.length; i++) {
                    if (GameModel.demoAdsKey.equalsIgnoreCase(Log.demoAdsKeys[i])) {
                        demoTimeTxt = res.getString(Log.demoAdsTextIds[i]);
                    }
                }
            } else {
                String strMinute = res.getString(R.string.MAINTEXT_MINUTE);
                String strSecond = res.getString(R.string.MAINTEXT_SECOND);
                // Whole seconds from the toMillis value, so 90,500 ms gives 90. That number fills
                // (SECOND), and the result fills (TIME).
                long l = Log.toMillis(GameModel.demoDuration) / 1000;
                String s = GameModel.replace(strSecond, "(SECOND)", String.valueOf(l));
                demoTimeTxt = GameModel.replace(demoTxt, "(TIME)", s);
            }

            // For example, bI = 3 outside ads mode appends the trials text with (TRIALS) set to 3,
            // while a negative bI outside ads mode appends nothing.
            if (bI > 0) {
                if (GameModel.adsEnabled && GameModel.adsDemoMode) {
                    demoTimeTxt = demoTimeTxt + " " + res.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
                } else {
                    String demoAttemptsLeft = res.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TRIALS);
                    demoAttemptsLeft = GameModel.replace(demoAttemptsLeft, "(TRIALS)", String.valueOf(bI));
                    demoTimeTxt = demoTimeTxt + " " + demoAttemptsLeft;
                }
            } else if (GameModel.adsEnabled && GameModel.adsDemoMode) {
                demoTimeTxt = demoTimeTxt + " " + res.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
            }

            return GameModel.replace(demoTimeTxt, "$", String.valueOf(bI));
        }
    }

    /**
     * Returns 0 when c.aFl is false, 1 when it is true but PREFERENCES_SMS_WAS_SENT is not set,
     * and 2 when both hold.
     */
    public static int getDemoState() {
        int state;

        state = 0;
        if (javax.microedition.midlet.c.aFl && Log.getBoolean("PREFERENCES_SMS_WAS_SENT")) {
            state = 2;
        } else if (javax.microedition.midlet.c.aFl) {
            state = 1;
        }
        Log.debug(" getDemoState = " + state);
        return state;

    }

    public static int getUnlockState() {

        return GameModel.getUnlockState();
    }

    public static String getWrapperVersion() {

        return GameModel.getWrapperVersion();
    }

    public static boolean isParsingProfile() {

        Log.debug(" DemoUnlock call isParsingProfile SMSModel.isReInitProfileList = " + GameModel.isReInitProfileList + " SMSModel.is_initing_profile = " + GameModel.isInitingProfile);
        // True while either profile flag is set; resetProfileFlags clears both.
        return GameModel.isReInitProfileList || GameModel.isInitingProfile;

    }

    public static int getEnglishFlag() {

        if (GameModel.englishOnly) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses the age-based share only when gameShareAgeList is non-null, non-empty and not the text
     * "null" in any case. It reads the field as last loaded, which getGameShareAge refreshes from
     * preferences.
     */
    public static void launchGameShare(int type) {
        if (GameModel.gameShareAgeList != null && !GameModel.gameShareAgeList.equalsIgnoreCase("") && !GameModel.gameShareAgeList.equalsIgnoreCase("null")) {
            com.solsatra.android.wrapper.DeviceInfo.openWithShareAge(type);
        } else {
            com.solsatra.android.wrapper.DeviceInfo.open(type, false);
        }
    }

    /**
     * Reloading the list here also updates the value that launchGameShare checks.
     */
    public static int getGameShareAge() {
        GameModel.gameShareAgeList = Log.getString("PREFERENCES_LIST_GAME_SHARE_AGE");

        int age;
        if (GameModel.gameShareAgeList != null && !GameModel.gameShareAgeList.equalsIgnoreCase("") && !GameModel.gameShareAgeList.equalsIgnoreCase("null")) {
            age = com.solsatra.android.wrapper.DeviceInfo.getShareAge();
        } else {
            age = com.solsatra.android.wrapper.DeviceInfo.getDefaultAge(false);
        }
        return age;

    }

    public static void saveUserGender(int gender) {
        Log.setPreference("PREFERENCES_GLADS_USER_GENDER", Integer.valueOf(gender));
    }

    /**
     * Checks whether the permission is among those this app's package requests, not whether it is
     * granted. The match is exact and case-sensitive, and any exception while reading the package
     * info gives false.
     */
    public static boolean hasPermission(String permission) {
        boolean flag = false;

        try {
            PackageInfo info = Log.getContext().getPackageManager().getPackageInfo(Log.getContext().getPackageName(), 4096);

            if (info.requestedPermissions != null) {
                for (int i = 0; i < info.requestedPermissions.length; i++) {
                    if ( (info.requestedPermissions[i]).equals(permission)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
        }

        return flag;
    }


    /**
     * Set and cleared only within setLanguage.
     */
    private static boolean reInitProfile = false;

    /**
     * API level 22 and below grant permissions at install, so this and hasPhoneStatePermission
     * report true there; from 23 on they ask checkSelfPermission.
     */
    public static boolean hasSmsPermission() {

        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        return Start.instance.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission() {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        return Start.instance.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call starts SmsPermissionRequest on a new thread.
     */
    public static void startProfileDownload(){
        new Thread(new SmsPermissionRequest()).start();
    }

    /**
     * Each call starts PhonePermissionCheck on a new thread.
     */
    public static void startProfileRefresh(){
        new Thread(new PhonePermissionCheck()).start();
    }

    /**
     * After this, isParsingProfile returns false until either flag is set again.
     */
    public static void resetProfileFlags()
    {
        GameModel.isReInitProfileList = false;
        GameModel.isInitingProfile = false;
    }
}
