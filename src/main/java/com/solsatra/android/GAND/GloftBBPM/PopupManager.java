/*
 * Coordinates configured popup and action rules. `initialize` parses a JSON config into
 * impression-limit groups, throttle rules and tracking settings, restores saved state and starts
 * asset downloads. `triggerEvent` offers a location and payload to each rule, in ascending
 * max-count order, and records argument-based matches in tables keyed by `Pair`. `processPending`
 * later polls every rule for a ready result and routes it through `handleAction` and
 * `dispatchAction` to event logging, tracking or the action listener. `rules` and `initialized`
 * are static, so all instances share them. `shutdown` saves state to storage before clearing it.
 */
package com.solsatra.android.GAND.GloftBBPM;

import com.solsatra.android2d.popuplibs.PopUpsControl;
import com.solsatra.core.ads.AdsBridge;
import com.solsatra.core.tracking.TrackingManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PopupManager {
    /**
     * Static, so it guards `initialize` for every instance, not just the one from `getInstance`.
     */
    private static boolean initialized = false;
    private static PopupManager instance = null;
    /**
     * ThrottleRule objects kept sorted by ascending max count. This vector is static and shared,
     * and both `initialize` and `shutdown` clear it.
     */
    private static Vector rules = new Vector();
    /**
     * Event codes that `handleAction` passes to `reportEvent`: first for type 17, second for 18,
     * third for 19.
     */
    private static int eventCodeFirst = 182344;
    private static int eventCodeThird = 182346;
    private static int eventCodeSecond = 182345;
    /**
     * Record name under which `saveQueue` and `loadQueue` store the popup id queue.
     */
    private static String popupStoreKey = "CRMPopup";
    /**
     * Static, so it keeps the last action-name signature across `initialize` calls. An unchanged
     * list is then not reported again.
     */
    private static String lastActionNames = "";
    /**
     * Record name used by `saveState` and `loadState`.
     */
    private static String actionStoreKey = "CRMActionData";
    private boolean enabled = true;
    private String actionNames;
    private long timestamp;
    private JsonObject remoteConfig;
    private boolean flagPrimary = false;
    private boolean flagSecondary = false;
    private boolean flagTertiary = false;
    private boolean hasTrigger17 = false;
    private boolean hasTrigger18Or19 = false;
    /**
     * Rebuilt on each `processPending` call. It holds Pair(type, payload) entries for the rules
     * that had a ready result.
     */
    private Vector pendingEvents = new Vector();
    /**
     * Distinct popup ids taken from type 6 rules in `applyRules`.
     */
    private Vector popupIds = new Vector();
    private Vector queuedJson = new Vector();
    /**
     * Maps a group name to its ImpressionLimitGroup. `applyRules` binds rules to groups by
     * matching names, so this must be filled first.
     */
    private Hashtable bundlesByName = new Hashtable();
    /**
     * Both tables are keyed by Pair(output name, type) and written by `triggerEvent` for
     * argument-based rules.
     */
    private Hashtable pendingRequests = new Hashtable();
    private Hashtable resultsByKey = new Hashtable();
    /**
     * Numeric codes parsed from the disabled-events list in `parseSettings`.
     */
    private Vector priorityCodes = new Vector();

    /**
     * Sends seven values to `AdsBridge.logEvent`: the id, the event code, fatigue group, pointcut
     * arguments, ads location, priority and action names. A missing or empty field becomes "",
     * except priority, which becomes "0", and action names, which become "N/A". Exceptions are
     * swallowed and it always returns 0.
     */
    private static int reportEvent(JsonObject data, int eventKey) {
        GLLib.debugLog("Call function: LogEventViaGLOT. Param: " + data.toString());
        try {
            AdsBridge.logEvent(new Object[]{
                (!data.has(PopupConfigKeys.keyId) || data.getString(PopupConfigKeys.keyId).equals("")) 
                    ? new String("") : data.getString(PopupConfigKeys.keyId),
                new Integer(eventKey),
                (!data.has(PopupConfigKeys.keyFatigueGroup) || data.getString(PopupConfigKeys.keyFatigueGroup).equals("")) 
                    ? new String("") : data.getString(PopupConfigKeys.keyFatigueGroup),
                (!data.has(PopupConfigKeys.keyPointcutArguments) || data.getString(PopupConfigKeys.keyPointcutArguments).equals("")) 
                    ? new String("") : data.getString(PopupConfigKeys.keyPointcutArguments),
                (!data.has(PopupConfigKeys.keyAdsLocation) || data.getString(PopupConfigKeys.keyAdsLocation).equals("")) 
                    ? new String("") : data.getString(PopupConfigKeys.keyAdsLocation),
                (!data.has(PopupConfigKeys.keyPriority) || data.getString(PopupConfigKeys.keyPriority).equals("")) 
                    ? new String("0") : data.getString(PopupConfigKeys.keyPriority),
                (!data.has(PopupConfigKeys.keyActionNames) || data.getString(PopupConfigKeys.keyActionNames).equals("")) 
                    ? new String("N/A") : data.getString(PopupConfigKeys.keyActionNames)
            }, eventKey);
        } catch (Exception e) {
        }
        return 0;
    }

    private int processQueue(Vector queue) {
        if (enabled) {
            for (int i = 0; i < queue.size(); i++) {
                queue.elementAt(i);
            }
        }
        return 0;
    }

    /**
     * Returns -34 for a null array. At the first null or invalid bundle it stops and returns -34,
     * keeping the groups already added. Only a full pass returns 0. A group whose name repeats
     * replaces the earlier one in the table.
     */
    private int loadBundles(JsonObject[] bundleArray) {
        int error = -34;
        if (bundleArray != null) {
            for (JsonObject bundle : bundleArray) {
                if (bundle == null) {
                    return error;
                }
                ImpressionLimitGroup group = new ImpressionLimitGroup(bundle);
                if (!group.valid) {
                    return error;
                }
                bundlesByName.put(group.groupName, group);
            }
            error = 0;
        }
        return error;
    }

    /**
     * Routes a ready rule result by its type. Type 6 is dispatched only while initialized. Types
     * 17, 18 and 19 first log an event with their own code, and any exception there also skips the
     * dispatch. Types not listed are ignored.
     */
    private void handleAction(int eventType, JsonObject data) {
        switch (eventType) {
            case 6:
                if (initialized) {
                    JsonObject actionData = new JsonObject();
                    actionData.putInt(PopupConfigKeys.keyActionType, 6);
                    actionData.put(PopupConfigKeys.keyData, data);
                    dispatchAction(6, true, data);
                }
                break;
            case 11:
                dispatchAction(11, true, data);
                break;
            case 12:
                JsonObject actionData = new JsonObject();
                actionData.putInt(PopupConfigKeys.keyActionType, 12);
                actionData.put(PopupConfigKeys.keyData, data);
                dispatchAction(12, true, data);
                break;
            case 16:
                actionData = new JsonObject();
                actionData.putInt(PopupConfigKeys.keyActionType, 16);
                actionData.put(PopupConfigKeys.keyData, data);
                dispatchAction(16, true, data);
                break;
            case 17:
                try {
                    reportEvent(data, eventCodeFirst);
                    dispatchAction(17, true, data);
                } catch (Exception e) {
                }
                break;
            case 18:
                try {
                    reportEvent(data, eventCodeSecond);
                    dispatchAction(18, true, data);
                } catch (Exception e) {
                }
                break;
            case 19:
                try {
                    reportEvent(data, eventCodeThird);
                    dispatchAction(19, true, data);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Type 12 goes to `sendTrackingCallback`. Every other type hands the raw payload to
     * `GLLib.actionListener`.
     */
    private void dispatchAction(int eventType, boolean immediate, JsonObject data) {
        if (eventType == 12) {
            sendTrackingCallback(data);
        } else {
            JsonObject wrapper = new JsonObject();
            wrapper.putInt("action_type", eventType);
            wrapper.put("data", data);
            GLLib.actionListener.onAction(data);
        }
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public static int getVersion() {
        return 0;
    }

    /**
     * Writes nothing and returns 0 when disabled or when the queue is empty. Otherwise it stores
     * each queued string wrapped as {"json": value} under "data" and returns -32 if anything
     * throws. Elements must be Strings because of the cast.
     */
    private int saveQueue() {
        int error = 0;
        if (enabled && queuedJson.size() > 0) {
            error = -32;
            try {
                JsonObject container = new JsonObject();
                JsonObject[] entries = new JsonObject[queuedJson.size()];
                for (int i = 0; i < queuedJson.size(); i++) {
                    entries[i] = new JsonObject();
                    entries[i].put("json", (String) queuedJson.elementAt(i));
                }
                container.put("data", entries);
                GLLib.saveRecord(popupStoreKey, container.toString().getBytes());
                error = 0;
            } catch (Exception e) {
            }
        }
        return error;
    }

    /**
     * Returns -33 when no record exists, the record cannot be parsed, or an entry cannot be read.
     * A record without "data" returns 0. Entries are appended rather than replacing the queue, so
     * `applyRules` empties it first.
     */
    private int loadQueue() {
        int error = -33;
        if (enabled) {
            byte[] raw = GLLib.loadRecord(popupStoreKey);
            if (raw == null) {
                return error;
            }
            JsonObject container;
            try {
                container = new JsonObject(new String(raw));
                if (!container.has("data")) {
                    return 0;
                }
            } catch (Exception e) {
                return error;
            }
            JsonObject[] entries = null;
            try {
                entries = container.getObjectArray("data");
            } catch (Exception e) {
            }
            try {
                if (entries != null) {
                    for (int i = 0; i < entries.length; i++) {
                        String jsonStr = entries[i].get("json").toString();
                        queuedJson.addElement(jsonStr);
                    }
                }
                return 0;
            } catch (Exception e) {
                return error;
            }
        }
        return 0;
    }

    /**
     * Saves action names, a snapshot per rule under the data key, and each group's impressions
     * under the fatigue-groups key. Rules or groups that give a null snapshot are left out, and an
     * empty list omits its key. It returns -32 only if the write throws.
     */
    private int saveState() {
        int error = 0;
        JsonObject state = new JsonObject();
        try {
            state.put(PopupConfigKeys.keyActionNames, actionNames);
        } catch (Exception e) {
        }
        Vector ruleConfigs = new Vector();
        for (int i = 0; i < rules.size(); i++) {
            JsonObject config = ((ThrottleRule) rules.elementAt(i)).snapshotTimes();
            if (config != null) {
                ruleConfigs.addElement(config);
            }
        }
        if (ruleConfigs.size() > 0) {
            JsonObject[] configArray = new JsonObject[ruleConfigs.size()];
            for (int i = 0; i < ruleConfigs.size(); i++) {
                configArray[i] = (JsonObject) ruleConfigs.elementAt(i);
            }
            state.put(PopupConfigKeys.keyData, configArray);
        }
        Vector groupConfigs = new Vector();
        Enumeration groupEnum = bundlesByName.elements();
        while (groupEnum.hasMoreElements()) {
            JsonObject config = ((ImpressionLimitGroup) groupEnum.nextElement()).toJsonObject();
            if (config != null) {
                groupConfigs.addElement(config);
            }
        }
        if (groupConfigs.size() > 0) {
            JsonObject[] groupArray = new JsonObject[groupConfigs.size()];
            for (int i = 0; i < groupConfigs.size(); i++) {
                groupArray[i] = (JsonObject) groupConfigs.elementAt(i);
            }
            state.put(PopupConfigKeys.keyFatigueGroups, groupArray);
        }
        try {
            GLLib.saveRecord(actionStoreKey, state.toString().getBytes());
        } catch (Exception e) {
            error = -32;
        }
        return error;
    }

    /**
     * Must run after `applyRules` and `loadBundles` have rebuilt the rules and groups, because it
     * only restores into existing objects. Returns -33 when there is no record or parsing fails.
     */
    private int loadState() {
        int error = -33;
        byte[] raw = GLLib.loadRecord(actionStoreKey);
        if (raw == null) {
            return error;
        }
        try {
            JsonObject state = new JsonObject(new String(raw));
            if (state.has(PopupConfigKeys.keyData)) {
                JsonObject[] ruleConfigs = null;
                try {
                    ruleConfigs = state.getObjectArray(PopupConfigKeys.keyData);
                } catch (Exception e) {
                }
                if (ruleConfigs != null) {
                    int ri = 0;
                    while (ri < rules.size()) {
                        ThrottleRule rule = (ThrottleRule) rules.elementAt(ri);
                        int ci = 0;
                        // Each rule is handed every saved config in turn; `restore` decides which
                        // one applies.
                        while (ci < ruleConfigs.length) {
                            rule.restore(ruleConfigs[ci]);
                            ci++;
                        }
                        rules.setElementAt(rule, ri);
                        ri++;
                    }
                }
            }
            if (state.has(PopupConfigKeys.keyFatigueGroups)) {
                JsonObject[] groupConfigs = null;
                try {
                    groupConfigs = state.getObjectArray(PopupConfigKeys.keyFatigueGroups);
                } catch (Exception e) {
                }
                int gi = 0;
                while (gi < groupConfigs.length) {
                    JsonObject groupCfg = groupConfigs[gi];
                    String groupName = groupCfg.getString(PopupConfigKeys.keyGroupName);
                    // Saved groups whose name is no longer configured are skipped.
                    if (bundlesByName.containsKey(groupName)) {
                        ImpressionLimitGroup group = (ImpressionLimitGroup) bundlesByName.get(groupName);
                        group.loadImpressions(groupCfg);
                        bundlesByName.put(groupName, group);
                    }
                    gi++;
                }
            }
            error = 0;
        } catch (Exception e2) {
            GLLib.reportException();
            error = -33;
        }
        return error;
    }

    /**
     * Requests a download of each popup's asset by id and always returns 0.
     */
    private static int downloadAssets(Vector popupIds) {
        for (int i = 0; i < popupIds.size(); i++) {
            JsonObject request = new JsonObject();
            String popupId = (String) popupIds.elementAt(i);
            request.put(PopupConfigKeys.keyDownloadRequestForId, popupId);
            PopUpsControl.GetInstance().DownloadPopUpsAsset(popupId);
        }
        return 0;
    }

    /**
     * Returns -34 for a null array. Otherwise it clears the two trigger flags, then builds a rule
     * from each non-null config. A rule is bound to the group named by its session id when that
     * group exists. The first config error is returned before that rule is inserted, and rules
     * added earlier remain.
     */
    private int applyRules(JsonObject[] ruleConfigs) {
        int error = 0;
        if (ruleConfigs == null) {
            error = -34;
        } else {
            hasTrigger17 = false;
            hasTrigger18Or19 = false;
            for (int i = 0; i < ruleConfigs.length; i++) {
                if (ruleConfigs[i] != null) {
                    ThrottleRule newRule = new ThrottleRule();
                    error = newRule.configure(ruleConfigs[i]);
                    if (!newRule.getSessionId().equals("")) {
                        String groupKey = newRule.getSessionId();
                        if (bundlesByName.containsKey(groupKey)) {
                            ImpressionLimitGroup group = (ImpressionLimitGroup) bundlesByName.get(groupKey);
                            newRule.bindGroup(group);
                        }
                    }
                    if (error != 0) {
                        return error;
                    }
                    // keep rules sorted ascending, inserting after equal entries
                    int insertPosition = 0;
                    // Example: with max counts 2, 5, 5 and 9, a new rule with 5 passes the first
                    // three and lands before 9 at index 3. A new rule with 10 runs off the end and
                    // is appended below.
                    while (insertPosition < rules.size()) {
                        ThrottleRule existing = (ThrottleRule) rules.elementAt(insertPosition);
                        if (existing.getMaxCount() <= newRule.getMaxCount()) {
                            insertPosition++;
                            continue;
                        }
                        rules.insertElementAt(newRule, insertPosition);
                        break;
                    }
                    // After an insert the size has grown past `insertPosition`, so this branch
                    // only runs when the loop reached the end.
                    if (insertPosition == rules.size()) {
                        rules.addElement(newRule);
                    }
                    if (newRule.getType() == 6) {
                        try {
                            JsonObject stateObj = newRule.getState();
                            String popupIdKey = PopupConfigKeys.keyPopupId;
                            String popupId = stateObj.getString(popupIdKey);
                            boolean alreadyListed = false;
                            int pos = 0;
                            // The whole list is scanned, so each id is added at most once.
                            while (pos < popupIds.size()) {
                                String existingId = (String) popupIds.elementAt(pos);
                                if (existingId.equals(popupId)) {
                                    alreadyListed = true;
                                }
                                pos++;
                            }
                            if (!alreadyListed) {
                                popupIds.addElement(popupId);
                            }
                        } catch (Exception e2) {
                        }
                    }
                    if (newRule.getType() == 17) {
                        hasTrigger17 = true;
                    }
                    if (newRule.getType() == 18 || newRule.getType() == 19) {
                        hasTrigger18Or19 = true;
                    }
                    newRule.getType();
                }
            }
            // Reloads the saved queue and gathers any saved ids that are no longer among the
            // current popup ids, for `processQueue`.
            Vector newEntries = new Vector();
            queuedJson = new Vector();
            loadQueue();
            int qi = 0;
            while (qi < queuedJson.size()) {
                String queuedStr = (String) queuedJson.elementAt(qi);
                boolean alreadyPresent = false;
                int pi = 0;
                while (pi < popupIds.size()) {
                    String popupStr = (String) popupIds.elementAt(pi);
                    if (queuedStr.equals(popupStr)) {
                        alreadyPresent = true;
                    }
                    pi++;
                }
                if (!alreadyPresent) {
                    newEntries.addElement(queuedStr);
                }
                qi++;
            }
            processQueue(newEntries);
            // From here `queuedJson` and `popupIds` are the same Vector, so clearing one clears
            // both. The saved queue then becomes exactly the current popup id list.
            queuedJson = popupIds;
            saveQueue();
            if (enabled && popupIds.size() > 0) {
                error = downloadAssets(popupIds);
            }
        }
        return error;
    }

    /**
     * Returns false when there is no tracking manager, no type, no data object, or, for type
     * 51852, no campaign list. That type is the one `initialize` builds for action-name changes.
     * Other types and caught exceptions still return true.
     */
    private static boolean sendTrackingCallback(JsonObject data) {
        GLLib.debugLog("Call function: GlotWrapperCallback. Param: " + data.toString());
        if (TrackingManager.GetManager() == null) {
            GLLib.debugLog("TrackingManager.GetManager(): null");
            return false;
        }
        if (data.get(PopupConfigKeys.keyType) == null) {
            return false;
        }
        try {
            int trackingType = data.getInt("type");
            if (data.get(PopupConfigKeys.keyData) == null) {
                return false;
            }
            JsonObject dataObj = (JsonObject) data.get(PopupConfigKeys.keyData);
            switch (trackingType) {
                case 51852:
                    if (dataObj.get(PopupConfigKeys.keyCampaignList) == null) {
                        return false;
                    }
                    if (!dataObj.has(PopupConfigKeys.keyCampaignList)) {
                        return false;
                    }
                    if (TrackingManager.GetManager() != null) {
                        TrackingManager.GetManager();
                        String[] trackData = new String[]{dataObj.getString(PopupConfigKeys.keyCampaignList)};
                        TrackingManager.trackEvent(trackingType, trackData);
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
            GLLib.reportException();
        }
        return true;
    }

    /**
     * The three flags are reset to false first, so any section absent from the config leaves its
     * flag off. A null config returns -34, and every other path returns 0.
     */
    private int parseSettings(JsonObject config) {
        flagPrimary = false;
        flagSecondary = false;
        flagTertiary = false;
        if (config == null) {
            return -34;
        }
        if (config.has(PopupConfigKeys.keyTracking)) {
            JsonObject trackingCfg = (JsonObject) config.get(PopupConfigKeys.keyTracking);
            if (trackingCfg.has(PopupConfigKeys.keyBrowserHistory)) {
                JsonObject historyCfg = (JsonObject) trackingCfg.get(PopupConfigKeys.keyBrowserHistory);
                boolean historyEnabled = false;
                if (historyCfg.has(PopupConfigKeys.keyEnabled)) {
                    historyEnabled = historyCfg.getBoolean(PopupConfigKeys.keyEnabled);
                }
            }
            if (trackingCfg.has(PopupConfigKeys.keyInstalledApps)) {
                JsonObject appsCfg = (JsonObject) trackingCfg.get(PopupConfigKeys.keyInstalledApps);
                boolean appsEnabled = false;
                if (appsCfg.has(PopupConfigKeys.keyEnabled)) {
                    appsEnabled = appsCfg.getBoolean(PopupConfigKeys.keyEnabled);
                }
                flagSecondary = appsEnabled;
            }
            if (trackingCfg.has(PopupConfigKeys.keyTrackAdsFlow)) {
                JsonObject adsCfg = (JsonObject) trackingCfg.get(PopupConfigKeys.keyTrackAdsFlow);
                boolean adsEnabled = false;
                if (adsCfg.has(PopupConfigKeys.keyEnabled)) {
                    adsEnabled = adsCfg.getBoolean(PopupConfigKeys.keyEnabled);
                }
                flagTertiary = adsEnabled;
            }
            // The code list is cleared whenever the key exists. A non-numeric entry throws out of
            // the loop, so only the codes before it are kept.
            if (trackingCfg.has(PopupConfigKeys.keyDisabledEvents)) {
                priorityCodes.removeAllElements();
                if (trackingCfg.has(PopupConfigKeys.keyDisabledEvents) 
                    && trackingCfg.isArray(PopupConfigKeys.keyDisabledEvents)) {
                    try {
                        String[] eventCodes = trackingCfg.getStringArray(PopupConfigKeys.keyDisabledEvents);
                        for (int i = 0; i < eventCodes.length; i++) {
                            priorityCodes.addElement(new Integer(Integer.parseInt(eventCodes[i])));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (config.has(PopupConfigKeys.keyGame)) {
            JsonObject gameCfg = (JsonObject) config.get(PopupConfigKeys.keyGame);
            if (gameCfg.has(PopupConfigKeys.keyGeolocation)) {
                JsonObject geoCfg = (JsonObject) gameCfg.get(PopupConfigKeys.keyGeolocation);
                boolean geoEnabled = false;
                if (geoCfg.has(PopupConfigKeys.keyEnabled)) {
                    geoEnabled = geoCfg.getBoolean(PopupConfigKeys.keyEnabled);
                }
                flagPrimary = geoEnabled;
            }
        }
        return 0;
    }

    /**
     * Runs only once until `shutdown` resets the static flag; later calls return 0 at once. It
     * returns -34 if the action names cannot be read as strings, any error from `applyRules`, and
     * -44 for any other exception. `initialized` becomes true only when every step completes.
     */
    public final int initialize(String jsonStr, boolean resetActions) {
        int error;
        if (initialized) {
            return 0;
        }
        // Clearing these ids also clears `queuedJson` when the two share one Vector from an
        // earlier `applyRules`.
        popupIds.removeAllElements();
        queuedJson.removeAllElements();
        try {
            JsonObject json = new JsonObject(jsonStr);
            if (json.has(PopupConfigKeys.keyTracking) && TrackingManager.GetManager() != null) {
                TrackingManager.GetManager();
                String trackingJson = json.getString(PopupConfigKeys.keyTracking);
                TrackingManager.setTrackingConfig(trackingJson);
            }
            if (json.has(PopupConfigKeys.keyActionNames)) {
                String[] actionsArray = null;
                try {
                    actionsArray = json.getStringArray(PopupConfigKeys.keyActionNames);
                } catch (Exception e) {
                    return -34;
                }
                if (actionsArray != null && actionsArray.length > 0) {
                    // sort the names so the joined signature does not depend on order
                    for (int i = 0; i < actionsArray.length - 1; i++) {
                        for (int j = i + 1; j < actionsArray.length; j++) {
                            if (actionsArray[i].compareTo(actionsArray[j]) > 0) {
                                String temp = actionsArray[i];
                                actionsArray[i] = actionsArray[j];
                                actionsArray[j] = temp;
                            }
                        }
                    }
                    // Example: ["b", "a", "c"] is joined as "a, b, c".
                    actionNames = "";
                    for (int k = 0; k < actionsArray.length; k++) {
                        if (k != 0) {
                            actionNames = actionNames + ", ";
                        }
                        actionNames = actionNames + actionsArray[k];
                    }
                    if (resetActions) {
                        boolean foundDuplicate = false;
                        String actionsSignature = actionNames;
                        // The campaign-list event is dispatched only when the sorted names differ
                        // from the last signature seen. Example: the same list given twice in a
                        // row reports once.
                        if (!lastActionNames.equals(actionsSignature)) {
                            lastActionNames = actionsSignature;
                        } else {
                            foundDuplicate = true;
                        }
                        if (!foundDuplicate) {
                            JsonObject trackingEvent = new JsonObject();
                            trackingEvent.putInt(PopupConfigKeys.keyType, 51852);
                            JsonObject dataObj = new JsonObject();
                            dataObj.put(PopupConfigKeys.keyCampaignList, actionNames);
                            trackingEvent.put(PopupConfigKeys.keyData, dataObj);
                            dispatchAction(12, true, trackingEvent);
                        }
                    }
                }
            }
            // Groups are loaded before pointcut actions so that `applyRules` can bind rules to
            // them. The return value of `loadBundles` is not checked.
            if (json.has(PopupConfigKeys.keyFatigueGroups)) {
                rules.removeAllElements();
                JsonObject[] groupsArray = null;
                try {
                    groupsArray = json.getObjectArray(PopupConfigKeys.keyFatigueGroups);
                } catch (Exception e) {
                }
                loadBundles(groupsArray);
            }
            if (json.has(PopupConfigKeys.keyPointcutActions)) {
                try {
                    new JsonObject("{\"pointcut_definitions\":{ \"launch\":[{\"p\":\"first_time\"}, {\"p\":\"resumed\"}],\"pause\":[],\"enter_section\":[{\"p\":\"section\"}],\"purchase\":[{\"p\":\"item\"}, {\"p\":\"quantity\"}, {\"p\":\"store\"}],\"level_up\":[{\"p\":\"level\"}],\"start_mission\":[{\"p\":\"mission\"}],\"abort_mission\":[{\"p\":\"mission\"}],\"finish_mission\":[{\"p\":\"mission\"},{\"p\":\"success\"}],\"unlock_achievement\":[{\"p\":\"trophy\"},{\"p\":\"first_time\"}],\"resource_empty\":[{\"p\":\"item\"}]}}");
                } catch (Exception e) {
                    GLLib.reportException();
                }
                rules.removeAllElements();
                JsonObject[] pointcutsArray = null;
                try {
                    pointcutsArray = json.getObjectArray(PopupConfigKeys.keyPointcutActions);
                } catch (Exception e) {
                }
                error = applyRules(pointcutsArray);
                if (error != 0) {
                    return error;
                }
                // Restores counters and impressions only after the new rules and groups exist.
                loadState();
            }
            parseSettings(json);
            AdsBridge.setTertiaryFlag(flagTertiary);
            AdsBridge.setTrigger17Enabled(hasTrigger17);
            AdsBridge.setTrigger18Or19Enabled(hasTrigger18Or19);
            if (json != null && json.has(PopupConfigKeys.keyAds)) {
                remoteConfig = (JsonObject) json.get(PopupConfigKeys.keyAds);
                if (remoteConfig.has(PopupConfigKeys.keyActionNames)) {
                    AdsBridge.setActionNames(remoteConfig.getString(PopupConfigKeys.keyActionNames));
                }
            }
            initialized = true;
            return 0;
        } catch (Exception e) {
            GLLib.reportException();
            return -44;
        }
    }

    /**
     * Saves state before clearing, so a later `initialize` can restore counters through
     * `loadState`. It does nothing unless initialized.
     */
    public final void shutdown() {
        if (initialized) {
            saveState();
            rules.removeAllElements();
            popupIds.removeAllElements();
            queuedJson.removeAllElements();
            bundlesByName.clear();
            initialized = false;
        }
    }

    /**
     * Reflects the geolocation setting from the last `parseSettings` call.
     */
    public final boolean isFlagPrimary() {
        return flagPrimary;
    }

    /**
     * Reflects the installed-apps setting from the last `parseSettings` call.
     */
    public final boolean isFlagSecondary() {
        return flagSecondary;
    }

    /**
     * Returns -47 when not initialized and 0 otherwise, whatever the rules decide. Rules are tried
     * in their sorted order.
     */
    public final int triggerEvent(String location, JsonObject payload) {
        int error = 0;
        timestamp = 0;
        if (0 == 0) {
            timestamp = ThrottleRule.currentTimeSeconds();
        }
        if (!initialized) {
            error = -47;
        } else {
            Boolean launched = new Boolean(false);
            int ruleIndex = 0;
            while (ruleIndex < rules.size()) {
                ThrottleRule rule = (ThrottleRule) rules.elementAt(ruleIndex);
                if (rule.attempt(location, payload, 0) == 0) {
                    // A rule without an argument needs no extra bookkeeping here.
                    if (!rule.usesArgument()) {
                        launched = new Boolean(true);
                    } else {
                        String ruleId = rule.getOutputName();
                        int ruleType = rule.getType();
                        Hashtable argsTable = new Hashtable();
                        boolean defaultArgFound = false;
                        // The scan starts at the current rule, so that rule's own argument is
                        // collected too.
                        int other = ruleIndex;
                        // collect arguments from the following run of argument-based rules
                        while (other < rules.size()) {
                            ThrottleRule candidate = (ThrottleRule) rules.elementAt(other);
                            if (!candidate.usesArgument()) {
                                break;
                            }
                            if (candidate.getType() == ruleType 
                                && candidate.canFire(location, 0, payload)) {
                                String arg = candidate.getArgument();
                                // Keeps the first rule id seen for each argument. An empty
                                // argument counts as a default and ends the scan.
                                if (!argsTable.containsKey(arg)) {
                                    argsTable.put(arg, candidate.getRuleId());
                                    if (arg.equals("")) {
                                        defaultArgFound = true;
                                        break;
                                    }
                                }
                            }
                            other++;
                        }
                        if (!defaultArgFound) {
                            Vector argsVec = new Vector();
                            Enumeration keys = argsTable.keys();
                            while (keys.hasMoreElements()) {
                                argsVec.addElement(keys.nextElement().toString());
                            }
                            if (argsVec.size() > 0) {
                                String[] argsArray = new String[argsVec.size()];
                                for (int ai = 0; ai < argsVec.size(); ai++) {
                                    argsArray[ai] = (String) argsVec.elementAt(ai);
                                }
                            }
                        }
                        // The same rule reached again overwrites its earlier entries, because the
                        // key is rebuilt from the output name and type.
                        Pair ruleKey = new Pair(this, ruleId, new Integer(ruleType));
                        resultsByKey.put(ruleKey, argsTable);
                        JsonObject pending = new JsonObject();
                        pending.put(PopupConfigKeys.keyData, payload);
                        pending.put(PopupConfigKeys.keyLocation, location);
                        Long ts = new Long(timestamp);
                        pending.put(PopupConfigKeys.keyTimestamp, ts);
                        pending.putInt(PopupConfigKeys.keyLaunchedTypes, rule.getType());
                        String priority = rule.getKey();
                        pending.put(PopupConfigKeys.keyPriorityGroup, priority);
                        Pair pendingKey = new Pair(this, rule.getOutputName(), new Integer(rule.getType()));
                        pendingRequests.put(pendingKey, pending);
                        launched = new Boolean(true);
                    }
                }
                ruleIndex++;
            }
        }
        return error;
    }

    /**
     * Resets the rule counters and polls every rule for a pending result, stopping early if
     * `initialized` turns false. Every ready result is gathered before any is handled, so handling
     * starts only after the last rule has been polled.
     */
    public final void processPending(long now) {
        if (!initialized) {
            return;
        }
        pendingEvents.removeAllElements();
        ThrottleRule.resetCounters();
        int ri = 0;
        while (ri < rules.size() && initialized) {
            Outcome outcome = new Outcome();
            Status status = new Status();
            JsonObject pending = ((ThrottleRule) rules.elementAt(ri)).takePending(status, outcome);
            if (outcome.ready) {
                pendingEvents.addElement(new Pair(this, new Integer(status.type), pending));
            }
            ri++;
        }
        int ei = 0;
        while (ei < pendingEvents.size()) {
            Pair entry = (Pair) pendingEvents.elementAt(ei);
            Integer eventType = (Integer) entry.first;
            entry = (Pair) pendingEvents.elementAt(ei);
            handleAction(eventType.intValue(), (JsonObject) entry.second);
            ei++;
        }
    }

    /**
     * Returns false unless the data carries a popup id. Otherwise it returns whatever the popup
     * library reports for that id.
     */
    public final boolean isPopupAvailable(JsonObject data) {
        boolean available = false;
        if (data.has(PopupConfigKeys.keyPopupId)) {
            String popupId = null;
            try {
                popupId = data.getString("popup_id");
            } catch (Exception e) {
                GLLib.reportException();
            }
            GLLib.debugLog("Call function: IsOfflineWSAvailable. Param: " + popupId);
            JsonObject request = new JsonObject();
            request.put(PopupConfigKeys.keyIsAvailableRequestForId, popupId);
            available = PopUpsControl.GetInstance().IsAvailable(popupId);
        }
        return available;
    }
}
