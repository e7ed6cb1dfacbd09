package com.solsatra.android.billing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftBBPM.DemoUnlockManager;

/**
 * Stand-in for the store's purchase screen that unlocks the game (GameModel.unlockClassName): shows
 * which screen DemoUnlockManager.screenType asked for and answers unpaid.
 */
public final class UnlockActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screen = DemoUnlockManager.screenType;
        String name = screen == 4 ? "buy" : screen == 5 ? "support" : screen == 3 ? "terms" : "unknown";
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setBackgroundColor(Color.rgb(40, 40, 90));
        text.setTextColor(Color.WHITE);
        text.setText("Purchase stand-in\nscreen " + screen + ": " + name + "\n\nNot paid: the game stays locked");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
