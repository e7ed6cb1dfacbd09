/*
 * Checks the host's language menu item and the mapping from a game language code, under a given
 * device locale, to the wrapper's language codes. waitForProfile polls static GameModel flags
 * until the SMS setup is done and no profile is being loaded. close puts back the device locale
 * captured when the test object was made, because the mapping test changes the default locale.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class LanguageTest {
    private ActivityController<c> host;
    /**
     * Captured when the test instance is built, before either test changes the default.
     */
    private final Locale device = Locale.getDefault();

    @After
    public void close() {
        Locale.setDefault(device);
        host.pause().stop().destroy();
    }

    private static void waitForProfile() throws InterruptedException {
        // Up to 200 sleeps of 10 ms, about two seconds; it only waits for other threads and
        // returns quietly if the flags never settle.
        for (int i = 0; i < 200 && (!GameModel.smsInitialized || GameModel.isInitingProfile); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void languageItemSwitchesTheShownTextsAndKeepsTheProfileReady() throws Exception {
        host = Launch.host();
        waitForProfile();
        assertEquals("en", GameModel.language);
        assertTrue(DemoUnlockManager.isSmsReady());
        shadowOf(host.get()).clickMenuItem(WrapperMenu.LANGUAGE);
        // One click from English switches to French and stores the choice under this preference.
        assertEquals("fr", Log.getString("PREFERENCES_GAME_LANGUAGE"));
        assertEquals("Essai", GameModel.getLocalizedText("MENU_TRIAL"));
        assertEquals("Assistance", DemoUnlockManager.getSupportText(GameModel.language));
        assertEquals("Essai : 60 s de jeu. 2 essais restants.", DemoUnlockManager.getDemoStatusText(GameModel.language));
        assertTrue(DemoUnlockManager.isSmsReady());
        assertTrue(!DemoUnlockManager.isParsingProfile());
    }

    @Test
    public void gameCodesMapToTheWrapperLanguages() {
        host = Launch.host();
        // Each row gives a game code, a device locale and the expected language. PT and ES depend
        // on the country: pt_BR gives br and pt_PT gives pt, es_MX gives ec and es_ES gives es. FR
        // gives fr even under en_US.
        String[][] cases = {
            {"SP", "es_ES", "es"}, {"LATAM", "es_ES", "ec"}, {"ES_LATAM", "en_US", "ec"}, {"SC", "en_US", "zt"},
            {"PT", "pt_BR", "br"}, {"PT", "pt_PT", "pt"}, {"ES", "es_MX", "ec"}, {"ES", "es_ES", "es"}, {"FR", "en_US", "fr"},
        };
        for (String[] each : cases) {
            // Every case locale has the language_country form, so both parts exist.
            String[] locale = each[1].split("_");
            Locale.setDefault(new Locale(locale[0], locale[1]));
            DemoUnlockManager.setLanguage(each[0], false);
            assertEquals(each[0] + " in " + each[1], each[2], GameModel.language);
        }
        // toLocale maps wrapper codes back: br to pt_BR, zt to traditional Chinese, and the
        // upper-case JP to Japanese.
        assertEquals(new Locale("pt", "BR"), LocaleManager.toLocale("br"));
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleManager.toLocale("zt"));
        assertEquals(Locale.JAPANESE, LocaleManager.toLocale("JP"));
    }
}
