package com.solsatra.android.GAND.GloftBBPM;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs StartApp, the program in Robolectric, with the steps given as
 * arguments, and exits with its outcome (Robolectric leaves threads behind).
 */
public final class Main {
    public static void main(String[] args) {
        System.setProperty("start.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
