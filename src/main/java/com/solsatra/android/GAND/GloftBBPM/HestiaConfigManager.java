package com.solsatra.android.GAND.GloftBBPM;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HestiaConfigManager {
	private static Analytics settings = null;

	private static Vector deactivatedEvents = new Vector();

	private static String jsonConfig = "";

	private static boolean updating = false;

	/**
	 * A null or empty set leaves the current list untouched, so the list is only ever replaced by
	 * a non-empty one.
	 */
	private static void updateDeactivatedEvents(Set newConfig) {
		if (newConfig != null && !newConfig.isEmpty()) {
			// Clear old config.
			deactivatedEvents.clear();

			// Update with new one.
			deactivatedEvents.addAll(newConfig);

			HestiaUtils.logDebug("[HestiaConfigManager][UpdateDeactivatedEventsList] Deactivated events list updated: "
					+ deactivatedEvents.toString());
		}
	}

	public static boolean resyncJsonConfig(String config) {
		boolean isSave = false;
		if (updating) {
			HestiaUtils.logDebug("[HestiaConfigManager][ResyncJsonConfig] Update is in progress!");
		} else {
			updating = true;

			// If this is first launch.
			if (settings == null) {
				// This must be set before parseJsonConfig runs, because the update helpers
				// dereference settings.
				settings = Analytics.getInstance();
			}

			// Compare with current config.
			if (jsonConfig.compareTo(config) != 0) {
				// Update config if changed.
				jsonConfig = config;
				HestiaUtils.logDebug("[HestiaConfigManager][ResyncJsonConfig] JsonConfig received: " + jsonConfig);

				// Reparse from new config.
				parseJsonConfig();

				isSave = true;
			} else {
				HestiaUtils.logDebug("[HestiaConfigManager][ResyncJsonConfig] No new update!");
				updating = false;
			}
		}
		return isSave;
	}

	/**
	 * Interval for communication between client and server.
	 */
	private static void updateNetworkSendInterval(int value) {
		// Both the base and the current interval take the new value, so the change takes effect at
		// once.
		if (settings.sendInterval != value) {
			settings.sendInterval = value;
			settings.currentSendInterval = value;
			HestiaUtils.logDebug("[HestiaConfigManager][UpdateNetworkSendInterval] Network send interval updated: "
					+ value);
		}
	}

	/**
	 * Maximum of json texts in one package for sending data.
	 */
	private static void updateNetworkPackagesLimit(int value) {
		if (NetworkSettings.packagesLimit != value) {
			NetworkSettings.packagesLimit = value;
			HestiaUtils.logDebug("[HestiaConfigManager][UpdateNetworkPackagesLimit] Network packages limit updated: "
					+ value);
		}
	}

	public static boolean isEventEnabled(int id) {
		return false;
	}

	/**
	 * Parse json config from string to Hestia config.
	 */
	private static void parseJsonConfig() {
		JSONObject jsonObject;
		try {
			// Parse json config from string.
			jsonObject = new JSONObject(jsonConfig);
			// Parse disabled events from json config.

			// Clear old disabled events.
			deactivatedEvents.clear();

			// Reset some config values to default first.
			updateNetworkSendInterval(Analytics.minSendInterval);
			updateNetworkPackagesLimit(NetworkSettings.packagesLimit);

			if (jsonObject.has("disabled_events")) {
				JSONArray jsonArray = jsonObject.getJSONArray("disabled_events");
				int len = jsonArray.length();
				Set newDisabledEvents = new HashSet();
				for (int i = 0; i < len; ++i) {
					newDisabledEvents.add(jsonArray.getInt(i));
				}
				// Update new disabled events if there are changes.
				if (!newDisabledEvents.isEmpty()) {
					updateDeactivatedEvents(newDisabledEvents);
				}
			} else {
				HestiaUtils
						.logDebug("[HestiaConfigManager][ParseJsonConfig] the Hestia config does not contain disabled_events field!");
			}

			if (jsonObject.has("network_send_interval")) {
				int newSendInterval = jsonObject.getInt("network_send_interval");
				// Values below the minimum are raised to it. For example, a config value of 0
				// becomes Analytics.minSendInterval.
				if (newSendInterval < Analytics.minSendInterval) {
					newSendInterval = Analytics.minSendInterval;
				}
				// Update new send interval if there are changes.
				if (newSendInterval != settings.sendInterval) {
					updateNetworkSendInterval(newSendInterval);
				}
			}

			if (jsonObject.has("network_max_events_per_package")) {
				int newPackagesLimit = jsonObject.getInt("network_max_events_per_package");
				// Update new packages limit if there are changes.
				if (newPackagesLimit != NetworkSettings.packagesLimit) {
					updateNetworkPackagesLimit(newPackagesLimit);
				}
			}

			if (jsonObject.has("max_events_of_one_type")) {
				int newMaxEventsOfOneType = jsonObject.getInt("max_events_of_one_type");
				// Update new value if there are changes.
				if (newMaxEventsOfOneType != Analytics.maxEventsOfOneType && newMaxEventsOfOneType != Analytics.maxEventsOfOneType) {
					Analytics.maxEventsOfOneType = newMaxEventsOfOneType;
					HestiaUtils.logDebug("[HestiaConfigManager][UpdateMaxEventsOfOneType] Max events of one type updated: "
							+ newMaxEventsOfOneType);
				}
			}

			// Save the new configs to file.
			if (!HestiaUtils.writeFile("GLOT_TRACKING", jsonConfig.getBytes())) {
				HestiaUtils.logError("HestiaConfigManager.WriteConfigToFile: cannot save 'GLOT_TRACKING' file!!!");
			}
		} catch (JSONException e) {
			// A malformed field stops the parse here. Fields already applied stay applied, later
			// fields are skipped, and the file is not rewritten.
			HestiaUtils.logError("HestiaConfigManager.ParseJsonConfig: cannot parse json config!!!\n" + jsonConfig);
			HestiaUtils.logDebug(e.getMessage());
		} finally {
			// Set updating to false.
			updating = false;
		}
	}

	/**
	 * Read Hestia config from 'GLOT_TRACKING' file.
	 */
	public static void getConfigFromFile() {
		byte[] content = HestiaUtils.readFile("GLOT_TRACKING");
		if (content != null) {
			// This goes through resyncJsonConfig, so file content equal to the in-memory config is
			// ignored. Otherwise the content is parsed and written back to the same file.
			resyncJsonConfig(HestiaUtils.bytesToString(content, 0));
		} else {
			HestiaUtils.logError("HestiaConfigManager.GetConfigFromFile: cannot read config GLOT_TRACKING' file!!!");
		}
	}
}
