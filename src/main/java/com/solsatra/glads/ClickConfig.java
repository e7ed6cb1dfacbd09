/*
 * Holds the click-detection settings for a programmatic ad, read from an optional
 * "programmatic_config" object, and decides whether a click counts based on recent touch timing.
 * parseConfig first resets every field, so a config without that object leaves the ad
 * non-programmatic and isClickAllowed false. recordTouchStart and the package-visible
 * timerStartDate supply the timestamps the check compares against.
 */
package com.solsatra.glads;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickConfig {
	public boolean programmatic;

	private boolean timerOnTouchEnabled;
	private int timerOnTouchTime;

	private boolean ignoreTouchOnStartEnabled;
	private int ignoreTouchOnStartTime;

	public String prefixUrl;
	public String forceWindowOpen;

	public String userAgent;

	String configJson;
	String jsCallbackName;

	Vector<String> partnerClickUrls = new Vector<String>();

	private Date touchStartDate;
	Date timerStartDate;

	public ClickConfig() {
		// init defaults
		resetDefaults();

	}

	private void resetDefaults() {
		programmatic = false;
		timerOnTouchEnabled = true;
		ignoreTouchOnStartEnabled = false;
		timerOnTouchTime = 1000;
		ignoreTouchOnStartTime = 100;
		prefixUrl = "";
		jsCallbackName = "glftAfterClickDetection";
		userAgent = "";
		forceWindowOpen = "none";

		partnerClickUrls.clear();

		touchStartDate = null;
		timerStartDate = null;

		configJson = "";
	}

	public final void parseConfig(JSONObject jsonObj) {

		resetDefaults();

		JSONObject paramsObj = jsonObj.optJSONObject("programmatic_config");
		if (paramsObj != null) {
			programmatic = true;

			configJson = paramsObj.toString();
			prefixUrl = paramsObj.optString("prefix_url");

			timerOnTouchEnabled = paramsObj.optBoolean("timer_on_touch_enabled", true);
			timerOnTouchTime = paramsObj.optInt("timer_on_touch_time", 1000);
			// resetDefaults turns the start-of-touch ignore window off, but a programmatic config
			// turns it on unless the config says otherwise.
			ignoreTouchOnStartEnabled = paramsObj.optBoolean("ignore_touch_on_start_enabled", true);
			ignoreTouchOnStartTime = paramsObj.optInt("ignore_touch_on_start_time", 100);

			jsCallbackName = paramsObj.optString("js_callback", "glftAfterClickDetection");

			userAgent = paramsObj.optString("user_agent", "");

			forceWindowOpen = paramsObj.optString("force_window_open", "none");

			JSONArray array = paramsObj.optJSONArray("partner_click_tracking");
			if (array != null) {
				// If reading an entry throws, the loop stops and the URLs added before it are
				// kept.
				try {
					for (int i = 0; i < array.length(); i++) {
						partnerClickUrls.add(array.getString(i));
					}
				} catch (Exception e) {
					// most likely json errors so leave the defaults
				}
			}
		}

	}

	public final void recordTouchStart() {
		touchStartDate = new Date();
	}

	public final boolean isClickAllowed() {
		boolean allow = false;

		// clicks are only allowed for programmatic ads
		if (programmatic) {
			// Example with parsed defaults: a touch at t=0 and the timer started at t=50. A click
			// at t=80 is refused because it is within 100 ms of the touch. At t=500 it is allowed.
			// At t=1100 it is refused because it is 1050 ms past the timer start. A null
			// timerStartDate refuses every click while the timer check is on.
			Date now = new Date();

			// a click too soon after the touch started is ignored, and a click
			// only counts while the touch timer is running
			if ((!ignoreTouchOnStartEnabled
					|| !(touchStartDate != null && now.getTime() - touchStartDate.getTime() <= ignoreTouchOnStartTime))
					&& (!timerOnTouchEnabled
							|| (timerStartDate != null && now.getTime() - timerStartDate.getTime() <= timerOnTouchTime))) {
				allow = true;
			}
		}

		return allow;
	}
}
