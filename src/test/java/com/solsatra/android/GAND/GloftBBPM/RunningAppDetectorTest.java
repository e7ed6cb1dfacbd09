/*
 * Checks that a running process named in the detector's stored list opens ActivityMessage with a
 * warning that the back key does not dismiss. The test reads this JVM's own process name from
 * /proc, writes a one-entry list holding that name's digest, and resets the detector's static
 * fields by reflection. It then starts the detector and waits up to 10 s for the warning intent.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.microedition.midlet.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(PortRunner.class)
public class RunningAppDetectorTest {
    private ActivityController<c> host;

    @After
    public void close() {
        host.pause().stop().destroy();
    }

    /** This JVM's own process name, as /proc gives it to ProcessList. */
    private static String ownProcessName() throws Exception {
        // Reads up to 256 bytes; the process name is the first field, ended by a NUL byte.
        byte[] cmdline = new byte[256];
        int n;
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            n = in.read(cmdline);
        }
        int end = 0;
        // Stops at the first NUL or at the bytes read, whichever comes first.
        while (end < n && cmdline[end] != 0) {
            end++;
        }
        return new String(cmdline, 0, end, StandardCharsets.UTF_8).trim();
    }

    private static String listedDigest(String name) throws Exception {
        StringBuilder hex = new StringBuilder();
        // SHA-256 of the name joined to the salt string, written as two lowercase hex digits per
        // byte: 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest((name + "HASH_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void aListedRunningProcessOpensTheWarningThatNoKeyCloses() throws Exception {
        host = Launch.host();
        Launch.offline();
        assertTrue(ProcessList.getRunningProcesses().contains(ownProcessName()));
        // The list the detector keeps from its last download names this process
        HestiaUtils.writeFile("ghqis10k", ("[{\"packages\":[\"" + listedDigest(ownProcessName()) + "\"]}]").getBytes(StandardCharsets.UTF_8));
        // The start's detector of an earlier test in this JVM has come and gone: a fresh one
        for (String name : new String[] {"instance", "started"}) {
            Field field = RunningAppDetector.class.getDeclaredField(name);
            field.setAccessible(true);
            // started becomes false and instance null, so start2 builds a new detector.
            field.set(null, name.equals("started") ? Boolean.FALSE : null);
        }
        RunningAppDetector.blockedAppFound = false;
        RunningAppDetector.start2();
        Intent warning = Launch.nextStarted(10000);
        assertEquals(ActivityMessage.class.getName(), warning.getComponent().getClassName());
        assertEquals("portrait", warning.getStringExtra("orientation"));
        assertEquals("An app that interferes with the game is running. Close it to play.", warning.getStringExtra("warning_message"));
        // Builds the warning Activity from the intent it was sent; it shows the dialog read below.
        Robolectric.buildActivity(ActivityMessage.class, warning).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(warning.getStringExtra("warning_message"), ((TextView) shown.findViewById(R.id.dialog_message)).getText().toString());
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full press and release of back leaves the dialog showing.
        assertTrue(shown.isShowing());
    }
}
