package com.solsatra.android.GAND.GloftBBPM;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.HashMap;

/**
 * An image sprites draw from, like a J2ME Image: an Android bitmap made from ARGB pixels, or from
 * palette indices and a palette. Images of one indexed picture in other palettes share its
 * indices under one image id.
 */
public final class SpriteImage {
    private static final HashMap<Integer, byte[]> sharedIndices = new HashMap<Integer, byte[]>();
    private static int nextId = 1;

    /** Null once released. */
    Bitmap bitmap;
    private final int imageId;

    /** The indexed picture already made under the id, in another palette. */
    SpriteImage(int imageId, int[] palette, int w, int h) {
        this.imageId = imageId;
        this.bitmap = fromIndices(sharedIndices.get(imageId), palette, w, h);
    }

    /** A picture of w by h palette indices; the indices are copied. */
    SpriteImage(byte[] indices, int[] palette, int w, int h) {
        this.imageId = nextId++;
        byte[] own = Arrays.copyOf(indices, w * h);
        sharedIndices.put(this.imageId, own);
        this.bitmap = fromIndices(own, palette, w, h);
    }

    private SpriteImage(Bitmap bitmap) {
        this.imageId = nextId++;
        this.bitmap = bitmap;
    }

    /** An image of the first w by h ARGB pixels, which are copied. */
    static SpriteImage createFromPixels(int[] argb, int w, int h) {
        return new SpriteImage(Bitmap.createBitmap(argb, 0, w, w, h, Bitmap.Config.ARGB_8888));
    }

    private static Bitmap fromIndices(byte[] indices, int[] palette, int w, int h) {
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = palette[indices[i] & 0xff];
        }
        return Bitmap.createBitmap(argb, 0, w, w, h, Bitmap.Config.ARGB_8888);
    }

    boolean isValid() {
        return bitmap != null;
    }

    int getImageId() {
        return imageId;
    }

    /** Frees the bitmap; the indices stay while other images share them. */
    void release(boolean shared) {
        bitmap = null;
        if (!shared) {
            sharedIndices.remove(imageId);
        }
    }

    void dispose() {
        release(false);
    }
}
