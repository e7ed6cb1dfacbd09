/*
 * Builds sprite data in memory with a little-endian byte writer and loads it into SpriteSheet. It
 * then draws through the port's Canvas into a 200 by 100 ARGB bitmap and reads pixels back. Each
 * sheet starts with the 16-bit value 0x05DF and a 32-bit flags word, whose bits widen fields or
 * add sections. The tests cover each module type, the wide-field flags, paletted raw images, and
 * text measuring and layout with a two-glyph font. Each test clips drawing to the whole bitmap
 * first.
 */
package com.solsatra.android.GAND.GloftBBPM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** SpriteSheet's load format branches, its module drawing and its text layout, drawn for real. */
@RunWith(PortRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteSheetTest {
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;
    private Bitmap bitmap;
    private Canvas canvas;

    /** A sprite's bytes, little-endian as SpriteSheet.load reads them. */
    private static final class Bytes extends ByteArrayOutputStream {
        /**
         * write keeps the low 8 bits, so negative values become two's-complement bytes: -8 is
         * 0xF8.
         */
        Bytes u8(int... values) {
            for (int v : values) {
                write(v);
            }
            return this;
        }

        Bytes s16(int... values) {
            for (int v : values) {
                // Low byte first: 300 is written as 0x2C, 0x01.
                u8(v, v >> 8);
            }
            return this;
        }

        Bytes i32(int... values) {
            for (int v : values) {
                // Low half first, each half written as s16: RED (0xFFFF0000) becomes 00 00 FF FF.
                s16(v, v >> 16);
            }
            return this;
        }

        SpriteSheet load() {
            SpriteSheet sheet = new SpriteSheet();
            // Loads from offset 0 of the whole buffer.
            sheet.load(toByteArray(), 0);
            return sheet;
        }
    }

    @Before
    public void target() {
        bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The port's Canvas wraps an Android canvas that draws into the bitmap.
        canvas = new Canvas(new android.graphics.Canvas(bitmap));
        GLLib.setClip(0, 0, 200, 100);
    }

    private int at(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    // One frame per module, frame-module at 0,0; a last frame draws frame 0 (fm flag 0x10) at 20,0
    private static Bytes oneFramePerModule(Bytes modules, int count) {
        // count + 1 frame-modules: frame-module m draws module m at 0,0.
        Bytes b = modules.s16(count + 1);
        for (int m = 0; m < count; m++) {
            b.u8(m, 0, 0, 0);
        }
        // The extra frame-module places frame 0 at 20,0 with flag 0x10, then a frame count of
        // count + 1.
        b.u8(0, 20, 0, 0x10).s16(count + 1);
        for (int f = 0; f <= count; f++) {
            b.u8(1).s16(f);
        }
        // Every frame gets the bounds 0,0,10,10.
        for (int f = 0; f <= count; f++) {
            b.u8(0, 0, 10, 10);
        }
        // Closes the sheet with its one animation.
        return b.s16(1).u8(0, 1, 0, 0, 0).s16(1).u8(1).s16(0);
    }

    @Test
    public void eachModuleTypeDrawsItsShapeFlippedAndAnchored() {
        Bytes b = new Bytes().s16(0x05DF).i32(0).s16(9);
        b.u8(254).i32(RED).u8(10, 10);
        b.u8(255).i32(GREEN).u8(10, 10);
        b.u8(252).i32(BLUE).u8(10, 10).s16(0, 360);
        b.u8(251).i32(BLUE).u8(10, 10).s16(0, 180);
        b.u8(249).i32(GREEN).s16(10, 0, 0, 10);
        b.u8(250).i32(RED).s16(10, 0, 0, 10);
        b.u8(248).i32(GREEN).u8(10, 10);
        b.u8(247).i32(RED).i32(BLUE).u8(0).u8(20, 10);
        b.u8(253).u8(4, 4);
        // Nine modules give ten frames: one for each module, plus the frame that draws frame 0.
        SpriteSheet sheet = oneFramePerModule(b, 9).load();
        assertEquals(10, sheet.getFrameCount());

        sheet.drawFrame(canvas, 0, 0, 0, 0);
        assertEquals(RED, at(5, 5));
        // The outline rectangle colours columns 20 and 29 and leaves its middle empty.
        sheet.drawFrame(canvas, 1, 20, 0, 0);
        assertEquals(GREEN, at(20, 5));
        assertEquals(GREEN, at(29, 5));
        assertEquals(0, at(25, 5));
        sheet.drawFrame(canvas, 2, 40, 0, 0);
        assertEquals(BLUE, at(45, 5));
        // The arc runs from 0 to 180 degrees.
        sheet.drawFrame(canvas, 3, 60, 0, 0);
        // the upper half circle, counter-clockwise from 3 o'clock
        assertEquals(0xFF, at(65, 0) & 0xff);
        assertEquals(0, at(65, 9));
        sheet.drawFrame(canvas, 4, 80, 0, 0);
        assertEquals(GREEN, at(82, 2));
        assertEquals(0, at(88, 6));
        // Drawn with flag 1, the shape covers 88,26 and leaves 82,28 empty, the reverse of the
        // unflagged case.
        sheet.drawFrame(canvas, 4, 80, 20, 1);
        assertEquals(GREEN, at(88, 26));
        assertEquals(0, at(82, 28));
        sheet.drawFrame(canvas, 6, 100, 0, 0);
        assertEquals(GREEN, at(105, 5));
        sheet.drawFrame(canvas, 7, 120, 0, 0);
        // red on the left going to blue on the right; flipped it mirrors to the origin's left
        assertTrue((at(120, 5) >> 16 & 0xff) > 0xE0 && (at(139, 5) & 0xff) > 0xE0);
        // Flag 1 places the 20 px gradient at 100..119, left of the origin at 120.
        sheet.drawFrame(canvas, 7, 120, 20, 1);
        assertTrue((at(100, 25) & 0xff) > 0xE0 && (at(119, 25) >> 16 & 0xff) > 0xE0);
        // a marker draws nothing
        sheet.drawFrame(canvas, 8, 160, 0, 0);
        assertEquals(0, at(161, 1));
        // Frame 9 draws frame 0 shifted 20 px: 150 + 20 = 170, so red fills 170..179 and 155 stays
        // empty.
        sheet.drawFrame(canvas, 9, 150, 50, 0);
        assertEquals(RED, at(175, 55));
        assertEquals(0, at(155, 55));
        // anchored by its bounds 0,0,10,10: right and bottom at 100,100
        sheet.drawAnchored(canvas, 0, 200, 100, 0, 8 | 32);
        assertEquals(RED, at(195, 95));
        assertEquals(0, at(189, 95));
    }

    @Test
    public void wideFieldFlagsReadSixteenBitsAndFrameBoundsAreMeasured() {
        // 0x10 s16 sizes, 0x100000 s16 module ids, 0x400 s16 offsets, 0x800 s16 module counts,
        // 0x1000 bounds measured, 0x8000 frame rects, 0x40000 s16 anim offsets,
        // 0x80000 s16 frame counts, 0x200000 s16 frame ids
        int flags = 0x10 | 0x100000 | 0x400 | 0x800 | 0x1000 | 0x8000 | 0x40000 | 0x80000 | 0x200000;
        Bytes b = new Bytes().s16(0x05DF).i32(flags).s16(1).u8(254).i32(RED).s16(300, 20);
        // The frame-module offset -150,40 from 160,50 places the module at 10,90.
        b.s16(1).s16(0, -150, 40).u8(0);
        b.s16(1).s16(-5, -6, 7, 8);
        b.s16(1).s16(1, 0).u8(1);
        b.s16(1).s16(0).u8(3).s16(500, -300).u8(0);
        b.s16(1).s16(1, 0);
        SpriteSheet sheet = b.load();
        assertEquals(300, sheet.getFrameWidth(0));
        assertEquals(20, sheet.getFrameHeight(0));
        assertEquals(500, sheet.getAnimOffsetX(0));
        assertEquals(-300, sheet.getAnimOffsetY(0));
        assertEquals(1, sheet.getAnimFrameCount(0));
        assertEquals(0, sheet.getAnimFrameId(0, 0));
        int[] rect = new int[4];
        // Flag 1 mirrors x: the measured rect -5,-6,7,8 becomes -(-5 + 7) = -2.
        sheet.getFrameRect(0, 0, rect, 1);
        assertArrayEquals(new int[] { -2, -6, 7, 8 }, rect);
        // The 300 by 20 module at 10,90 is clipped to the bitmap and covers 15,95 but not 15,85.
        sheet.drawFrame(canvas, 0, 160, 50, 0);
        assertEquals(RED, at(15, 95));
        assertEquals(0, at(15, 85));
    }

    @Test
    public void rawImagesDrawInTheActivePaletteAndScaleWithEffect18() {
        // extra 0x100000: ARGB palettes (0x8888), one index byte a pixel (0x5602)
        Bytes b = new Bytes().s16(0x05DF).i32(0x400000 | 2).i32(0x100000);
        b.s16(2).u8(0, 0, 0, 2, 2).u8(0, 2, 0, 2, 2);
        b.s16(1).u8(0, 0, 0, 0).s16(1).u8(1).s16(0).u8(0, 0, 2, 2);
        b.s16(1).u8(0, 1, 0, 0, 0).s16(1).u8(1).s16(0);
        // Two palettes of two colours each: colour 0 transparent, colour 1 red or green.
        b.s16(0x8888, 0x5602).u8(1).u8(2, 2).i32(0, RED, 0, GREEN);
        // Each row's indices 1,1,0,0 give the left two pixels colour 1.
        b.s16(4, 2).i32(8).u8(1, 1, 0, 0, 1, 1, 0, 0);
        SpriteSheet sheet = b.load();
        sheet.drawFrame(canvas, 0, 10, 10, 0);
        assertEquals(RED, at(11, 11));
        assertEquals(0, at(12, 11));
        sheet.setAllPalettes(1);
        // Effect value 300 triples the 2 px image to 6 px, 30..35, so 37 is empty.
        sheet.drawBlendedSprite(canvas, 0, 30, 10, 0, 300);
        assertEquals(GREEN, at(35, 15));
        assertEquals(0, at(37, 15));
        // The blended draw leaves no effect flags set after it returns.
        assertEquals(0, GLLib.effectFlags);
    }

    // A font of 'A' (6 wide, a 5 by 8 block) and ' ' (3 wide): line height 10, line spacing 2
    private static SpriteSheet font() {
        // Module 0 is a 0 by 0 marker and module 1 a red 5 by 8 block; frames follow.
        Bytes b = new Bytes().s16(0x05DF).i32(0).s16(2).u8(253, 0, 0).u8(254).i32(RED).u8(5, 8);
        b.s16(6).u8(0, 0, -8, 0).u8(0, 0, 2, 0).u8(0, 0, 4, 0).u8(0, 6, 0, 0).u8(1, 0, -8, 0).u8(0, 3, 0, 0);
        b.s16(3).u8(3).s16(0).u8(2).s16(3).u8(1).s16(5).u8(0, 0, 1, 1, 0, 0, 6, 8, 0, 0, 3, 1);
        b.s16(1).u8(1, 1, 0, 0, 0).s16(1).u8(1).s16(0);
        SpriteSheet sheet = b.load();
        sheet.setCharMap(new int[] { 2, ' ', 2, 'A', 1 });
        return sheet;
    }

    @Test
    public void textIsMeasuredAndLaidOutInLinesOfFiveShorts() {
        SpriteSheet font = font();
        font.measureText("AA A\nA", null);
        // The widest line, "AA A", is 6 + 6 + 3 + 6 = 21 wide.
        assertEquals(21, SpriteSheet.textMaxWidth);
        // Two lines give 10 + 2 + 10 = 22.
        assertEquals(22, SpriteSheet.textHeight);
        // at spaces: start, length, width, height, style per line
        short[] lines = font.layoutText("AA AA AA", 16, false);
        assertEquals(3, lines[0]);
        assertArrayEquals(new short[] { 0, 2, 12, 10, 0, 3, 2, 12, 10, 0, 6, 2, 12, 10, 0 },
                java.util.Arrays.copyOfRange(lines, 1, 16));
        assertEquals("AA\n AA\n AA", font.wrapText("AA AA AA", 16));
        lines = font.layoutText("A\nAAAA", 13, true);
        assertEquals(3, lines[0]);
        assertArrayEquals(new short[] { 2, 2, 12, 4, 2, 12 }, new short[] { lines[6], lines[7], lines[8],
                lines[11], lines[12], lines[13] });
        // The lines are 12 px apart, so the three "A" rows hit y 2, 14 and 26; x 14 lies past the
        // 12 px width.
        font.drawWrappedText(canvas, "A\nAAAA", lines, 0, 0, 0, -1, 0, 0);
        assertEquals(RED, at(2, 2));
        assertEquals(RED, at(8, 14));
        assertEquals(RED, at(8, 26));
        assertEquals(0, at(14, 26));
        // "A A" is 6 + 3 + 6 = 15 wide. Centred on x 100, its first block covers 93 and the gap
        // covers 99.
        font.drawString(canvas, "A A", 100, 50, 1 | 2);
        assertEquals(RED, at(93, 49));
        assertEquals(0, at(99, 49));
        assertEquals(RED, at(103, 49));
        assertNotEquals(RED, at(100, 40));
    }
}
