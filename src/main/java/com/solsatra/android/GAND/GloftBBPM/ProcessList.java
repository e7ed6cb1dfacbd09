package com.solsatra.android.GAND.GloftBBPM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the running processes, read from /proc: since Android 5 the ActivityManager lists
 * only the app's own.
 */
public final class ProcessList {
    /** Each process's name (its command line's first part), each name once. */
    public static List<String> getRunningProcesses() {
        List<String> names = new ArrayList<String>();
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return names;
        }
        byte[] buffer = new byte[256];
        for (File entry : entries) {
            if (!entry.getName().matches("\\d+")) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(new File(entry, "cmdline"))) {
                int length = Math.max(in.read(buffer), 0);
                int end = 0;
                while (end < length && buffer[end] != 0) {
                    end++;
                }
                String name = new String(buffer, 0, end, "UTF-8").trim();
                if (name.length() > 0 && !names.contains(name)) {
                    names.add(name);
                }
            } catch (IOException ex) {
                // The process ended or is not ours to read
            }
        }
        return names;
    }
}
