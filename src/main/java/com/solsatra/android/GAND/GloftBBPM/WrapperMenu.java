/*
 * Builds and handles the host's options menu. fill adds eight items, one per id constant here, all
 * in one group and order 0. select maps a chosen id to its wrapper action and returns false for
 * any other id.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.net.Uri;
import android.view.Menu;

import javax.microedition.lcdui.Alert;

/**
 * The host's options menu: the wrapper's screens that a menu of the game would open, titled in the
 * game's language.
 */
public final class WrapperMenu {
    static final int TRIAL = 1;
    static final int BUY = 2;
    static final int SUPPORT = 3;
    static final int TERMS = 4;
    static final int LANGUAGE = 5;
    static final int DOWNLOAD = 6;
    static final int MORE_GAMES = 7;
    static final int AD = 8;
    /** The languages the language item goes through in turn, as game codes. */
    private static final String[] LANGUAGES = {"en", "fr", "de"};

    public static void fill(Menu menu) {
        // Cleared first, so calling fill again leaves eight items, not sixteen.
        menu.clear();
        menu.add(0, TRIAL, 0, GameModel.getLocalizedText("MENU_TRIAL"));
        menu.add(0, BUY, 0, GameModel.getLocalizedText("MENU_BUY"));
        // Unlike the other items, its title comes from DemoUnlockManager for the game's language,
        // not from a text key.
        menu.add(0, SUPPORT, 0, DemoUnlockManager.getSupportText(GameModel.language));
        menu.add(0, TERMS, 0, GameModel.getLocalizedText("MENU_TERMS"));
        menu.add(0, LANGUAGE, 0, GameModel.getLocalizedText("MENU_LANGUAGE"));
        menu.add(0, DOWNLOAD, 0, GameModel.getLocalizedText("MENU_DOWNLOAD"));
        menu.add(0, MORE_GAMES, 0, GameModel.getLocalizedText("MENU_MORE_GAMES"));
        menu.add(0, AD, 0, GameModel.getLocalizedText("MENU_AD"));
    }

    public static boolean select(Activity activity, int id) {
        if (id == TRIAL) {
            Alert dialog = new Alert(activity);
            dialog.setTitle(GameModel.getLocalizedText("MENU_TRIAL"));
            dialog.setMessage(DemoUnlockManager.getDemoStatusText(GameModel.language));
            dialog.show();
        } else if (id == BUY) {
            DemoUnlockManager.launchShare(2);
        } else if (id == SUPPORT) {
            DemoUnlockManager.showSupportScreen2();
        } else if (id == TERMS) {
            DemoUnlockManager.showTnCScreen2();
        } else if (id == LANGUAGE) {
            // Cycles en, fr, de. After "fr" (index 1), next is 2, "de"; after "de", (2 + 1) % 3
            // wraps to 0. A language not in the list, or null, leaves next at 0 and switches to
            // "en".
            int next = 0;
            for (int i = 0; i < LANGUAGES.length; i++) {
                if (LANGUAGES[i].equalsIgnoreCase(GameModel.language)) {
                    next = (i + 1) % LANGUAGES.length;
                }
            }
            DemoUnlockManager.setLanguageAndReinit(LANGUAGES[next]);
        } else if (id == DOWNLOAD) {
            String url = activity.getString(R.string.download_url);
            // DownloadNotice gets the URL's last path segment, e.g. game.apk for a URL ending in
            // /files/game.apk.
            new AdController(activity, false).loadUrl(url, new DownloadNotice(activity, Uri.parse(url).getLastPathSegment()));
        } else if (id == MORE_GAMES) {
            Game.openMoreGames();
        } else if (id == AD) {
            ResourceLoader.showAd();
        } else {
            // Not one of the eight ids, so it is reported as not handled.
            return false;
        }
        return true;
    }
}
