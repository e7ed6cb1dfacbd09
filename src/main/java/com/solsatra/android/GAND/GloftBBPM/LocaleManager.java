package com.solsatra.android.GAND.GloftBBPM;

import java.util.Locale;

/**
 * The locales of the game's texts: the device's, whose country picks a language's variant, and the
 * one of the language the game set.
 */
public final class LocaleManager {
    private static Locale gameLocale = null;

    /** The device's locale. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Sets the game's language, a game code as DemoUnlockManager.setLanguage leaves it. */
    public static void setLanguage(String language) {
        gameLocale = toLocale(language);
    }

    /**
     * The locale of a game language code: the codes that are not Java's own (br, ec, zt, cn, jp,
     * kr) are mapped, the others taken as they are. Null gives the game's language, or the
     * device's before the game sets one.
     */
    static Locale toLocale(String language) {
        if (language == null) {
            return gameLocale != null ? gameLocale : getLocale();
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
