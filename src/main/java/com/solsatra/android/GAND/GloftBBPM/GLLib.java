package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.icu.text.Bidi;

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
        if (!HestiaUtils.writeFile(name, data)) {
            reportException();
        }
    }

    /** The record saved under the name, or null when there is none. */
    public static byte[] loadRecord(String name) {
        return HestiaUtils.readFile(name);
    }

    /** Reads a stream to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        return data.toByteArray();
    }

    // ---- Drawing, J2ME style: one colour and one clip for every target ----

    /** Bits of the effects under way; bit n is effect n (0x40000: effect 18, sprite scale). */
    public static int effectFlags;
    /**
     * Each effect's parameters. Row 18: [1] scale %, [3]/[4] x/y scale % (-1 follows [1]), [5]
     * scale positions too, [6] rotation in 256ths of a turn, [7]/[8] pivot, [10] rotation << 8.
     */
    public static final int[][] effectParams = new int[19][11];
    // The rows and flag bits the begun effects replaced, brought back when they end
    private static final int[][] effectStack = new int[8][13];
    private static int effectDepth;

    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    private static int color = 0xFF000000;
    private static ColorFilter colorFilter;
    private static final Paint paint = new Paint();
    private static final Path path = new Path();
    private static final RectF rect = new RectF();
    private static final Matrix matrix = new Matrix();

    /** The resource the loader reads now, "pack/index"; a sprite records it when it loads. */
    public static String currentPackName;
    private static int currentResourceIndex;

    /** Vertex scale of the GL tile batch, which this port does not run. */
    static float vertexScaleX = 1.0F;
    static float vertexScaleY = 1.0F;

    static void arrayCopy(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static void fillArray(int[] array, int value) {
        Arrays.fill(array, value);
    }

    /** The signed 16-bit little-endian value at the offset, as the resources store them. */
    static int readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
    }

    static int getCurrentResourceIndex() {
        return currentResourceIndex;
    }

    /** The bytes of resource index of a pack, the asset "pack/index"; null when there is none. */
    static byte[] loadResource(String pack, int index) {
        currentPackName = pack + "/" + index;
        currentResourceIndex = index;
        try (InputStream in = javax.microedition.midlet.c.aEQ.getAssets().open(currentPackName)) {
            return readAll(in);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Starts an effect with default parameters; its endEffect brings back what was before. */
    static void beginEffect(int effect, boolean unused) {
        int[] saved = effectStack[effectDepth++];
        System.arraycopy(effectParams[effect], 0, saved, 0, 11);
        saved[11] = effect;
        saved[12] = effectFlags & 1 << effect;
        Arrays.fill(effectParams[effect], 0);
        effectParams[effect][1] = 100;
        effectParams[effect][3] = -1;
        effectParams[effect][4] = -1;
        effectFlags |= 1 << effect;
    }

    static void endEffect(int effect, boolean unused) {
        popEffect();
    }

    /** Ends the effect begun last. */
    static void popEffect() {
        int[] saved = effectStack[--effectDepth];
        int effect = saved[11];
        System.arraycopy(saved, 0, effectParams[effect], 0, 11);
        effectFlags = effectFlags & ~(1 << effect) | saved[12];
    }

    static void setEffectParam(int effect, int index, int value) {
        effectParams[effect][index] = value;
    }

    static int getEffectScaleX() {
        return effectParams[18][3] >= 0 ? effectParams[18][3] : effectParams[18][1];
    }

    static int getEffectScaleY() {
        return effectParams[18][4] >= 0 ? effectParams[18][4] : effectParams[18][1];
    }

    /** The screen's scale: the game draws at the view's own size. */
    static float getScaleX() {
        return 1.0F;
    }

    static float getScaleY() {
        return 1.0F;
    }

    /** The size of the box around a w by h rect turned by the angle (256 a turn). */
    static void getRotatedSize(int angle, int w, int h, int[] out) {
        double cos = Math.abs(Math.cos(angle * Math.PI / 128));
        double sin = Math.abs(Math.sin(angle * Math.PI / 128));
        out[0] = (int) Math.ceil(w * cos + h * sin);
        out[1] = (int) Math.ceil(w * sin + h * cos);
    }

    /** The clip all drawing keeps to until the next setClip; each frame starts with the screen. */
    static void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    /** J2ME's setColor: the high byte is ignored, the colour is opaque. */
    static void setColor(int rgb) {
        color = rgb | 0xFF000000;
    }

    static boolean hasColorFilter() {
        return colorFilter != null;
    }

    static ColorFilter getColorFilter() {
        return colorFilter;
    }

    /** The filter that drawn colours, and palettes loaded from now on, go through; null: none. */
    static void setColorFilter(ColorFilter filter) {
        colorFilter = filter;
    }

    static ColorFilter getPaletteFilter() {
        return colorFilter;
    }

    /** The filter of a sprite by its pack file and bank: this game has one for all. */
    static ColorFilter getSpriteColorFilter(String file, int bank) {
        return colorFilter;
    }

    static int applyColorFilter(int argb, ColorFilter filter) {
        return filter == null ? argb : filter.apply(argb);
    }

    /** Bleeding colour into transparent edges serves filtered drawing, which images load without. */
    static boolean isEdgeFillEnabled() {
        return false;
    }

    /** Smooth (filtered) scaling of the images drawn next. */
    static void setImageMode(boolean smooth) {
        paint.setFilterBitmap(smooth);
    }

    /**
     * Shapes text in place for drawing glyph by glyph: Arabic letters take their joined forms and
     * right-to-left runs are put in display order.
     */
    static void processTextBuffer(char[] text, int length, boolean reorder, boolean shape) {
        String s = new String(text, 0, length);
        try {
            if (shape) {
                s = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_FIXED_SPACES_NEAR).shape(s);
            }
        } catch (ArabicShapingException ex) {
            reportException();
        }
        if (reorder && Bidi.requiresBidi(text, 0, length)) {
            s = new Bidi(s, Bidi.LEVEL_DEFAULT_LTR).writeReordered(Bidi.DO_MIRRORING);
        }
        s.getChars(0, Math.min(length, s.length()), text, 0);
    }

    // Opens a draw on the target: clipped to the global clip, the paint in the current colour
    private static android.graphics.Canvas begin(Canvas c, Paint.Style style) {
        android.graphics.Canvas t = c.target;
        t.save();
        t.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        paint.setShader(null);
        paint.setStyle(style);
        paint.setColor(applyColorFilter(color, colorFilter));
        return t;
    }

    static void fillRect(Canvas c, float x, float y, float w, float h) {
        begin(c, Paint.Style.FILL).drawRect(x, y, x + w, y + h, paint);
        c.target.restore();
    }

    /** J2ME's drawRect: the outline covers w + 1 by h + 1 pixels. */
    static void drawRect(Canvas c, float x, float y, float w, float h) {
        begin(c, Paint.Style.STROKE).drawRect(x + 0.5F, y + 0.5F, x + w + 0.5F, y + h + 0.5F, paint);
        c.target.restore();
    }

    static void drawLine(Canvas c, float x1, float y1, float x2, float y2) {
        begin(c, Paint.Style.STROKE).drawLine(x1 + 0.5F, y1 + 0.5F, x2 + 0.5F, y2 + 0.5F, paint);
        c.target.restore();
    }

    static void fillTriangle(Canvas c, float x1, float y1, float x2, float y2, float x3, float y3) {
        path.rewind();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        begin(c, Paint.Style.FILL).drawPath(path, paint);
        c.target.restore();
    }

    /** J2ME's arcs: degrees from 3 o'clock, counter-clockwise, in the box x, y, w, h. */
    static void fillArc(Canvas c, float x, float y, float w, float h, int start, int arc) {
        rect.set(x, y, x + w, y + h);
        begin(c, Paint.Style.FILL).drawArc(rect, -start, -arc, true, paint);
        c.target.restore();
    }

    static void drawArc(Canvas c, float x, float y, float w, float h, int start, int arc) {
        rect.set(x + 0.5F, y + 0.5F, x + w + 0.5F, y + h + 0.5F);
        begin(c, Paint.Style.STROKE).drawArc(rect, -start, -arc, false, paint);
        c.target.restore();
    }

    /**
     * A rect going from c1 to c2, c1 at the side dir names: 4 left, 8 right, 16 top, 32 bottom.
     * Here the colours are opaque; fillGradientRectAlpha keeps their alpha.
     */
    static void fillGradientRect(Canvas c, float x, float y, float w, float h, int c1, int c2, int dir) {
        fillGradientRectAlpha(c, x, y, w, h, c1 | 0xFF000000, c2 | 0xFF000000, dir);
    }

    static void fillGradientRectAlpha(Canvas c, float x, float y, float w, float h, int c1, int c2, int dir) {
        float x0 = dir == 8 ? x + w : x;
        float y0 = dir == 32 ? y + h : y;
        float x1 = dir == 4 ? x + w : dir == 8 ? x : x0;
        float y1 = dir == 16 ? y + h : dir == 32 ? y : y0;
        android.graphics.Canvas t = begin(c, Paint.Style.FILL);
        paint.setColor(0xFF000000);
        paint.setShader(new LinearGradient(x0, y0, x1, y1, applyColorFilter(c1, colorFilter),
                applyColorFilter(c2, colorFilter), Shader.TileMode.CLAMP));
        t.drawRect(x, y, x + w, y + h, paint);
        t.restore();
    }

    /**
     * J2ME's drawRegion: the w by h region at sx, sy of the image, turned by a Sprite TRANS_*
     * code, its box placed by the anchor at x, y. Effect 18 scales it from there and turns it on
     * its pivot.
     */
    static void drawRegion(Canvas c, SpriteImage image, int sx, int sy, int w, int h, int trans,
            float x, float y, int anchor) {
        if (image == null || image.bitmap == null) {
            return;
        }
        matrix.setTranslate(-sx, -sy);
        // TRANS_MIRROR, _ROT90, _ROT180, _ROT270 (2, 7, 1, 4) mirror first; all turn clockwise
        if (trans == 2 || trans == 7 || trans == 1 || trans == 4) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(trans == 5 || trans == 7 ? 90 : trans == 3 || trans == 1 ? 180
                : trans == 6 || trans == 4 ? 270 : 0);
        rect.set(sx, sy, sx + w, sy + h);
        matrix.mapRect(rect);
        float left = (anchor & 1) != 0 ? x - rect.width() / 2 : (anchor & 8) != 0 ? x - rect.width() : x;
        float top = (anchor & 2) != 0 ? y - rect.height() / 2 : (anchor & 32) != 0 ? y - rect.height() : y;
        matrix.postTranslate(left - rect.left, top - rect.top);
        if ((effectFlags & 0x40000) != 0) {
            float scaleX = getEffectScaleX() / 100.0F;
            float scaleY = getEffectScaleY() / 100.0F;
            matrix.postScale(scaleX, scaleY, left, top);
            int angle = effectParams[18][10] != 0 ? effectParams[18][10] >> 8 : effectParams[18][6];
            if (angle % 256 != 0) {
                matrix.postRotate(angle * 360.0F / 256, left + effectParams[18][7] * scaleX,
                        top + effectParams[18][8] * scaleY);
            }
        }
        android.graphics.Canvas t = begin(c, Paint.Style.FILL);
        paint.setColor(0xFF000000);
        t.concat(matrix);
        t.clipRect(sx, sy, sx + w, sy + h);
        t.drawBitmap(image.bitmap, 0, 0, paint);
        t.restore();
    }

    /** J2ME's drawRGB: w by h ARGB pixels from offset, rows scan apart; opaque unless alpha. */
    static void drawRGB(Canvas c, int[] argb, int offset, int scan, int x, int y, int w, int h,
            boolean alpha, int unused) {
        android.graphics.Canvas t = begin(c, Paint.Style.FILL);
        paint.setColor(0xFF000000);
        t.drawBitmap(argb, offset, scan, x, y, w, h, alpha, paint);
        t.restore();
    }

    /** The system font drawString uses (J2ME's Graphics.setFont). */
    public static javax.microedition.lcdui.Font currentFont;

    /**
     * J2ME's drawString: text in the platform's typeface at currentFont's height, in the current
     * colour, into the current target; the anchor's bits as J2ME's (1 centre, 8 right, 16 top,
     * 32 bottom, 2 vertical centre, else the baseline).
     */
    static void drawString(String text, int x, int y, int anchor) {
        android.graphics.Canvas t = begin(currentCanvas, Paint.Style.FILL);
        paint.setTextSize(currentFont.getHeight());
        paint.setTextAlign((anchor & 1) != 0 ? Paint.Align.CENTER : (anchor & 8) != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics m = paint.getFontMetrics();
        float base = (anchor & 16) != 0 ? y - m.ascent : (anchor & 32) != 0 ? y - m.descent
                : (anchor & 2) != 0 ? y - (m.ascent + m.descent) / 2 : y;
        t.drawText(text, x, base, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        t.restore();
    }

    // ---- The GL tile batch (the layer flag 512 path), which this port does not run ----

    static void prepareGLDraw() {
    }

    static void setGLState(Canvas c, int mode, int option) {
    }

    static void setGLOption(int option) {
    }

    static void fillQuadVertices(float[] vertices, float x1, float x2, float y1, float y2, float sx, float sy) {
    }

    static void drawRenderBuffer(RenderBuffer buffer, float[] vertices) {
    }

    // ---- Angles (256 steps a turn, clockwise on screen from +x) and curves ----

    /** Half and a quarter of a turn in the steps of getAngle and cos. */
    public static final int halfTurn = 128;
    public static final int quarterTurn = 64;
    /** cos of each of the 256 steps, times 256; prepareTrig fills it. */
    public static int[] trigTable;
    private static int bezierX;
    private static int bezierY;

    static void prepareTrig() {
        if (trigTable == null) {
            int[] table = new int[256];
            for (int a = 0; a < 256; a++) {
                table[a] = (int) Math.round(Math.cos(a * Math.PI / 128) * 256);
            }
            trigTable = table;
        }
    }

    /** The cosine of an angle of 256 steps a turn, times 256. */
    static int cos(int angle) {
        prepareTrig();
        return trigTable[angle & 255];
    }

    /** The angle of the vector (dx, dy), 0 to 255; y grows down, so 64 points down. */
    static int getAngle(int dx, int dy) {
        return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
    }

    /** The point at t/256 along the quadratic curve from (x0, y0) to (x1, y1) pulled to (cx, cy). */
    static void computeBezier(int x0, int y0, int x1, int y1, int cx, int cy, int t) {
        int u = 256 - t;
        bezierX = (u * u * x0 + 2 * u * t * cx + t * t * x1) >> 16;
        bezierY = (u * u * y0 + 2 * u * t * cy + t * t * y1) >> 16;
    }

    static int getBezierX() {
        return bezierX;
    }

    static int getBezierY() {
        return bezierY;
    }
}
