/*
 * Tests ThrottleRule, which is configured from a JsonObject, matches an event name and context
 * against pointcut conditions, and returns 0 when an attempt is allowed. The tests expect -37 when
 * no pointcut matches, -35 when the rule's own limit or priority holds it, and -36 when a bound
 * ImpressionLimitGroup holds it. They also cover snapshot and restore of impression times, and the
 * JsonObject getters and writer.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PortRunner.class)
public class ThrottleRuleTest {
    /**
     * Every rule gets one finish_mission pointcut needing level above 5 and store other than none.
     * extra is spliced before the closing brace, so it must be empty or begin with a comma.
     */
    private static ThrottleRule rule(String extra) {
        ThrottleRule rule = new ThrottleRule();
        assertEquals(0, rule.configure(new JsonObject("{\"id\":\"r\",\"type\":\"log_event\",\"frequency\":\"1.0\","
                + "\"pointcuts\":[{\"name\":\"finish_mission\",\"conditions\":[\"level > 5\",\"store != none\"]}]" + extra + "}")));
        return rule;
    }

    /**
     * The store text is inserted without escaping, so it must not contain quotes.
     */
    private static JsonObject context(int level, String store) {
        return new JsonObject("{\"level\":" + level + ",\"store\":\"" + store + "\"}");
    }

    /** An attempt at the given client time; a success is taken, which records the impression. */
    private static int fire(ThrottleRule rule, long time) {
        // Level 7 and store play satisfy both conditions, so only limits decide the result.
        int result = rule.attempt("finish_mission", context(7, "play"), time);
        if (result == 0) {
            rule.takePending(new Status(), new Outcome());
        }
        // Clears the counters after every attempt so that an earlier attempt does not hold the
        // next one, as the priority test shows.
        ThrottleRule.resetCounters();
        return result;
    }

    @Test
    public void conditionsMustAllHoldForThePointcut() {
        ThrottleRule rule = rule("");
        assertEquals(0, rule.attempt("finish_mission", context(7, "play"), 0));
        // Level 5 fails the strict "level > 5" condition.
        assertEquals(-37, rule.attempt("finish_mission", context(5, "play"), 0));
        assertEquals(-37, rule.attempt("finish_mission", context(7, "none"), 0));
        // Only finish_mission has a pointcut, so another event name never matches.
        assertEquals(-37, rule.attempt("start_mission", context(7, "play"), 0));
        // A rule without pointcuts matches no event
        ThrottleRule bare = new ThrottleRule();
        assertEquals(0, bare.configure(new JsonObject("{\"id\":\"b\",\"type\":\"log_event\",\"frequency\":\"1.0\"}")));
        assertEquals(-37, bare.attempt("finish_mission", context(7, "play"), 0));
    }

    @Test
    public void rateLimitHoldsARuleForItsInterval() {
        ThrottleRule rule = rule(",\"limit\":[{\"max\":1,\"interval\":600}]");
        // One impression per 600: 1300 is 300 after the impression at 1000 and is held. 1600 is
        // exactly 600 after, which is allowed again.
        assertEquals(0, fire(rule, 1000));
        assertEquals(-35, fire(rule, 1300));
        assertEquals(0, fire(rule, 1600));
        // The impressions survive a snapshot and restore
        ThrottleRule again = rule(",\"limit\":[{\"max\":1,\"interval\":600}]");
        // The fresh rule takes the times, including 1600, so 1700 falls within the interval and is
        // held.
        again.restore(rule.snapshotTimes());
        assertEquals(-35, fire(again, 1700));
    }

    @Test
    public void fatigueGroupLimitsItsRulesTogether() {
        // The group allows two impressions per 3600 across every rule bound to it.
        ImpressionLimitGroup group = new ImpressionLimitGroup(new JsonObject(
                "{\"name\":\"popups\",\"limit\":[{\"max\":2,\"interval\":3600}]}"));
        ThrottleRule first = rule(",\"fatigue_group\":\"popups\"");
        ThrottleRule second = rule(",\"fatigue_group\":\"popups\"");
        assertTrue(first.bindGroup(group));
        assertTrue(second.bindGroup(group));
        // Impressions at 1000 and 1010 fill the group, so both rules are held at 1020 and 1030. At
        // 4600 the 1000 impression is exactly 3600 old, which frees a slot.
        assertEquals(0, fire(first, 1000));
        assertEquals(0, fire(second, 1010));
        assertEquals(-36, fire(first, 1020));
        assertEquals(-36, fire(second, 1030));
        assertEquals(0, fire(second, 1000 + 3600));
    }

    @Test
    public void priorityGroupFiresOnceUntilReset() {
        ThrottleRule first = rule(",\"priority\":1");
        ThrottleRule second = rule(",\"priority\":2");
        // No impression is taken here. The allowed attempt alone holds the second rule with -35
        // until resetCounters.
        assertEquals(0, first.attempt("finish_mission", context(7, "play"), 0));
        assertEquals(-35, second.attempt("finish_mission", context(7, "play"), 0));
        ThrottleRule.resetCounters();
        assertEquals(0, second.attempt("finish_mission", context(7, "play"), 0));
    }

    @Test
    public void jsonGettersFailUncheckedOnMissingKeysAndOtherTypes() {
        // getString on an object returns its JSON text. getLongArray accepts both "100" and 200.
        // getStringArray turns 3 into "3". Yet isStringArray is false because 3 is not a string.
        JsonObject json = new JsonObject("{\"n\":5,\"s\":\"abc\",\"o\":{\"a\":1},\"times\":[\"100\",200],\"names\":[\"x\",3]}");
        assertNull(json.get("missing"));
        assertTrue(json.get("o") instanceof JsonObject);
        assertEquals("{\"a\":1}", json.getString("o"));
        assertArrayEquals(new long[] { 100, 200 }, json.getLongArray("times"));
        assertArrayEquals(new String[] { "x", "3" }, json.getStringArray("names"));
        assertTrue(json.isLongArray("times"));
        assertFalse(json.isStringArray("names"));
        assertFalse(json.isObjectArray("names"));
        // Each entry is a method name and a key. Every call must throw IllegalArgumentException,
        // otherwise fail reports the entry.
        String[] wrong = { "getString missing", "getInt s", "getBoolean n", "getObjectArray names", "getLongArray names" };
        for (String call : wrong) {
            String key = call.split(" ")[1];
            try {
                switch (call.split(" ")[0]) {
                    case "getString": json.getString(key); break;
                    case "getInt": json.getInt(key); break;
                    case "getBoolean": json.getBoolean(key); break;
                    case "getObjectArray": json.getObjectArray(key); break;
                    default: json.getLongArray(key); break;
                }
                fail(call);
            } catch (IllegalArgumentException expected) {
            }
        }
        // An Object[] is written as a JSON array with the Long as a bare number. The nested object
        // is inlined, and keys keep insertion order.
        JsonObject written = new JsonObject();
        written.put("ids", new Object[] { "a", new Long(2) });
        written.put("inner", json.get("o"));
        assertEquals("{\"ids\":[\"a\",2],\"inner\":{\"a\":1}}", written.toString());
    }
}
