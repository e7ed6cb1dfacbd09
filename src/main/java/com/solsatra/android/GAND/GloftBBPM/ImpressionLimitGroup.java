/*
 * Parses a named group of impression caps from JSON and holds the impression values recorded for
 * that group. The constructor parses the caps once, and `valid` reports whether parsing succeeded.
 * `toJsonObject` and `loadImpressions` turn the impression list into a persisted object and back.
 * The group name ties the two together: loading is refused unless the stored name matches.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.util.Vector;

public final class ImpressionLimitGroup {
    String groupName;
    /**
     * Largest interval among the parsed limits, or 0 when there are none.
     */
    long maxInterval = 0;
    /**
     * Set only when `parseLimits` finishes with no error; callers check it before using the group.
     */
    boolean valid = false;
    Vector limits = new Vector();
    /**
     * Filled by `loadImpressions` with `Long` values; `toJsonObject` writes each element back out
     * through `toString`.
     */
    Vector impressions = new Vector();
    
    /**
     * Any exception during parsing is swallowed, so a malformed object still yields an instance,
     * with `valid` left false.
     */
    public ImpressionLimitGroup(JsonObject data) {
        try {
            parseLimits(data);
        } catch (Exception e) {
        }
    }
    
    /**
     * Needs a "name" key, or it returns -34 and the group stays invalid. Each "limit" entry must
     * have both "max" and "interval". At the first entry missing either, the loop stops with -34,
     * although limits added before it stay in `limits`. An empty limit array still counts as
     * valid.
     */
    private int parseLimits(JsonObject data) {
        int error = -34;
        if (data.has("name")) {
            groupName = data.getString("name");
            error = 0;
            JsonObject[] limitArray = data.getObjectArray("limit");
            if (limitArray.length > 0) {
                for (int i = 0; i < limitArray.length; i++) {
                    JsonObject limitObj = limitArray[i];
                    if (limitObj.has("max") && 
                        limitObj.has("interval")) {
                        int limitMax = limitObj.getInt("max");
                        int limitInterval = limitObj.getInt("interval");
                        ImpressionLimit limit = new ImpressionLimit();
                        limit.interval = limitInterval;
                        limit.maxCount = limitMax;
                        // Example: intervals 60, 3600 and 600 leave `maxInterval` at 3600.
                        if (limit.interval > maxInterval) {
                            maxInterval = limit.interval;
                        }
                        limits.addElement(limit);
                    } else {
                        error = -34;
                        break;
                    }
                }
            }
            if (error == 0) {
                valid = true;
            }
        }
        return error;
    }
    
    /**
     * Writes the group name and every impression as a string array. `loadImpressions` reads this
     * shape back.
     */
    public final JsonObject toJsonObject() {
        JsonObject groupData = new JsonObject();
        groupData.put("GroupName", groupName);
        Object[] impressionArray = new Object[impressions.size()];
        for (int i = 0; i < impressions.size(); i++) {
            impressionArray[i] = impressions.elementAt(i).toString();
        }
        groupData.put("ImpressionArray", impressionArray);
        return groupData;
    }
    
    /**
     * Fails with -34 unless "GroupName" is present and equals this group's name. On a match, the
     * stored array replaces the current impressions rather than being appended to them.
     */
    public final int loadImpressions(JsonObject data) {
        int error = -34;
        if (data.get("GroupName") != null 
            && data.getString("GroupName").equals(groupName)) {
            long[] impressionArray = data.getLongArray("ImpressionArray");
            int length = impressionArray.length;
            impressions.removeAllElements();
            for (int i = 0; i < length; i++) {
                long value = impressionArray[i];
                impressions.addElement(new Long(value));
            }
            error = 0;
        }
        return error;
    }
}
