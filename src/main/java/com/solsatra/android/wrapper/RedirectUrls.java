/*
 * Builds portal URLs by replacing #TOKEN# placeholders in a template with cached device, locale
 * and game values. initialize must run first: when AppConfig.igpMode is nonzero it swaps in the
 * longer templates, and it caches every identifier in static fields that fillTemplate reads later.
 * fillTemplate compares the given string with the two stored templates to pick one of three
 * substitution sets. Only the hdloading set encrypts the ID and line number through CipherUtil and
 * appends "&enc=1". startPrefetch runs RedirectTask on a new thread.
 */
package com.solsatra.android.wrapper;

import android.os.Build;

public final class RedirectUrls
{
	/**
	 * Filled by initialize; String.replace throws NullPointerException on a null replacement, so
	 * fillTemplate fails if it runs before these are set.
	 */
	private static String deviceId, androidId, language, country, deviceModel, firmwareVersion;

	static String carrier;
	/**
	 * igpVersion keeps "2.3" unless the app property IGP-VERSION is present.
	 */
	private static String gameId = "", gameVersion = "", igpVersion = "2.3";

	private static String hdIdFv;
	private static String googleAdId;
	private static String googleOptOut;
	private static String lineNumber;

	public static int loadTimeoutMs = 1500;
	/**
	 * When igpMode is nonzero, initialize replaces this with a version that adds the hdidfv,
	 * google_adid and google_optout tokens.
	 */
	public static String hdLoadingUrlTemplate = "http://portal.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&androidid=#ANDROIDID#&g_ver=#VERSION#&line_number=#LINE_NUMBER#";
	private static String redirectUrlTemplate = "https://portal.example/redir/?from=#GAME#&op=#CARRIER#&game=#GAME#&ver=#VERSION#&lg=#LANG#&country=#COUNTRY#&d=#DEVICE#&f=#FIRMWARE#&udid=#ID#";

	public static void initialize(javax.microedition.midlet.c act)
    {
		// The templates are swapped before any fill. fillTemplate matches callers' strings against
		// these fields, so a template string read before initialize no longer matches and falls
		// into the generic branch.
		if(AppConfig.igpMode != 0) hdLoadingUrlTemplate = "http://portal.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&hdidfv=#HDIDFV#&androidid=#ANDROIDID#&g_ver=#VERSION#&line_number=#LINE_NUMBER#&google_adid=#GOOGLE_ADID#&google_optout=#GOOGLE_OPTOUT#";
		if(AppConfig.igpMode != 0) redirectUrlTemplate = "https://portal.example/redir/?from=#GAME#&op=#CARRIER#&game=#GAME#&ver=#VERSION#&lg=#LANG#&country=#COUNTRY#&d=#DEVICE#&f=#FIRMWARE#&udid=#ID#&hdidfv=#HDIDFV#&androidid=#ANDROIDID#";
		// Mode 2 uses the serial as the ID; every other mode uses the device ID.
		if(AppConfig.igpMode == 2) deviceId = DeviceInfo.getSerial(); else deviceId = DeviceInfo.getDeviceId();
		if(AppConfig.igpMode != 0) hdIdFv = DeviceInfo.getHdIdFv();
		if(AppConfig.igpMode != 0) {
                DeviceInfo.getHdIdFv();
            	}
		androidId = DeviceInfo.getAndroidId();
		language = DeviceInfo.getLanguage();
		country = DeviceInfo.getCountry();
		// A manufacturer "Acme" and model "X 1" give "Acme_X 1"; the final space stripping in
		// fillTemplate turns it into "Acme_X1".
		deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
		firmwareVersion = Build.VERSION.RELEASE;
		carrier = AppConfig.carrierName;

		gameId = javax.microedition.midlet.c.gameId;
        	gameVersion = javax.microedition.midlet.c.gameVersion;

		if(act.getAppProperty("IGP-VERSION") != null) igpVersion = act.getAppProperty("IGP-VERSION");

		lineNumber = DeviceInfo.getLineNumber();

	}

	public static String fillTemplate(String template)
    {
		String url;

		// compareTo returning 0 means the strings have equal content, so callers may pass a copy
		// of the template, not only the same reference.
		if (template.compareTo(hdLoadingUrlTemplate) == 0) // we fill the hdLoadingURL
        {
			// Only this branch encrypts the ID and line number; the other branches insert deviceId
			// and lineNumber as they are.
			String udidStr = CipherUtil.encrypt(deviceId);
			    String lineNumberStr = CipherUtil.encrypt(lineNumber);
			// Language and country are read again on each hdloading fill, so locale changes after
			// initialize show up here; the other branches use the cached values.
			language = DeviceInfo.getLanguage();
			country = DeviceInfo.getCountry();
			if (AppConfig.igpMode != 0) {
				googleAdId = DeviceInfo.getGoogleAdId();
				googleOptOut = DeviceInfo.isGoogleAdOptOut() ? "1" : "0";
				
				// Tokens that the template lacks make their replace a no-op. The space removal
				// applies to the whole URL, substituted values included, and "&enc=1" is appended
				// after it.
				url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", udidStr)
						.replace("#HDIDFV#", hdIdFv)
						.replace("#ANDROIDID#", androidId)
						.replace("#IGP_VERSION#", igpVersion)
						.replace("#LINE_NUMBER#", lineNumberStr)
						.replace("#GOOGLE_ADID#", googleAdId)
						.replace("#GOOGLE_OPTOUT#", googleOptOut)
						.replace(" ", "") + "&enc=1";
			} else {
				
				url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", udidStr)
						.replace("#ANDROIDID#", androidId)
						.replace("#IGP_VERSION#", igpVersion)
						.replace("#LINE_NUMBER#", lineNumberStr)
						.replace(" ", "") + "&enc=1";
			}
        	}
        	else if (template.compareTo(redirectUrlTemplate) == 0) // we fill the redirectUrl
		{
			// In mode 0 the #HDIDFV# and #ANDROIDID# tokens are not replaced, but the mode-0
			// redirect template has neither token.
			if (AppConfig.igpMode != 0)
                url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", deviceId)
						.replace("#HDIDFV#", hdIdFv)
						.replace("#ANDROIDID#", androidId)
						.replace("#CARRIER#", carrier)
						.replace(" ", "");
			else
				url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", deviceId)
						.replace("#CARRIER#", carrier)
						.replace(" ", "");
		}
        	else
		{
			// Any other template gets the widest set, with IGP_VERSION and an unencrypted
			// LINE_NUMBER. Tokens not listed here, such as #GOOGLE_ADID#, stay literal in the
			// result.
			if (AppConfig.igpMode != 0)
                url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", deviceId)
						.replace("#HDIDFV#", hdIdFv)
						.replace("#ANDROIDID#", androidId)
						.replace("#IGP_VERSION#", igpVersion)
						.replace("#LINE_NUMBER#", lineNumber)
						.replace("#CARRIER#", carrier)
						.replace(" ", "");
			else
				url = template.replace("#GAME#", gameId)
						.replace("#COUNTRY#", country)
						.replace("#LANG#", language)
						.replace("#VERSION#", gameVersion)
						.replace("#DEVICE#", deviceModel)
						.replace("#FIRMWARE#", firmwareVersion)
						.replace("#ID#", deviceId)
						.replace("#ANDROIDID#", androidId)
						.replace("#IGP_VERSION#", igpVersion)
						.replace("#LINE_NUMBER#", lineNumber)
						.replace("#CARRIER#", carrier)
						.replace(" ", "");

		}
		return url;
	}

	/**
	 * Each call starts another thread, and nothing prevents overlapping prefetches.
	 */
	public static void startPrefetch()
    {
		(new Thread(new RedirectTask())).start();
	}
}
