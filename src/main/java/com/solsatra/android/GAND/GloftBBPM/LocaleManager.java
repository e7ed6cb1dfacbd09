package com.solsatra.android.GAND.GloftBBPM;

import java.util.Locale;

/**
 * The locale of the game's texts: the device's until the game sets its language.
 */
public final class LocaleManager {
    private static Locale gameLocale = null;

    public static Locale getLocale() {
        return gameLocale != null ? gameLocale : Locale.getDefault();
    }

    /** Uses the language, a game code as DemoUnlockManager.setLanguage leaves it, for the texts. */
    public static void setLanguage(String language) {
        gameLocale = toLocale(language);
        // The download dialog applies the same language to its texts
        AdController.language = gameLocale.getLanguage();
    }

    /**
     * The locale of a game language code: the codes that are not Java's own (br, ec, zt, cn, jp,
     * kr) are mapped, the others taken as they are. Null gives the current locale.
     */
    static Locale toLocale(String language) {
        if (language == null) {
            return getLocale();
        }
        String code = language.toLowerCase(Locale.ROOT);
        if (code.equals("br")) {
            return new Locale("pt", "BR");
        } else if (code.equals("ec")) {
            return new Locale("es", "419");
        } else if (code.equals("zt")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (code.equals("cn")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (code.equals("jp")) {
            return Locale.JAPANESE;
        } else if (code.equals("kr")) {
            return Locale.KOREAN;
        }
        return new Locale(code);
    }
}
