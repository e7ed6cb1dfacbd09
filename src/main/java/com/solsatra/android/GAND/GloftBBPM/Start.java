package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * The launcher: creates the model, then opens the game's host Activity. It stays under the game
 * for the wrapper's requests and ends when the game does.
 */
public final class Start extends Activity {
    public static Start instance;
    public static GameModel gameModel;
    /** The unlock is bought online, through the store. */
    public static boolean onlineMode = true;
    /** Set while the SMS permission is asked, cleared once it is granted. */
    public static boolean isSmsPermissionFailed = false;
    /** Where in the game the ads show (R.string.ads_location). */
    public static String adsLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        gameModel = new GameModel();
        startActivity(new Intent(this, javax.microedition.midlet.c.class));
    }

    /**
     * The wrapper's screens, once the host has joined the wrapper: the SMS module, the saved or
     * the device's language with the profile, the trial's alarm and the running-app check.
     */
    public static void joinWrapperScreens() {
        DemoUnlockManager.initSmsModule();
        String language = Log.getString("PREFERENCES_GAME_LANGUAGE");
        DemoUnlockManager.setLanguageAndReinit(language != null ? language : GameModel.deviceLanguage);
        DemoUnlockManager.scheduleDemoAlarm();
        RunningAppDetector.start2();
    }

    /** The SMS unlock can send its message. */
    public void onSmsPermissionGranted() {
        isSmsPermissionFailed = false;
        GameModel.smsAvailable = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SMS permission is asked from here (SmsPermissionRequest)
        DeviceInfo.onPermissionResult();
    }

    @Override
    protected void onRestart() {
        // Back here only once the game has closed
        super.onRestart();
        finish();
    }
}
