package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: creates the model, then opens the game's host Activity. It stays under the game
 * for the wrapper's requests and ends when the game does.
 */
public final class Start extends Activity {
    public static Start instance;
    public static GameModel gameModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        gameModel = new GameModel();
        startActivity(new Intent(this, javax.microedition.midlet.c.class));
    }

    @Override
    protected void onRestart() {
        // Back here only once the game has closed
        super.onRestart();
        finish();
    }
}
