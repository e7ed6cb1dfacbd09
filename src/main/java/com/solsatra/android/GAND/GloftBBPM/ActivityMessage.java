package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import javax.microedition.lcdui.Alert;

/**
 * The running-app warning: the text of the extra "warning_message" in a dialog that no key closes,
 * in the game's orientation (extra "orientation").
 */
public final class ActivityMessage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation("landscape".equals(getIntent().getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Alert dialog = new Alert(this);
        dialog.setTitle(getString(R.string.MIDlet_Name));
        dialog.setMessage(getIntent().getStringExtra("warning_message"));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new KeyEventBlocker(this));
        dialog.show();
    }
}
