package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The analytics config's files (in the game's private files) and its log.
 */
public final class HestiaUtils {
    public static void logDebug(String msg) {
        GLLib.debugLog(msg);
    }

    public static void logError(String msg) {
        GLLib.log(msg, "Hestia", android.util.Log.ERROR);
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(String name) {
        try (FileInputStream in = Log.getContext().openFileInput(name)) {
            return GLLib.readAll(in);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Replaces the file's content; false when it cannot be written. */
    public static boolean writeFile(String name, byte[] data) {
        try (FileOutputStream out = Log.getContext().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** The UTF-8 text of the bytes from offset on. */
    public static String bytesToString(byte[] data, int offset) {
        return new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }
}
