package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The engine's static facade: screen, frame clock, render target, logging, random numbers and
 * saved records. The game extends it and uses its names unqualified.
 */
public class GLLib {
    private static final String TAG = "GLLib";
    private static final Random random = new Random();

    static int screenWidth;
    static int screenHeight;

    /** Milliseconds since the previous frame. */
    public static int frameTime;
    /** Frames run since the start. */
    public static int currentFrame;
    /** The screen's render target while a frame is painted. */
    public static Canvas graphics;
    /** The render target drawing goes to now: the screen or an off-screen target. */
    public static Canvas currentCanvas;
    public static boolean isPaused;
    /** The game's receiver of campaign actions. */
    public static ActionListener actionListener;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** The engine's assert, with its condition stripped from this build: does nothing. */
    public static void debugAssert() {
    }

    public static void log(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void log(String msg, String tag, int level) {
        android.util.Log.println(level, tag, msg);
    }

    public static void debugLog(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void printWarning(String msg) {
        android.util.Log.w(TAG, msg);
    }

    /** Called in catch blocks that go on after the failure; logs where it came from. */
    public static void reportException() {
        android.util.Log.w(TAG, "exception caught", new Throwable());
    }

    /** A random number from min to max, max excluded. */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /** Saves a record under its name in the game's private files. */
    public static void saveRecord(String name, byte[] data) {
        try (FileOutputStream out = javax.microedition.midlet.c.aEQ.openFileOutput(name, 0)) {
            out.write(data);
        } catch (IOException ex) {
            reportException();
        }
    }

    /** The record saved under the name, or null when there is none. */
    public static byte[] loadRecord(String name) {
        try (FileInputStream in = javax.microedition.midlet.c.aEQ.openFileInput(name)) {
            return readAll(in);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Reads a stream to its end. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        return data.toByteArray();
    }
}
