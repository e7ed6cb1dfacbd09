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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.solsatra.adserver.AdServer;
import com.solsatra.analytics.tracking.NativeTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches Start by its launcher intent as Android would, follows it into the host Activity and
 * runs the steps of the property start.steps: "frames N", "tap X,Y", "drag X1,Y1,X2,Y2", "menu N"
 * (the host's options-menu item N), "back" (the back key), "server off|on" (stops and restarts the
 * stand-in ad server, which runs from the start) and "link N" (follows the Nth link of the page on
 * screen, as a tap on it would: no web content runs here; a script link calls the page's bridge).
 * Activities the program opens come up over the game (links to the game's screens too) and go when
 * they finish, pages report loaded as a web view would and show as their text, videos get ready at
 * once and end after 60 frames. After each step it writes a PNG of the screen, with its dialogs,
 * to target/screens/. Not a test: Main runs it.
 */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
    private Activity host;
    private int shots;
    private AdServer server;
    /** The host and the Activities opened over it, the top one last. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    /** The page each web view shows, once it reported it loaded. */
    private final Map<WebView, String> pages = new HashMap<WebView, String>();
    /** The last page address each web view was sent (script calls aside). */
    private final Map<WebView, String> urls = new HashMap<WebView, String>();
    /** Frames run, and the frame each video started playing at. */
    private int frame;
    private final Map<VideoView, Integer> videos = new HashMap<VideoView, Integer>();

    @Test
    public void run() throws Exception {
        // The device's id, which every Android device has and the ad requests carry
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        String adServerUrl = RuntimeEnvironment.getApplication().getString(R.string.ads_server_url);
        server = AdServer.start(adServerUrl);
        System.out.println("[start] ad server on " + adServerUrl);
        // Robolectric's media player decodes nothing: it takes each sound as a second long. At a
        // looping sound's end it would start it again twice over, doubling its events each loop
        // until the main looper floods: this end starts it again once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.events.clear();
            info.scheduleEventAtOffset(1000, (player, shadow) -> {
                shadow.doStop();
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    shadow.doStart();
                } else {
                    shadow.invokeCompletionListener();
                }
            });
            return info;
        });
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(Start.class, launch).setup().get();
        System.out.println("[start] launched " + start.getClass().getSimpleName());
        Intent next = shadowOf(start).getNextStartedActivity();
        screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        host = screens.peek().get();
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
            } else if (steps[i].equals("server")) {
                server(n[0].equals("on"));
            } else if (steps[i].equals("link")) {
                link(Integer.parseInt(n[0]));
            }
            frames(1);
            System.out.println("[start] " + steps[i] + (steps[i].equals("back") ? "" : " " + steps[i + 1])
                    + " -> " + screenshot() + " (frame " + GLLib.currentFrame + ", " + screens.peek().get().getClass().getSimpleName() + ")");
        }
        ads();
    }

    private void server(boolean on) throws Exception {
        if (!on && server != null) {
            System.out.println("[start] ad server stopped after requests: " + server.hits);
            server.stop();
            server = null;
        } else if (on && server == null) {
            server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ads_server_url));
        }
    }

    // Follows the Nth link (from 1) of the page on screen through the page's web view client
    private void link(int n) throws Exception {
        WebView view = webView(screens.peek().get().getWindow().getDecorView());
        String page = view == null ? null : pages.get(view);
        if (page == null) {
            System.out.println("[start] no page on screen");
            return;
        }
        page = content(page);
        List<String> links = new ArrayList<String>();
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (href.find()) {
            links.add(href.group(1));
        }
        System.out.println("[start] link " + links.get(n - 1));
        Matcher call = Pattern.compile("javascript:(\\w+)\\.(\\w+)\\('(.*)'\\)").matcher(links.get(n - 1));
        if (call.matches()) {
            // A script link calls the page's bridge, as the page's script would
            Object bridge = shadowOf(view).getJavascriptInterface(call.group(1));
            String[] args = call.group(3).split("','");
            for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(call.group(2)) && method.getParameterCount() == args.length) {
                    method.invoke(bridge, (Object[]) args);
                }
            }
        } else {
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, links.get(n - 1));
        }
    }

    /** A page's text: given, or read from its file or its server, as the web view would. */
    private static String content(String page) throws IOException {
        if (page.startsWith("file://")) {
            return new String(Files.readAllBytes(new File(page.substring(7)).toPath()), "UTF-8");
        }
        if (page.startsWith("http://")) {
            try (java.io.InputStream in = new java.net.URL(page).openStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        }
        return page;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.getVisibility() != View.GONE) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // What a device would do between frames: open the Activities the program started, close the
    // finished ones, and let loaded pages report to their clients
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(screens.peek().get()).getNextStartedActivity()) != null
                || (next = shadowOf(host).getNextStartedActivity()) != null) {
            // A link to one of the game's screens opens it, as the system would
            android.content.pm.ResolveInfo screen = next.getComponent() == null ? host.getPackageManager().resolveActivity(next, 0) : null;
            if (screen != null && screen.activityInfo.packageName.equals(host.getPackageName())) {
                next.setClassName(host, screen.activityInfo.name);
            }
            if (next.getComponent() == null) {
                System.out.println("[start] opens outside the game: " + next.getAction() + " " + next.getData());
                continue;
            }
            screens.peek().pause();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            // The page a screen loads as it is made, before its resume sends the page script calls
            addresses(opened.get().getWindow().getDecorView());
            screens.push(opened.start().postCreate(null).resume().visible());
            System.out.println("[start] opened " + next.getComponent().getShortClassName());
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            System.out.println("[start] closed " + screens.pop().pause().stop().destroy().get().getClass().getSimpleName());
            screens.peek().resume();
        }
        for (WebView web : webViews(screens.peek().get().getWindow().getDecorView(), new ArrayList<WebView>())) {
            addresses(web);
            String url = urls.get(web);
            String page = url != null ? url
                    : shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data : null;
            if (page != null && !page.equals(pages.get(web)) && shadowOf(web).getWebViewClient() != null) {
                pages.put(web, page);
                System.out.println("[start] page loaded: " + (page.length() > 60 ? page.substring(0, 60) + "..." : page));
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        }
        // Videos get ready at once and play for 2 s (60 frames), then end
        for (VideoView video : views(screens.peek().get().getWindow().getDecorView(), VideoView.class, new ArrayList<VideoView>())) {
            if (!videos.containsKey(video) && shadowOf(video).getVideoURIString() != null) {
                videos.put(video, Integer.valueOf(frame));
                System.out.println("[start] video playing: " + shadowOf(video).getVideoURIString());
                if (shadowOf(video).getOnPreparedListener() != null) {
                    shadowOf(video).getOnPreparedListener().onPrepared(null);
                }
            } else if (videos.containsKey(video) && videos.get(video).intValue() == frame - 60) {
                System.out.println("[start] video ended: " + shadowOf(video).getVideoURIString());
                if (shadowOf(video).getOnCompletionListener() != null) {
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
                }
            }
        }
    }

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private void addresses(View view) {
        for (WebView web : webViews(view, new ArrayList<WebView>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.startsWith("javascript:")) {
                urls.put(web, url);
            }
        }
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    // What the ads did in the run: server requests, the cache folders, tracking and rewards
    private void ads() {
        if (server != null) {
            System.out.println("[start] ad server requests: " + server.hits);
            server.stop();
        }
        System.out.println("[start] ad cache: " + files(new File(host.getCacheDir(), "glads/caches"), new TreeSet<String>())
                + ", offline packs: " + files(new File(host.getFilesDir(), "glads/offline"), new TreeSet<String>()));
        TreeSet<Object> categories = new TreeSet<Object>();
        for (Object[] event : NativeTracker.events) {
            categories.add(event[0]);
        }
        System.out.println("[start] tracking events: " + NativeTracker.events.size() + " of categories " + categories
                + "; rewards: " + Start.gameModel.adRewards);
    }

    private static TreeSet<String> files(File dir, TreeSet<String> found) {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory()) {
                files(list[i], found);
            } else {
                found.add(list[i].getParentFile().getName() + "/" + list[i].getName());
            }
        }
        return found;
    }

    private static String lerp(String a, String b, int step) {
        return String.valueOf(Integer.parseInt(a) + (Integer.parseInt(b) - Integer.parseInt(a)) * step / 8);
    }

    private void frames(int count) throws InterruptedException {
        for (int f = 0; f < count; f++) {
            frame++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
            // Real time too, for the program's background work (network, timers on threads)
            try {
                Thread.sleep(GameView.FRAME_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try {
                follow();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The back key to the dialog in front, else to the screen in front. */
    private void back() {
        Activity top = screens.peek().get();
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

    /** What the runner shows of a page or a video: its text on a plain face, in the view's place. */
    static final class TextFace extends android.graphics.drawable.ColorDrawable {
        private final String text;

        TextFace(int color, String text) {
            super(color);
            this.text = text.trim().replaceAll("\\s+", " ");
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            super.draw(canvas);
            android.graphics.Paint paint = new android.graphics.Paint();
            String[] lines = text.split("(?<=\\G.{44})");
            if (getColor() == 0) {
                // A video's address on a dark label, leaving the controls beside it in sight
                paint.setColor(0xFF203040);
                canvas.drawRect(getBounds().left, getBounds().top, getBounds().left + 380, getBounds().top + 22 * lines.length + 10, paint);
            }
            paint.setColor(getColor() == 0 ? 0xFFFFFFFF : 0xFF202020);
            paint.setTextSize(18);
            int y = getBounds().top + 22;
            for (String line : lines) {
                if (y < getBounds().bottom) {
                    canvas.drawText(line, getBounds().left + 8, y, paint);
                }
                y += 22;
            }
        }
    }

    // The faces of the pages and videos shown, in drawing order; an opaque view drawn later over
    // one hides it. A web view measures 0x0 here: its place is what its layout asks of its parent.
    private void faces(View view, List<TextFace> found) throws IOException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.graphics.Rect place = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        if (view instanceof WebView && pages.containsKey(view)) {
            View parent = (View) view.getParent();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.getLocationInWindow(at);
            int height = lp.height > 0 ? lp.height : parent.getHeight();
            int top = lp instanceof android.widget.FrameLayout.LayoutParams && (((android.widget.FrameLayout.LayoutParams) lp).gravity
                    & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM ? parent.getHeight() - height : 0;
            String page;
            try {
                page = content(pages.get(view));
            } catch (IOException e) {
                page = "(not loaded: " + e + ")";
            }
            TextFace face = new TextFace(0xFFF4F4F4, page.replaceAll("<(script|head)>.*?</\\1>", "")
                    .replaceAll("<a [^>]*>", "[").replaceAll("</a>", "]").replaceAll("<[^>]*>", " "));
            face.setBounds(at[0], at[1] + top, at[0] + (lp.width > 0 ? lp.width : parent.getWidth()), at[1] + top + height);
            found.add(face);
        } else if (view instanceof VideoView && videos.containsKey(view)) {
            TextFace face = new TextFace(0, "Video playing: " + shadowOf((VideoView) view).getVideoURIString());
            face.setBounds(place);
            found.add(face);
        } else if (view.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) view.getBackground()).getAlpha() == 255) {
            for (int i = found.size() - 1; i >= 0; i--) {
                if (place.contains(found.get(i).getBounds())) {
                    found.remove(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            faces(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private void touch(int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
        screens.peek().get().getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private String screenshot() throws Exception {
        View screen = screens.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        screen.draw(canvas);
        // No web or video engine draws here: each shown page shows as its text, each video as its address
        List<TextFace> faces = new ArrayList<TextFace>();
        faces(screen, faces);
        for (TextFace face : faces) {
            face.draw(canvas);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog, screens.peek().get())) {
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
