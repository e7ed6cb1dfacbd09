/*
 * Checks HestiaConfigManager, which applies a JSON tracking config to Analytics and
 * NetworkSettings and stores it in the file GLOT_TRACKING. saved reads that file back as UTF-8, or
 * null when it is absent, and getRidOfFile deletes it through Log's context so a test can start
 * without one. The state these tests look at is static and carries over between calls:
 * resyncJsonConfig returns false for a config equal to the one just applied, and getConfigFromFile
 * reapplies whatever the file holds.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class HestiaConfigTest {
    private ActivityController<c> host;

    @Before
    public void open() {
        host = Launch.host();
    }

    @After
    public void close() {
        host.pause().stop().destroy();
    }

    private static String saved() {
        byte[] file = HestiaUtils.readFile("GLOT_TRACKING");
        return file == null ? null : new String(file, StandardCharsets.UTF_8);
    }

    @Test
    public void aConfigIsAppliedWrittenAndReadBack() {
        String config = "{\"disabled_events\":[51852],\"network_send_interval\":5,\"network_max_events_per_package\":30,\"max_events_of_one_type\":70}";
        assertTrue(HestiaConfigManager.resyncJsonConfig(config));
        assertEquals(config, saved());
        // Below the shortest interval: raised to it
        assertEquals(Analytics.minSendInterval, Analytics.getInstance().sendInterval);
        assertEquals(30, NetworkSettings.packagesLimit);
        assertEquals(70, Analytics.maxEventsOfOneType);
        // The same text a second time returns false, so an unchanged config is reported as such.
        assertFalse(HestiaConfigManager.resyncJsonConfig(config));

        // Writing the file directly lets getConfigFromFile apply a config that never went through
        // resync; its 300 lands in both sendInterval and currentSendInterval.
        HestiaUtils.writeFile("GLOT_TRACKING", "{\"network_send_interval\":300,\"max_events_of_one_type\":71}".getBytes(StandardCharsets.UTF_8));
        HestiaConfigManager.getConfigFromFile();
        assertEquals(300, Analytics.getInstance().sendInterval);
        assertEquals(300, Analytics.getInstance().currentSendInterval);
        assertEquals(71, Analytics.maxEventsOfOneType);
    }

    @Test
    public void aBrokenConfigIsNotSavedAndTheNextOneStillApplies() {
        getRidOfFile();
        // Truncated JSON still returns true, but nothing is saved.
        assertTrue(HestiaConfigManager.resyncJsonConfig("{\"network_send_interval\":"));
        assertNull(saved());
        // A bad field stops the parse there: the fields before it stay applied, the file unwritten
        assertTrue(HestiaConfigManager.resyncJsonConfig("{\"network_send_interval\":400,\"network_max_events_per_package\":\"many\",\"max_events_of_one_type\":72}"));
        assertEquals(400, Analytics.getInstance().sendInterval);
        // 72 follows the bad field, so it is never reached.
        assertTrue(Analytics.maxEventsOfOneType != 72);
        assertNull(saved());
        assertTrue(HestiaConfigManager.resyncJsonConfig("{\"max_events_of_one_type\":73}"));
        assertEquals(73, Analytics.maxEventsOfOneType);
        // Only a config that parses through to its end is written, and it is written exactly as
        // given.
        assertEquals("{\"max_events_of_one_type\":73}", saved());
    }

    @Test
    public void noSavedConfigChangesNothing() {
        getRidOfFile();
        // The interval is taken after the delete, so it is compared with what a missing file
        // leaves in place.
        int interval = Analytics.getInstance().sendInterval;
        HestiaConfigManager.getConfigFromFile();
        assertEquals(interval, Analytics.getInstance().sendInterval);
    }

    private static void getRidOfFile() {
        Log.getContext().deleteFile("GLOT_TRACKING");
    }
}
