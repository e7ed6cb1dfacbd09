package com.solsatra.android.wrapper;

/**
 * The build's settings that the wrapper and the ad SDK read.
 */
public final class AppConfig
{
    // 0 plain redirect URLs; 1 adds the HDIDFV and the advertising id; 2 also sends the serial as udid
    public static int igpMode = 1;
    public static String carrierName = "";
    // Measure the screen with Display.getRealSize instead of the metrics without the system bars
    public static boolean useRealSize = false;
    // The game activity's screenOrientation as the manifest names it
    public static String orientation = "portrait";
}
