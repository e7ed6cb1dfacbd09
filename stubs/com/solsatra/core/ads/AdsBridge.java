package com.solsatra.core.ads;

/**
 * Stand-in for the game's bridge to its ad library: keeps the campaign flags it is given and hands
 * ad events on to the ad SDK.
 */
public final class AdsBridge
{
    public static boolean tertiaryFlag;
    public static boolean trigger17Enabled;
    public static boolean trigger18Or19Enabled;
    public static String actionNames = "";

    public static void logEvent(Object[] values, int code)
    {
        com.solsatra.glads.AdManager.queueEvent(values, code);
    }

    public static void setTertiaryFlag(boolean enabled)
    {
        tertiaryFlag = enabled;
    }

    public static void setTrigger17Enabled(boolean enabled)
    {
        trigger17Enabled = enabled;
    }

    public static void setTrigger18Or19Enabled(boolean enabled)
    {
        trigger18Or19Enabled = enabled;
    }

    public static void setActionNames(String names)
    {
        actionNames = names;
    }
}
