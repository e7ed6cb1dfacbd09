package com.solsatra.android.GAND.GloftBBPM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launches Start by its launcher intent as Android would, follows it into the host Activity and
 * runs the steps of the property start.steps: "frames N", "tap X,Y", "drag X1,Y1,X2,Y2", "menu N"
 * (the host's options-menu item N) and "back" (the back key). It follows the screens the game opens
 * and serves the menu's download on this machine. After each step it writes a PNG of the screen,
 * with its dialogs, to target/screens/. Not a test: Main runs it.
 */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
    private Activity host;
    private ActivityController<? extends Activity> hostController;
    /** The screen in front: the host, or one the game opened over it. */
    private Activity top;
    private int shots;

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(Start.class, launch).setup().get();
        System.out.println("[start] launched " + start.getClass().getSimpleName());
        Intent next = shadowOf(start).getNextStartedActivity();
        hostController = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        host = hostController.get();
        top = host;
        serveDownload();
        System.out.println("[start] host " + host.getClass().getName() + ", game view "
                + GLLib.getScreenWidth() + "x" + GLLib.getScreenHeight());
        String[] steps = System.getProperty("start.steps", "frames 30").trim().split("\\s+");
        for (int i = 0; i < steps.length; i += steps[i].equals("back") ? 1 : 2) {
            String[] n = steps[i].equals("back") ? new String[0] : steps[i + 1].split(",");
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
            } else if (steps[i].equals("menu")) {
                shadowOf(host).clickMenuItem(Integer.parseInt(n[0]));
            } else if (steps[i].equals("back")) {
                back();
            }
            frames(1);
            follow();
            System.out.println("[start] " + steps[i] + (steps[i].equals("back") ? "" : " " + steps[i + 1])
                    + " -> " + screenshot() + " (frame " + GLLib.currentFrame + ", " + top.getClass().getSimpleName() + ")");
        }
    }

    private static String lerp(String a, String b, int step) {
        return String.valueOf(Integer.parseInt(a) + (Integer.parseInt(b) - Integer.parseInt(a)) * step / 8);
    }

    private void frames(int count) throws InterruptedException {
        for (int f = 0; f < count; f++) {
            // In real time too, so the game's threads (a download) keep pace with its clock
            Thread.sleep(GameView.FRAME_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
        }
    }

    /** Opens the screen the game started over the host (pausing it), and returns when it closes. */
    private void follow() throws Exception {
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null && top != host) {
            next = shadowOf(host).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            if (top == host) {
                hostController.pause();
            }
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } else if (top != host && top.isFinishing()) {
            top = host;
            hostController.resume();
        }
    }

    /** The back key to the dialog in front, else to the screen in front. */
    private void back() {
        Dialog dialog = frontDialog(top);
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top.onBackPressed();
        }
    }

    private static Dialog frontDialog(Activity owner) {
        Dialog front = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            front = dialog.isShowing() && ownedBy(dialog, owner) ? dialog : front;
        }
        return front;
    }

    private static boolean ownedBy(Dialog dialog, Activity owner) {
        Context context = dialog.getContext();
        while (context != owner && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == owner;
    }

    /** Serves the menu's download (R.string.download_url) slowly enough to watch it fill. */
    private void serveDownload() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
            server.createContext("/GloftBBPM_pack.bin", exchange -> {
                byte[] chunk = new byte[4096];
                exchange.sendResponseHeaders(200, chunk.length * 64L);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int c = 0; c < 64; c++) {
                        out.write(chunk);
                        out.flush();
                        Thread.sleep(15);
                    }
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            });
            server.start();
        } catch (IOException ex) {
            System.out.println("[start] no download server: " + ex);
        }
    }

    private void touch(int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
        top.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private String screenshot() throws Exception {
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog, top)) {
                // A dialog's window sits centred over the screen, the screen dimmed behind it
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("step-%02d.png", ++shots));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
