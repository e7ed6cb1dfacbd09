package com.solsatra.android.GAND.GloftBBPM;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * Implements throttling rules for a single action.
 *
 * Each instance represents one configured rule. It tracks the timestamps of
 * past impressions and uses them to decide whether a new impression is
 * allowed (see {@link #checkLimits()}).
 *
 * The checks are evaluated in order:
 * <ol>
 *   <li>Shared impression-limit group -- rules that share a fatigue group are
 *       collectively constrained by the group's {@link ImpressionLimit} entries.</li>
 *   <li>Probability ({@code keyFrequency}) -- a random draw for display probability.</li>
 *   <li>Rate limits (count/interval pairs). Multiple {@link RateLimit} entries
 *       are AND-ed together; all must pass.</li>
 *   <li>Availability of the device and, for popups, of the popup itself.</li>
 * </ol>
 *
 * Lifecycle: {@link #configure(JsonObject)} -> {@link #attempt(String, JsonObject, long)}
 * -> (later) {@link #takePending(Status, Outcome)} to retrieve the result.
 * Persistence is supported via {@link #snapshotTimes()} / {@link #restore(JsonObject)}.
 */
public final class ThrottleRule {
	/** Per priority group: 0 until a rule of the group has fired, then 1 */
	private static Hashtable counters = new Hashtable();

	/** Cooldown and display time values copied into the state for ad actions */
	private int timeOffsetA;
	private int timeOffsetB;

	/** List of rate limits (count/interval pairs) -- all must pass */
	private Vector rateLimits;
	/** Impression timestamps for this rule (used for rate-limit evaluation) */
	private Vector timestamps;
	/** Probability of showing the action (0.0-1.0, from keyFrequency) */
	private double probability;
	/** True when an attempt succeeded and its result has not been taken yet */
	private boolean pending;
	/** Reason string describing why this rule matched (conditions that passed) */
	private String reason;
	/** Action type constant */
	private int type;
	/** Type name from the configuration */
	private String typeName;
	/** Fatigue group name -- rules sharing this ID use the same ImpressionLimitGroup */
	private String sessionId;
	/** Priority group name -- each group may fire only once until the counters are reset */
	private String key;
	/** Campaign ID */
	private String alternateId;
	/** Rule ID */
	private String ruleId;
	/** Priority of this rule */
	private int maxCount;
	/** Bound impression-limit group */
	private ImpressionLimitGroup group;
	/** Value of the offline flag */
	private boolean enabled;
	/** Latest client time in seconds seen by this rule (0 = none) */
	private long firstTime;
	/** Pointcuts this rule reacts to */
	private JsonObject[] subRules;
	/** First category of ad actions, or empty string */
	private String argument;
	/** State object carried forward to action execution (contains keys defined in PopupConfigKeys) */
	private JsonObject state;

	/** Initializes a new ThrottleRule with default (inactive) limits. */
	public ThrottleRule() {
		this.rateLimits = new Vector();
		this.timestamps = new Vector();
		this.pending = false;
		this.ruleId = "";
		this.state = new JsonObject();
		this.rateLimits.removeAllElements();
		this.key = "";
		this.sessionId = "";
		this.maxCount = 0;
		this.enabled = true;
		// -2 stays in place when the configuration has no cooldown or display time; checkRule
		// copies these values into the state for ad actions.
		this.timeOffsetA = -2;
		this.timeOffsetB = -2;
		this.firstTime = 0L;
		this.group = null;
	}

	/**
	 * Loads rule-level configuration from the JSON object
	 * (everything except action-specific parameters).
	 *
	 * @param config JSON object containing the rule configuration
	 * @return 0 on success, or -34 on an invalid configuration
	 */
	private int load(JsonObject config) {
		try {
			// The rule ID is the only field whose absence stops loading; without it configure
			// returns -34 and nothing else is read.
			this.ruleId = config.getString(PopupConfigKeys.keyId);
			this.state.put(PopupConfigKeys.keyId, this.ruleId);
			// The campaign ID defaults to the rule ID and is replaced below only when the config
			// has its own.
			this.state.put(PopupConfigKeys.keyCampaignId, this.ruleId);

		} catch (Exception e) {

			return -34;
		}

		try {
			this.alternateId = config.getString(PopupConfigKeys.keyCampaignId);
			this.state.put(PopupConfigKeys.keyCampaignId, this.alternateId);

		} catch (Exception ex) {

		}

		try {
			this.maxCount = config.getInt(PopupConfigKeys.keyPriority);
			this.state.putInt(PopupConfigKeys.keyPriority, this.maxCount);

		} catch (Exception ex) {

		}

		try {
			this.enabled = config.getBoolean(PopupConfigKeys.keyOffline);
			this.state.put(PopupConfigKeys.keyOffline,
					String.valueOf(this.enabled));

		} catch (Exception ex) {

		}

		try {
			this.sessionId = config.getString(PopupConfigKeys.keyFatigueGroup);
			this.state.put(PopupConfigKeys.keyFatigueGroup, this.sessionId);

		} catch (Exception ex) {

		}

		this.key = "";

		if (config.has(PopupConfigKeys.keyPriorityGroup)) {
			this.key = config.getString(PopupConfigKeys.keyPriorityGroup);
			// An explicit keyNoPrioGroup value means no group and is stored as the empty string.
			if (this.key.equals(PopupConfigKeys.keyNoPrioGroup)) {
				this.key = "";
			}
			this.state.put(PopupConfigKeys.keyPriorityGroup, this.key);
			// Configuring any rule sets its group's counter back to 0, so the whole priority group
			// may fire again.
			counters.put(this.key, new Integer(0));

		} else {
			// Without an explicit group, only a positive priority joins the default group;
			// priority 0 or less leaves the key empty, which attempt never claims.
			if (this.maxCount > 0) {
				this.key = PopupConfigKeys.keyDefaultPrioGroup;
			}
			this.state.put(PopupConfigKeys.keyPriorityGroup, this.key);

			counters.put(this.key, new Integer(0));

		}

		try {
			this.timeOffsetA = config.getInt(PopupConfigKeys.keyCooldown);
			this.state.putInt(PopupConfigKeys.keyCooldown, this.timeOffsetA);
		} catch (Exception ex) {

		}

		try {
			this.timeOffsetB = config.getInt(PopupConfigKeys.keyDisplayTime);
			this.state.putInt(PopupConfigKeys.keyDisplayTime, this.timeOffsetB);

		} catch (Exception ex) {

		}
		if (loadRateLimits(config) == -34) {
			return -34;
		}

		// The frequency key is required, even though an unparsable value is tolerated below.
		if (config.get(PopupConfigKeys.keyFrequency) == null) {
			return -34;
		}

		try {
			String frequencyKey = PopupConfigKeys.keyFrequency;
			Object frequency = config.get(frequencyKey);
			if (frequency == null) {
				throw new Exception(new StringBuffer("Key not found: ").append(frequencyKey).toString());
			}
			// Only a string value is parsed; a non-string or malformed value leaves probability
			// unchanged, which is 0.0 on a fresh rule.
			this.probability = Double.parseDouble((String) frequency);

		} catch (Exception e) {

		}

		if (config.has(PopupConfigKeys.keyPointcuts) && config.isObjectArray(PopupConfigKeys.keyPointcuts)) {

			try {
				this.subRules = config.getObjectArray(PopupConfigKeys.keyPointcuts);

			} catch (Exception e) {
				// keep subRules unchanged on failure
			}
		}

		return 0;
	}

	/**
	 * Parses the limit entries from the config and creates
	 * {@link RateLimit} entries in {@link #rateLimits}.
	 * Each entry has a maximum count and an interval (seconds).
	 *
	 * @param config JSON object containing the limit configuration
	 * @return 0 on success, or -34 if an entry is incomplete
	 */
	private int loadRateLimits(JsonObject config) {
		// Without a limit array the rule has no rate limits. Entries are appended, so entries read
		// before an incomplete one stay in rateLimits although the rule is rejected.
		if (config.has(PopupConfigKeys.keyLimit) && config.isObjectArray(PopupConfigKeys.keyLimit)) {
			JsonObject[] enas = config.getObjectArray(PopupConfigKeys.keyLimit);
			for (int i = 0; i < enas.length; ++i) {
				JsonObject objj = enas[i];
				if (objj.get(PopupConfigKeys.keyMax) == null || objj.get(PopupConfigKeys.keyInterval) == null) {

					return -34;
				}
				RateLimit rl = new RateLimit(this);
				// Both values are read as int and widened; the interval is in seconds and is
				// compared against now() in checkLimits.
				rl.windowSeconds = (long) objj.getInt(PopupConfigKeys.keyInterval);
				rl.count = (long) objj.getInt(PopupConfigKeys.keyMax);
				this.rateLimits.addElement(rl);
			}
		}
		return 0;
	}

	/**
	 * Extracts a dash-delimited tag string from the config's tags
	 * array and stores it in the state object.
	 *
	 * @param config JSON object containing the tags array
	 * @return the tags string (dash-delimited) or null if no tags present
	 */
	private String joinParts(JsonObject config) {
		String tag = null;
		if (config.has(PopupConfigKeys.keyTags)) {
			String[] tags;
			try {
				tags = config.getStringArray(PopupConfigKeys.keyTags);
			} catch (Exception e) {
				return tag;
			}
			// Example: ["a","b","c"] gives "a-b-c"; an empty array gives "", which still counts as
			// present. Absent or unreadable tags give null.
			tag = "";
			for (int i = 0; i < tags.length; ++i) {
				if (i != 0) {
					tag = new StringBuffer(String.valueOf(tag)).append("-").toString();
				}
				tag = new StringBuffer(String.valueOf(tag)).append(tags[i]).toString();
			}
			this.state.put(PopupConfigKeys.keyTags, tag);
		}
		return tag;
	}

	/**
	 * Configures this rule from a JSON object. Determines the action type
	 * ({@link PopupConfigKeys#keyType}) and populates type-specific parameters.
	 *
	 * Action type constants:
	 * <ul>
	 *   <li>{@code keyPopup} -> 6</li>
	 *   <li>{@code keyAdNonGamePopups} -> 7</li>
	 *   <li>{@code keyAd3rdParty} -> 8</li>
	 *   <li>{@code keyGiveObject} -> 9</li>
	 *   <li>{@code keyLaunchUrl} -> 10</li>
	 *   <li>{@code keyLaunchStore} -> 11</li>
	 *   <li>{@code keyLogEvent} -> 12</li>
	 *   <li>{@code keyLog} -> 13</li>
	 *   <li>{@code keyLogName} -> 14</li>
	 *   <li>{@code keyLogStats} -> 15</li>
	 *   <li>{@code keyShowNotificationIcon} -> 16</li>
	 *   <li>{@code keyShowAdBanner} -> 17</li>
	 *   <li>{@code keyShowAd} -> 18</li>
	 *   <li>{@code keyShowAdButton} -> 19</li>
	 * </ul>
	 *
	 * @param config JSON object containing the full rule + action config
	 * @return 0 on success, or -34 on an invalid configuration
	 */
	public final int configure(JsonObject config) {
		// Any exception thrown after load succeeds is swallowed and configure returns 0, even if
		// the type-specific fields were only partly written to the state.
		try {
			if (this.load(config) == -34) {

				return -34;
			}
			int result = 0;
			// keyType is required. An unrecognized type name leaves type unchanged (0 on a fresh
			// rule), and no type-specific field is checked.
			if (config.has(PopupConfigKeys.keyType)) {
				this.typeName = config.getString(PopupConfigKeys.keyType).toString();
				if (this.typeName.equals(PopupConfigKeys.keyPopup)) {
					this.type = 6;

				} else if (this.typeName.equals(PopupConfigKeys.keyAdNonGamePopups)) {
					this.type = 7;
				} else if (this.typeName.equals(PopupConfigKeys.keyAd3rdParty)) {
					this.type = 8;
				} else if (this.typeName.equals(PopupConfigKeys.keyGiveObject)) {
					this.type = 9;
				} else if (this.typeName.equals(PopupConfigKeys.keyLaunchUrl)) {
					this.type = 10;
				} else if (this.typeName.equals(PopupConfigKeys.keyLaunchStore)) {
					this.type = 11;
				} else if (this.typeName.equals(PopupConfigKeys.keyLogEvent)) {
					this.type = 12;
				} else if (this.typeName.equals(PopupConfigKeys.keyLog)) {
					this.type = 13;
				} else if (this.typeName.equals(PopupConfigKeys.keyLogName)) {
					this.type = 14;
				} else if (this.typeName.equals(PopupConfigKeys.keyLogStats)) {
					this.type = 15;
				} else if (this.typeName.equals(PopupConfigKeys.keyShowAdBanner)) {
					this.type = 17;
				} else if (this.typeName.equals(PopupConfigKeys.keyShowAd)) {
					this.type = 18;
				} else if (this.typeName.equals(PopupConfigKeys.keyShowAdButton)) {
					this.type = 19;
				} else if (this.typeName.equals(PopupConfigKeys.keyShowNotificationIcon)) {
					this.type = 16;
				}

				this.state.putInt(PopupConfigKeys.keyCrmActionType, this.type);

				// Types 11 to 14 have no case and need no further fields.
				switch (this.type) {
				case 6: {
					// A popup needs a popup ID; the banner flag defaults to false.
					if (config.has(PopupConfigKeys.keyPopupId)) {
						String popupId = config.getString(PopupConfigKeys.keyPopupId);
						this.state.put(PopupConfigKeys.keyPopupId, popupId);
						boolean isBanner = false;
						if (config.has(PopupConfigKeys.keyIsBanner)) {
							isBanner = config.getBoolean(PopupConfigKeys.keyIsBanner);
						}
						this.state.put(PopupConfigKeys.keyIsBanner, String.valueOf(isBanner));
						break;
					}
					result = -34;
					break;

				}
				case 7: {
					if (this.joinParts(config) == null) {
						result = -34;
						break;

					}
					break;
				}
				case 8: {
					if (this.joinParts(config) == null) {
						result = -34;
						break;

					}
					break;
				}
				// An item needs a quantity made only of ASCII digits, with at least one digit:
				// "12" is stored as Integer 12, while "", "-1" or "1.5" reject the rule. A digit
				// string too large for an int throws in parseInt, and the outer catch then returns
				// 0.
				case 9: {
					if (config.has(PopupConfigKeys.keyItem)) {
						this.state.put(PopupConfigKeys.keyItem, config.get(PopupConfigKeys.keyItem).toString());

						boolean digitsOnly = false;
						if (config.has(PopupConfigKeys.keyQuantity)) {
							String quantity = config.get(PopupConfigKeys.keyQuantity).toString();
							if (quantity.length() > 0) {
								digitsOnly = true;
								for (int index = 0; index < quantity.length(); ++index) {
									if (quantity.charAt(index) < '0' || quantity.charAt(index) > '9') {
										digitsOnly = false;
										break;
									}
								}
							}
							if (digitsOnly) {

								this.state.put(PopupConfigKeys.keyQuantity,
										new Integer(Integer.parseInt(config.get(PopupConfigKeys.keyQuantity).toString())));
								break;
							}
						}

						result = -34;
						break;
					}

					result = -34;
					break;
				}
				case 10: {
					if (config.has(PopupConfigKeys.keyUrl)) {
						this.state.put(PopupConfigKeys.keyUrl, config.get(PopupConfigKeys.keyUrl).toString());
						break;
					}

					result = -34;
					break;
				}
				// Stats logging takes its name from keyUrl but stores it under keyStatsName.
				case 15: {
					if (config.has(PopupConfigKeys.keyUrl)) {

						this.state.put(PopupConfigKeys.keyStatsName, config.get(PopupConfigKeys.keyUrl).toString());
						break;
					}
					result = -34;
					break;

				}
				// End date and text are optional; icon, redirect type and redirect content are
				// required and checked in that order, so fields read before a missing one are
				// already in the state.
				case 16: {
					if (config.has(PopupConfigKeys.keyNotificationEndDate)) {
						this.state.put(PopupConfigKeys.keyNotificationEndDate,
								config.get(PopupConfigKeys.keyNotificationEndDate).toString());

					}
					if (config.has(PopupConfigKeys.keyNotificationText)) {
						this.state.put(PopupConfigKeys.keyNotificationText,
								config.get(PopupConfigKeys.keyNotificationText).toString());
					}
					if (!config.has(PopupConfigKeys.keyIcon)) {
						result = -34;
						break;
					}
					this.state.put(PopupConfigKeys.keyIcon, config.get(PopupConfigKeys.keyIcon).toString());
					if (!config.has(PopupConfigKeys.keyRedirectType)) {
						result = -34;
						break;
					}

					this.state.put(PopupConfigKeys.keyRedirectType, config.get(PopupConfigKeys.keyRedirectType).toString());
					if (!config.has(PopupConfigKeys.keyRedirectContent)) {
						result = -34;
						break;

					}

					this.state.put(PopupConfigKeys.keyRedirectContent, config.get(PopupConfigKeys.keyRedirectContent).toString());
					break;
				}
				case 19: {
					if (config.has(PopupConfigKeys.keyCategory)) {
						// Only the first category is kept; with no category the argument is the
						// empty string.
						this.setArgument(config.getObjectArray(PopupConfigKeys.keyCategory));
					} else {
						this.setArgument(null);
					}
					// Ad buttons also need tags, unlike types 17 and 18.
					if (this.joinParts(config) == null) {
						result = -34;
						break;
					}
					break;
				}
				case 18:
				case 17: {
					if (config.has(PopupConfigKeys.keyCategory)) {
						this.setArgument(config.getObjectArray(PopupConfigKeys.keyCategory));
					} else {
						this.setArgument(null);
					}
					break;
				}
				}

			} else {
				result = -34;
			}
			if (result == -34) {

				return -34;

			}
		} catch (Exception ex) {
			// configuration errors after validation are ignored
		}
		return 0;
	}

	/**
	 * Checks the pointcut conditions, the priority group and all throttling
	 * limits, and marks the result as pending when the action may run.
	 * {@code caller} is the event name that triggered this call,
	 * {@code context} is the runtime event context, and {@code clientTime} is
	 * the client timestamp.
	 *
	 * @param caller      event name
	 * @param context     runtime event context
	 * @param clientTime  client timestamp (seconds)
	 * @return 0 if the action may run, or an error code (-35, -36, -37, -38)
	 */
	public final int attempt(String caller, JsonObject context, long clientTime) {
		// When no pointcut matches, -37 is returned and nothing is recorded.
		int want = this.checkRule(caller, context);
		if (want != 0) {
			return want;
		}
		// The client time is recorded before any limit is checked, so it becomes now() for this
		// and later checks even when the attempt fails.
		this.recordTime(clientTime);
		this.state.put(PopupConfigKeys.keyPointcutId, caller);

		// The group is claimed before checkLimits runs, so a rule that then fails with -35, -36 or
		// -38 still blocks the rest of its group until resetCounters.
		if (this.key.length() > 0 && counters.containsKey(this.key)) {
			int cn = Integer.parseInt(counters.get(this.key).toString());
			if (cn == 0) {
				counters.put(this.key, new Integer(1));
			} else {
				want = -35;
			}
		}
		if (want != 0) {
			try {
				JsonObject obj = new JsonObject();
				switch (want) {
				case -35: {
					obj.put(PopupConfigKeys.keyPopupCooldownNotReady, PopupConfigKeys.valueTrue);
					PopupManager.getVersion();
					break;
				}
				case -36: {
					obj.put(PopupConfigKeys.keyFatigueGroupLimitFailed, PopupConfigKeys.valueTrue);
					PopupManager.getVersion();
					break;
				}
				case -38: {
					obj.put(PopupConfigKeys.keyPopupNotAvailable, PopupConfigKeys.valueTrue);
					PopupManager.getVersion();
					break;
				}
				}
			} catch (Exception ex) {
				// ignore
			}
			return want;
		}
		int cdStatus = this.checkLimits();
		if (cdStatus != 0) {
			return cdStatus;
		}
		// Types 13 to 15 pass the checks but never become pending, so takePending records no
		// impression for them; type 12 does become pending.
		switch (this.type) {
		case 13:
		case 14:
		case 15: {
			// logging actions never leave a pending result
			break;
		}
		default: {
			this.pending = true;
			break;
		}
		}
		return 0;
	}

	/**
	 * Tells whether an attempt for the given event would currently succeed,
	 * without claiming the priority group. Logging actions never do.
	 *
	 * @param caller      event name
	 * @param clientTime  client timestamp (seconds)
	 * @param context     runtime event context
	 * @return true if the action could run now
	 */
	public final boolean canFire(String caller, long clientTime, JsonObject context) {
		// Unlike attempt, this does not claim the priority group, but it records the client time
		// and lets checkLimits prune timestamps and draw a new random number, so repeated calls
		// may disagree.
		if (this.checkRule(caller, context) == 0) {
			// Logging types return false before the client time is recorded.
			if (this.type == 13 || this.type == 14 || this.type == 15) {
				return false;
			}
			this.recordTime(clientTime);
			// An empty key passes; a non-empty key passes only while its counter exists and is 0.
			if (this.checkLimits() == 0 && (this.key.length() == 0
					|| (counters.containsKey(this.key) && Integer.parseInt(counters.get(this.key).toString()) == 0))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Restores impression timestamps from a snapshot JSON object
	 * (produced by {@link #snapshotTimes()}).
	 *
	 * @param snapshot JSON object containing the impression timestamps
	 * @return 0 on success, or {@code -33} on ID mismatch
	 */
	public final int restore(JsonObject snapshot) {
		// The ID check is skipped when the snapshot has no ID or this rule has none yet.
		if (snapshot.has(PopupConfigKeys.keyId)) {
			if (this.ruleId.length() > 0 && !this.state.getString(PopupConfigKeys.keyId).equals(snapshot.getString(PopupConfigKeys.keyId))) {
				return -33;
			}
		}
		// Existing timestamps are dropped first, so a snapshot without a readable impressions
		// array leaves the rule with no history and still returns 0.
		this.timestamps.removeAllElements();
		if (snapshot.has(PopupConfigKeys.keyImpressions) && snapshot.isLongArray(PopupConfigKeys.keyImpressions)) {
			try {
				long[] temp = snapshot.getLongArray(PopupConfigKeys.keyImpressions);

				for (int i = 0; i < temp.length; ++i) {
					Long l = new Long(temp[i]);
					this.timestamps.addElement(l);
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return 0;
	}

	/** Returns the rule ID. */
	public final String getRuleId() {
		return this.ruleId;
	}

	/** Returns the action type constant for this rule. */
	public final int getType() {
		return this.type;
	}

	/**
	 * Returns the ads location of the last matched pointcut, or an empty
	 * string if none is set.
	 */
	public final String getOutputName() {
		String outputName = "";
		try {
			outputName = this.state.getString(PopupConfigKeys.keyAdsLocation);
		} catch (Exception e) {
			// outputName stays ""
		}
		return outputName;
	}

	/** Returns the current state object. */
	public final JsonObject getState() {
		return this.state;
	}

	/** Returns the priority of this rule. */
	public final int getMaxCount() {
		return this.maxCount;
	}

	/** Returns true if this action type uses a category argument. */
	public final boolean usesArgument() {
		return this.type == 17 || this.type == 18 || this.type == 19;
	}

	/** Returns the priority group key for this rule. */
	public final String getKey() {
		return this.key;
	}

	/** Returns the action argument (category or empty string). */
	public final String getArgument() {
		return this.argument;
	}

	/** Returns the fatigue group (session ID) for this rule. */
	public final String getSessionId() {
		return this.sessionId;
	}

	/** Returns the current time in seconds. */
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Resets every priority group so that each can fire again. */
	public static void resetCounters() {
		// Only groups already put by load are reset; no entry is ever removed for good.
		Enumeration keys = counters.keys();
		while (keys.hasMoreElements()) {
			Object groupKey = keys.nextElement();
			counters.remove(groupKey);
			counters.put(groupKey, new Integer(0));
		}
	}

	/**
	 * Evaluates whether a pointcut of the given name matches the current
	 * event context. Sets {@code this.reason} to the description of which
	 * conditions matched and copies the pointcut arguments into the state.
	 *
	 * @param name    event name
	 * @param config  event context
	 * @return 0 if a pointcut matches, or -37
	 */
	private int checkRule(String name, JsonObject config) {
		// The configured cooldown and display time are written back first, so values taken from an
		// earlier pointcut's arguments do not carry over to this event.
		if (this.usesArgument()) {
			try {
				this.state.putInt(PopupConfigKeys.keyCooldown, this.timeOffsetA);
				this.state.putInt(PopupConfigKeys.keyDisplayTime, this.timeOffsetB);
			} catch (Exception ex) {
				// ignore
			}
		}
		boolean matched = false;
		// The first pointcut whose name equals the event and whose conditions all hold wins; an
		// unreadable pointcut is skipped.
		for (int n3 = 0; this.subRules != null && n3 < this.subRules.length; ++n3) {
			JsonObject json;
			boolean hasConditions;
			try {
				json = this.subRules[n3];
				String s = json.getString(PopupConfigKeys.keyName);
				if (!s.equals(name)) {
					continue;
				}
				hasConditions = json.has(PopupConfigKeys.keyConditions) && json.isStringArray(PopupConfigKeys.keyConditions);
			} catch (Exception ex2) {
				GLLib.reportException();
				continue;
			}
			// A pointcut without a conditions string array matches on its name alone.
			if (!hasConditions) {
				this.reason = "";
				matched = true;
			} else {
				String[] pages = null;
				boolean flag = true;
				boolean evaluated = false;
				try {
					pages = json.getStringArray(PopupConfigKeys.keyConditions);
					// An empty or unreadable conditions array is never evaluated and so sets no
					// match.
					if (pages.length > 0) {
						flag = true;
						for (int j = 0; j < pages.length; ++j) {
							// a condition reads "name operator value", separated by spaces
							int part = 0;
							String[] c = { "", "", "" };
							String condition = pages[j];
							// Example: "level > 5" yields {"level", ">", "5"}. Spaces before the
							// name and between name and operator may repeat, but everything after
							// the one space that follows the operator, spaces included, is the
							// value, so "name == a b" compares against "a b".
							for (int k = 0; k < condition.length(); ++k) {
								if (condition.charAt(k) == " ".charAt(0) && part < 2) {
									if (c[0].equals("")) {
										part = 0;
										continue;
									}
									if (c[1].equals("")) {
										part = 1;
										continue;
									}
									if (c[2].equals("")) {
										part = 2;
									}
								} else if (part == 0) {
									c[0] += new StringBuffer().append(condition.charAt(k)).toString();
								} else if (part == 1) {
									c[1] += new StringBuffer().append(condition.charAt(k)).toString();
								} else if (part == 2) {
									c[2] += new StringBuffer().append(condition.charAt(k)).toString();
								}
							}
							// Every condition is evaluated, even after one fails; the results are
							// AND-ed.
							boolean match = evaluateCondition(c[0], c[1], c[2], config);
							flag = (flag && match);
						}
						evaluated = true;
					}
				} catch (Exception ex) {
					// unreadable conditions leave the match state unchanged
				}
				if (evaluated) {
					if (flag) {
						try {
							// The matched conditions are joined by ", " and stored in the state by
							// takePending.
							this.reason = "";
							for (int j = 0; j < pages.length; ++j) {
								if (j != 0) {
									this.reason = new StringBuffer(String.valueOf(this.reason)).append(", ").toString();
								}
								this.reason = new StringBuffer(String.valueOf(this.reason)).append(pages[j].toString()).toString();
							}
						} catch (Exception ex) {
							// ignore
						}
					}
					matched = flag;
				}
			}
			// Arguments overwrite the state only for keys they contain; an ads location from an
			// earlier match stays when this pointcut has none.
			if (matched) {
				JsonObject args;
				try {
					if (!json.has(PopupConfigKeys.keyPointcutArguments)) {
						return 0;
					}
					args = (JsonObject) json.get(PopupConfigKeys.keyPointcutArguments);
					if (args == null) {
						return 0;
					}
				} catch (Exception ex6) {
					GLLib.reportException();
					continue;
				}
				try {
					String addr = args.getString(PopupConfigKeys.keyAdsLocation);
					this.state.put(PopupConfigKeys.keyAdsLocation, addr);
				} catch (Exception ex3) {
					// ignore
				}
				try {
					int displayTime = args.getInt(PopupConfigKeys.keyDisplayTime);
					this.state.putInt(PopupConfigKeys.keyDisplayTime, displayTime);
				} catch (Exception ex4) {
					// ignore
				}
				try {
					int cooldown = args.getInt(PopupConfigKeys.keyCooldown);
					this.state.putInt(PopupConfigKeys.keyCooldown, cooldown);
				} catch (Exception ex5) {
					// ignore
				}
				return 0;
			}
		}
		return -37;
	}

	/** Returns {@link #firstTime} if set, otherwise current system time in seconds. */
	private long now() {
		// firstTime only moves forward, so a client clock going back does not shorten elapsed
		// times; the system clock is used only until a client time above 0 is seen.
		if (this.firstTime > 0L) {
			return this.firstTime;
		}
		return ThrottleRule.currentTimeSeconds();
	}

	/** Updates {@link #firstTime} to the given time if it is greater. */
	private void recordTime(long t) {
		if (t > this.firstTime) {
			this.firstTime = t;
		}
	}

	/** Stores the first action argument (category name) or empty string if none. */
	private void setArgument(Object[] tags) {
		if (tags != null && tags.length > 0) {
			this.argument = tags[0].toString();
		} else {
			this.argument = "";
		}
	}

	/**
	 * Evaluates a single condition of the form "lhs operator rhs".
	 * Supports numeric comparison (>, ==, <, !=), boolean comparison (==, !=)
	 * and string comparison (==, !=).
	 *
	 * @param lhs   left-hand side identifier
	 * @param op    operator string (e.g. ">", "==")
	 * @param rhs   right-hand side value
	 * @param config  context object to look up the lhs variable
	 * @return true if the condition is satisfied
	 */
	private static boolean evaluateCondition(String lhs, String op, String rhs, JsonObject config) {
		// A name missing from the context is false for every operator.
		if (config.has(lhs)) {
			try {
				// Numeric comparison is tried first. A value of 10 or more characters is compared
				// as 0, so "x > 1000000000" is true for any positive x. A value that is not an int
				// falls through to the boolean and then the string comparison.
				int pp = config.getInt(lhs);
				int pp2 = 0;
				if (rhs.length() < 10) {
					pp2 = Integer.parseInt(rhs);
				}
				if (op.equals(">")) {
					return pp > pp2;
				}
				if (op.equals("==")) {
					return pp == pp2;
				}
				if (op.equals("<")) {
					return pp < pp2;
				}
				if (op.equals("!=")) {
					return pp != pp2;
				}
				// Only >, ==, < and != are recognized; any other operator, such as ">=", gives
				// false.
				return false;
			} catch (Exception ee) {
				try {
					boolean eq = config.getBoolean(lhs);
					// Any value other than exactly "true" counts as false. Boolean and string
					// comparisons accept only == and !=.
					boolean eq2 = rhs.equals("true");
					if (op.equals("==")) {
						return eq == eq2;
					}
					if (op.equals("!=")) {
						return eq != eq2;
					}
				} catch (Exception ex2) {
					try {
						String string = config.getString(lhs);
						if (op.equals("==")) {
							return string.equals(rhs);
						}
						if (op.equals("!=")) {
							return !string.equals(rhs);
						}
						return false;
					} catch (Exception ex) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns a snapshot of the rule's impression timestamps for
	 * persistence. The snapshot can be restored later via
	 * {@link #restore(JsonObject)} to preserve rate-limit state.
	 *
	 * @return impression snapshot, or null if no timestamps exist
	 */
	public final JsonObject snapshotTimes() {
		// Returns null rather than an empty snapshot, so callers must handle null.
		if (this.timestamps.size() == 0) {
			return null;
		}
		JsonObject obj = new JsonObject();
		try {
			obj.put(PopupConfigKeys.keyId, this.state.getString(PopupConfigKeys.keyId));
		} catch (Exception ex) {
			// ignore
		}
		// Timestamps are moved into an array and appended back in the same order, leaving every
		// element as a Long.
		int n = this.timestamps.size();
		Long[] times = new Long[n];
		for (int k = 0; k < n; ++k) {
			times[k] = new Long(Long.parseLong(this.timestamps.firstElement().toString()));
			this.timestamps.removeElementAt(0);
		}
		for (int im = 0; im < times.length; ++im) {
			this.timestamps.addElement(times[im]);
		}
		obj.put(PopupConfigKeys.keyImpressions, times);

		return obj;
	}

	/**
	 * Retrieves the pending result if an attempt succeeded since the last
	 * call. Populates {@code status.type} with the rule's action type and
	 * returns a copy of the state object (or empty JsonObject if not pending).
	 *
	 * @param status  receives the action type
	 * @param outcome receives {@code ready = true} if pending
	 * @return state JSON object (empty if not pending)
	 */
	public final JsonObject takePending(Status status, Outcome outcome) {
		JsonObject bundle = new JsonObject();
		// With nothing pending, status and outcome are left untouched and an empty object is
		// returned.
		if (!this.pending) {
			return bundle;
		}
		// Pending is cleared first, so each successful attempt is taken only once.
		this.pending = false;
		try {
			this.state.put(PopupConfigKeys.keyMatchedConditions, this.reason);
		} catch (Exception ex) {
			// ignore
		}
		outcome.ready = true;
		status.type = this.type;
		try {
			// The bundle is a copy made by re-parsing the state text, so later state changes do
			// not reach it. If parsing fails, the caller gets an empty bundle although
			// outcome.ready is already true.
			bundle = new JsonObject(this.state.toString());
		} catch (Exception ex) {
			// ignore
		}
		this.reason = "";
		try {
			// The pointcut ID and reason are cleared only after the copy, so the bundle keeps
			// them.
			this.state.put(PopupConfigKeys.keyPointcutId, "");
		} catch (Exception ex) {
			// ignore
		}
		// The impression is recorded when the result is taken, not when attempt succeeds. The rule
		// keeps its own timestamps only when it has rate limits; a bound group always gets one.
		if (!this.rateLimits.isEmpty()) {
			this.timestamps.addElement(new Long(this.now()));
		}
		if (this.group != null) {
			ImpressionLimitGroup obj = this.group;
			long time = this.now();
			Long l = new Long(time);
			obj.impressions.addElement(l);
		}
		return bundle;
	}

	/**
	 * Binds this rule to an {@link ImpressionLimitGroup} if the group's
	 * name matches this rule's fatigue group ID (sessionId).
	 *
	 * @param other the impression-limit group to bind
	 * @return true if the binding was successful
	 */
	public final boolean bindGroup(ImpressionLimitGroup other) {
		// The default fatigue group is "", so a group named "" binds every rule configured without
		// one. A later matching group replaces the earlier binding.
		if (other.groupName.equals(this.sessionId)) {
			this.group = other;
			return true;
		}
		return false;
	}

	/**
	 * Checks the shared impression-limit group, the probability, all rate
	 * limits (count/interval pairs) and the availability of the action.
	 *
	 * @return 0 if allowed, -36 if the group limit is reached, -35 if the
	 *         probability or a rate limit fails, -38 if not available
	 */
	private int checkLimits() {
		boolean flag = true;
		long endTime = this.now();
		// Group impressions older than maxInterval are pruned first; one exactly maxInterval old
		// is kept.
		if (this.group != null) {
			ImpressionLimitGroup group = this.group;
			for (int i = 0; i < group.impressions.size(); ++i) {
				long elapsed = endTime - Long.parseLong(group.impressions.elementAt(i).toString());
				if (elapsed > group.maxInterval) {
					group.impressions.removeElementAt(i);
					--i;
				}
			}
			// Each limit looks at the maxCount-th most recent impression and blocks while it is
			// younger than interval. Example: maxCount 3, interval 600, impressions 100, 400, 700,
			// 900, now 950: position 1 holds 400, elapsed 550 is under 600, so -36. A maxCount of
			// 0 or less never blocks.
			for (int j = 0; j < group.limits.size(); ++j) {
				ImpressionLimit limit = (ImpressionLimit) group.limits.elementAt(j);
				if (limit.maxCount > group.impressions.size()) {
					continue;
				}
				int position = group.impressions.size() - 1 - (limit.maxCount - 1);
				if (position >= 0 && position < group.impressions.size()) {
					long elapsed2 = endTime - Integer.parseInt(group.impressions.elementAt(position).toString());
					if (elapsed2 < limit.interval) {
						flag = false;
						break;
					}
				}
			}
		}
		if (!flag) {
			return -36;
		}

		if (this.rateLimits.size() > 0) {
			// drop leading timestamps that are outside every rate-limit window
			boolean expired = true;
			// Timestamps are oldest first, so pruning stops at the first one still inside any
			// window.
			while (this.timestamps.size() > 0 && expired) {
				long millis = Long.parseLong(this.timestamps.firstElement().toString());
				for (int i = 0; i < this.rateLimits.size(); ++i) {
					RateLimit limit = (RateLimit) this.rateLimits.elementAt(i);
					long elapsed4 = this.now() - millis;
					if (elapsed4 < limit.windowSeconds) {
						expired = false;
					}
				}
				if (expired) {
					this.timestamps.removeElementAt(0);
				}
			}
		}
		Random random = new Random();
		// The draw takes the values 0.00 to 0.99, each with chance 1/100, and passes when it is
		// below probability. A probability of 0.5 passes 50 times in 100, 1.0 always passes and
		// 0.0 never passes.
		if (((random.nextInt(100) + 1) % 100) / 100.0 >= this.probability) {
			return -35;
		}
		if (this.rateLimits.size() > 0) {
			boolean limited = false;
			for (int limitIndex = 0; limitIndex < this.rateLimits.size(); ++limitIndex) {
				RateLimit limit = (RateLimit) this.rateLimits.elementAt(limitIndex);
				// A limit applies only once at least count impressions are stored. It then blocks
				// while the count-th most recent impression is inside the window. Example: count
				// 2, window 3600, impressions 1000, 2000, 4000, now 4500: 2000 is 2500 old, so
				// -35.
				if (limit.count <= this.timestamps.size()) {
					Vector v = new Vector();
					for (int im = 0; im < this.timestamps.size(); ++im) {
						v.addElement((Long) this.timestamps.elementAt(im));
					}
					int remaining = v.size();
					while (remaining > limit.count) {
						v.removeElementAt(0);
						--remaining;
					}

					long millis2 = Long.parseLong(v.elementAt(0).toString());
					long elapsed5 = this.now() - millis2;
					if (elapsed5 < limit.windowSeconds) {
						limited = true;
						break;
					}
				}
			}
			if (limited) {
				return -35;
			}
		}

		// With the offline flag true the device is not checked. A popup must also be reported
		// available, which is not asked when the offline flag is false and the device is
		// unavailable.
		if (!this.enabled && !DeviceInfo.isOnline()) {
			flag = false;
		} else if (this.type == 6) {
			flag = PopupManager.getInstance().isPopupAvailable(this.state);
		}
		if (!flag) {
			return -38;
		}
		return 0;
	}
}
