package com.solsatra.android.GAND.GloftBBPM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches Start by its launcher intent as Android would, follows it into the host Activity and
 * runs the steps of the property start.steps: "frames N", "tap X,Y", "drag X1,Y1,X2,Y2". After
 * each step it writes a PNG of the screen to target/screens/. Not a test: Main runs it.
 */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
    private Activity host;
    private int shots;

    @Test
    public void run() throws Exception {
        // Robolectric's media player decodes nothing: it takes each sound as a second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(Start.class, launch).setup().get();
        System.out.println("[start] launched " + start.getClass().getSimpleName());
        Intent next = shadowOf(start).getNextStartedActivity();
        host = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("[start] host " + host.getClass().getName() + ", game view "
                + GLLib.getScreenWidth() + "x" + GLLib.getScreenHeight());
        String[] steps = System.getProperty("start.steps", "frames 30").trim().split("\\s+");
        for (int i = 0; i + 1 < steps.length; i += 2) {
            String[] n = steps[i + 1].split(",");
            if (steps[i].equals("frames")) {
                frames(Integer.parseInt(n[0]));
            } else if (steps[i].equals("tap")) {
                touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
                touch(MotionEvent.ACTION_UP, n[0], n[1]);
            } else if (steps[i].equals("drag")) {
                touch(MotionEvent.ACTION_DOWN, n[0], n[1]);
                for (int s = 1; s <= 8; s++) {
                    touch(MotionEvent.ACTION_MOVE, lerp(n[0], n[2], s), lerp(n[1], n[3], s));
                    frames(1);
                }
                touch(MotionEvent.ACTION_UP, n[2], n[3]);
            }
            frames(1);
            System.out.println("[start] " + steps[i] + " " + steps[i + 1] + " -> " + screenshot()
                    + " (frame " + GLLib.currentFrame + ")");
        }
    }

    private static String lerp(String a, String b, int step) {
        return String.valueOf(Integer.parseInt(a) + (Integer.parseInt(b) - Integer.parseInt(a)) * step / 8);
    }

    private void frames(int count) {
        for (int f = 0; f < count; f++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
        }
    }

    private void touch(int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
        host.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private String screenshot() throws Exception {
        View screen = host.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("step-%02d.png", ++shots));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
