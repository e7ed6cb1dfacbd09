/*
 * Runs a full-screen, touch-driven page viewer for promoted games, built from files under the igp/
 * assets. open reads the texts, language codes, layout rows and game tables, then enterIGP2 resets
 * the screen into loading state 0. Each update call loads one more sprite part and fills the
 * progress bar until state 1 shows the pages. Touch handlers turn points into action codes (23 to
 * 29) that the next update applies, while paint draws the current state and hands any link built
 * by action 25 to the platform. All state is static and shared, so open must run first, then
 * update and paint alternate until update returns false.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;

import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class IgpScreen
implements Runnable,
javax.microedition.lcdui.ItemStateListener
{
    /**
     * Link built by action 25 in update; paint hands it to the platform, then clears it.
     */
    private static String pendingUrl;
    private static Font font;
    /**
     * Screen state: 0 loading with a progress bar, 1 showing pages, 3 pages with a centred message
     * band, 5 paused; paint draws nothing for other values.
     */
    private static int state;
    /**
     * Action code queued by a pointer release, then applied and cleared by the next update: 23
     * previous page, 24 next, 25 open the page's link, 26 leave, 28 first tab, 29 second tab.
     */
    private static int pendingAction;
    /**
     * Index of the page shown, into pageTypes and pageUrls, and plus one into texts; update keeps
     * it inside the current tab's range.
     */
    private static int selectedIndex;
    /**
     * State saved by setPaused and restored on resume; -1 until a pause.
     */
    private static int previousState;
    /**
     * Loading progress drawn by the bar; update sets it to the number of parts done, and -1 means
     * none yet.
     */
    private static int progressValue;
    private static int progressMax;
    /**
     * Sprite sheets from igp/layers, ten slots filled by loadPart; sheet 0 holds the UI frames,
     * and the others are drawn as page images.
     */
    private static SpriteSheet[] layers;
    /**
     * Font sheets picked by rendererIndex in drawWrappedText: 0 selects this one, any other value
     * the second.
     */
    private static SpriteSheet primaryRenderer;
    private static SpriteSheet secondaryRenderer;
    /**
     * Text index of the page's subtitle, set by update to selectedIndex + 1.
     */
    private static int labelIndex;
    private static int titleX;
    private static int titleY;
    private static int languageIndex;
    private static String loadingMessage;
    private static int screenWidth;
    private static int screenHeight;
    private static int messageX;
    private static int progressY;
    /**
     * Palette passed to the renderer for the next text drawn; drawWrappedText reads it and
     * rendererIndex as shared state, so callers set both before each draw call.
     */
    private static int textMode;
    private static int rendererIndex;
    /**
     * Width of the last measured line, reused to place the select button label and the tab icon.
     */
    private static int textWidth;
    private static String[] texts;
    /**
     * Rises once per highlighted arrow in each drawn frame; above 4, drawHud clears both
     * highlights.
     */
    private static int blinkCount;
    private static boolean leftHighlight;
    private static boolean rightHighlight;
    /**
     * Screen positions read from igp/layout, one row per POS_ constant holding x then y; rows up
     * to 22 are read, so the file needs at least 23 rows of two numbers.
     */
    private static int[][] layout;
    private static String version = "2.4";
    private static int DEFAULT;
    private static int EDGE_PADDING;
    private static boolean[] blackBackground;
    /**
     * Indices into layers; only slots below 10 exist, since loadPart sizes the array as
     * SLOT_SOFTBAR_RIGHT_ICON + 1.
     */
    private static int SLOT_BKG;
    private static int SLOT_BKGFRAME;
    private static int SLOT_BULLETS;
    private static int SLOT_SOFTBAR_LEFT_ICON;
    private static int SLOT_SOFTBAR_RIGHT_ICON;
    private static int SLOT_POINTER;
    private static int SLOT_ARROWS;
    private static int SLOT_POINTER_CURSOR_LEFT;
    private static int SLOT_POINTER_CURSOR_RIGHT;
    private static int SLOT_MAP_FRAMES;
    private static int SLOT_POINTER_CURSOR_TOP;
    private static int SLOT_SPECIAL_ICON_A;
    private static int SLOT_SPECIAL_ICON_B;
    private static int SLOT_SPECIAL_ICON_C;
    /**
     * Row indices into layout, one per screen element.
     */
    private static int POS_TITLE;
    private static int POS_SUBTITLE;
    private static int POS_TAB_LEFT;
    private static int POS_TAB_RIGHT;
    private static int POS_TAB_LEFT_TEXT;
    private static int POS_TAB_RIGHT_TEXT;
    private static int POS_HEADER;
    private static int POS_PAGE_IMAGE;
    private static int POS_TEXT;
    private static int POS_ARROW_LEFT;
    private static int POS_ARROW_RIGHT;
    private static int POS_BACK;
    private static int POS_PAGE_ICON;
    private static int POS_DECOR_LEFT;
    private static int POS_DECOR_RIGHT;
    private static int POS_RESERVED_15;
    private static int POS_RESERVED_16;
    private static int POS_SELECT;
    private static int POS_RESERVED_18;
    private static int POS_RESERVED_19;
    private static int POS_SELECT_TEXT;
    private static int POS_DESCRIPTION;
    private static int POS_TAB_ICON;
    private static int POS_RESERVED_24;
    private static int POS_RESERVED_25;
    private static String categoryCode;
    private static String langParam;
    private static boolean autoStart;
    /**
     * Codes from igp/languages; languageIndex picks one, and the codes "AR" and "FR" change how
     * drawHud lays out text.
     */
    private static String[] languageCodes;
    private static boolean urlPending;
    private static boolean ready;
    private static javax.microedition.lcdui.ItemStateListener listener;
    private static IgpScreen instance;
    /**
     * Cleared by action 26; update returns it, so false ends the screen.
     */
    private static boolean active;
    private static String titleID;
    private static boolean loaded;
    private static boolean finished;
    private static int lastTouchedIndex;
    /**
     * Only slot 1 is set (by update) and read: the page count of the current tab, which decides
     * whether the arrows show.
     */
    private static int[] itemCounts;
    private static boolean animating;
    /**
     * Code under the finger while it is pressed; drawHud uses 23 and 24 to light the pressed
     * arrow. A release clears it.
     */
    private static int pendingPointerAction;
    private static boolean needsRedraw;
    /**
     * buttonTouched and cancelTouched are set as a side effect of hitTestButton (select and back
     * button), arrowTouched by a swipe; all three pick frames in drawHud.
     */
    private static boolean buttonTouched;
    private static boolean arrowTouched;
    private static boolean cancelTouched;
    /**
     * Where the current touch began; -1 means no touch is in progress.
     */
    private static int touchStartX;
    private static int touchStartY;
    private static boolean exitRequested;
    private static boolean initialized;
    private static int firstMenuOption;
    private static int lastBackgroundIndex;
    /**
     * Next part for loadPart; loading ends once it passes progressMax.
     */
    private static int loadPhase;
    /**
     * First page of the first tab as chosen by enterIGP2; action 28 returns to it.
     */
    private static int selectedMode;
    // The promoted-games tables (asset igp/games): the first tab's pages are the promoted games,
    // then the other games; the second tab's pages come after them. By page: its type (6 a
    // promoted game, 7 and 8 the second tab's kinds, others a plain game) and its link.
    private static String promoTitle;
    private static String[] promoGames;
    private static String[] otherGames;
    private static byte[] promoFlags;
    private static int[] pageTypes;
    private static String[] pageUrls;

    static {
        new StringBuffer("IGP-Signature=").append(version).toString();
        DEFAULT = 0;
        EDGE_PADDING = 2;
        blackBackground = new boolean[1];
        SLOT_BKG = 0;
        SLOT_BKGFRAME = 1;
        SLOT_BULLETS = 4;
        SLOT_SOFTBAR_LEFT_ICON = 8;
        SLOT_SOFTBAR_RIGHT_ICON = 9;
        SLOT_POINTER = 10;
        SLOT_ARROWS = 11;
        SLOT_POINTER_CURSOR_LEFT = 14;
        SLOT_POINTER_CURSOR_RIGHT = 15;
        SLOT_MAP_FRAMES = 12;
        SLOT_POINTER_CURSOR_TOP = 13;
        SLOT_SPECIAL_ICON_A = 16;
        SLOT_SPECIAL_ICON_B = 17;
        SLOT_SPECIAL_ICON_C = 18;
        POS_TITLE = 0;
        POS_SUBTITLE = 1;
        POS_TAB_LEFT = 2;
        POS_TAB_RIGHT = 3;
        POS_TAB_LEFT_TEXT = 4;
        POS_TAB_RIGHT_TEXT = 5;
        POS_HEADER = 6;
        POS_PAGE_IMAGE = 7;
        POS_TEXT = 8;
        POS_ARROW_LEFT = 9;
        POS_ARROW_RIGHT = 10;
        POS_BACK = 11;
        POS_PAGE_ICON = 12;
        POS_DECOR_LEFT = 13;
        POS_DECOR_RIGHT = 14;
        POS_RESERVED_15 = 15;
        POS_RESERVED_16 = 16;
        POS_SELECT = 17;
        POS_RESERVED_18 = 18;
        POS_RESERVED_19 = 19;
        POS_SELECT_TEXT = 20;
        POS_DESCRIPTION = 21;
        POS_TAB_ICON = 22;
        POS_RESERVED_24 = 24;
        POS_RESERVED_25 = 25;
        categoryCode = "XXXX";
        new StringBuffer("&ctg=").append(categoryCode).toString();
        langParam = "&lg=";
        autoStart = false;
        languageCodes = new String[0];
        urlPending = false;
        ready = false;
        listener = null;
        instance = null;
        active = false;
        titleID = null;
        loaded = false;
        finished = false;
        lastTouchedIndex = -1;
        itemCounts = new int[2];
        animating = false;
        pendingPointerAction = 0;
        needsRedraw = false;
        buttonTouched = false;
        arrowTouched = false;
        cancelTouched = false;
        touchStartX = -1;
        touchStartY = -1;
        new Hashtable<>();
        exitRequested = false;
        initialized = false;
        firstMenuOption = -1;
        lastBackgroundIndex = -1;
        loadPhase = 0;
        selectedMode = 0;
    }

    /**
     * Width of a frame, or 0 while its sheet is not loaded, so hit tests and layout before loading
     * see empty areas.
     */
    private static int getLayerWidth(int index, int frame) {
        return layers != null && layers[index] != null ? layers[index].getFrameWidth(frame) : 0;
    }

    private static int getLayerHeight(int index, int frame) {
        return layers != null && layers[index] != null ? layers[index].getFrameHeight(frame) : 0;
    }

    /**
     * Ends a touch: queues the action under the release point, or a page turn for a swipe, then
     * clears all touch state so the next press starts a new gesture. Ignored during loading.
     */
    public static void onPointerReleased(int x, int y) {
        if (state != 0) {
            int action = hitTestButton(x, y);
            int sw = screenWidth;
            int sh = screenHeight;
            int bottomMargin = getLayerHeight(0, 10);
            int topMargin = getLayerHeight(0, 15);
            int arrowWidth = getLayerWidth(0, 6);
            int arrowHeight = getLayerHeight(0, 6);
            // A horizontal swipe that did not start on an arrow turns the page.
            if (Math.abs(touchStartX - x) > sw * 10 / 100 && y < sh - bottomMargin && y > topMargin
                    && (touchStartX >= arrowWidth || touchStartY <= layout[POS_ARROW_LEFT][1] || touchStartY >= layout[POS_ARROW_LEFT][1] + arrowHeight)
                    && (touchStartX <= sw - arrowWidth || touchStartY <= layout[POS_ARROW_RIGHT][1] || touchStartY >= layout[POS_ARROW_RIGHT][1] + arrowHeight)
                    && touchStartY >= topMargin && touchStartY <= sh - bottomMargin) {
                // Moving right (end x larger) turns back with 23; moving left goes forward with
                // 24. On a 480-wide screen a swipe needs over 48 px: starting at 300 and ending at
                // 200 gives 100, so 24.
                if (touchStartX - x < 0) {
                    action = 23;
                    arrowTouched = true;
                } else {
                    action = 24;
                    arrowTouched = true;
                }
            }
            // A swipe replaces the tapped action; 0 leaves any queued action in place.
            if (action != 0) {
                pendingAction = action;
                needsRedraw = true;
            }
            pendingPointerAction = 0;
            buttonTouched = false;
            cancelTouched = false;
            touchStartX = -1;
            touchStartY = -1;
        }
    }

    /**
     * Records the button under the finger so drawHud can show it pressed, and the gesture's start
     * point for swipe detection; hitTestButton may also set buttonTouched or cancelTouched.
     */
    public static void onPointerPressed(int x, int y) {
        if (state != 0) {
            int action = hitTestButton(x, y);
            if (action != 0) {
                pendingPointerAction = action;
            }
            // Only the first press after a reset stores the start, so repeated press events during
            // a drag keep the original point.
            if (touchStartX == -1 || touchStartY == -1) {
                touchStartX = x;
                touchStartY = y;
            }
        }
    }

    /**
     * Drops any queued action and pressed state, then presses again at the new point; the start
     * point is not reset, so a later release still measures the swipe from the first press.
     */
    public static void onPointerRestart(int x, int y) {
        if (state != 0) {
            pendingAction = 0;
            pendingPointerAction = 0;
            buttonTouched = false;
            cancelTouched = false;
            onPointerPressed(x, y);
        }
    }

    /**
     * Maps a point to an action code: 28 or 29 for the tab row, 23 or 24 for the arrows, 25 for
     * the select button or the page image, 26 for back, else 0. Negative points, loading (state 0)
     * and an inactive screen give 0. It also sets buttonTouched or cancelTouched, which the
     * release handler clears.
     */
    private static int hitTestButton(int x, int y) {
        int hit = 25;
        int sw = screenWidth;
        if (x >= 0 && y >= 0) {
            if (state != 0 && active) {
                // In the tab row the left half switches to the first tab only from a second-tab
                // page, and the right half to the second only from a first-tab page; a tap on the
                // current tab falls through to the tests below.
                if (y > layout[POS_TAB_LEFT][1] && y < layout[POS_TAB_LEFT][1] + getLayerHeight(0, 15)) {
                    if (x < sw >> 1) {
                        if (selectedIndex > promoGames.length + otherGames.length - 1) {
                            return 28;
                        }
                    } else if (selectedIndex < promoGames.length + otherGames.length) {
                        return 29;
                    }
                }
                // Same swing as drawHud's arrows, 1 to 5 px, so the hit area follows the drawn
                // arrow: at 240 ms, 240 / 80 % 8 = 3 and |3 - 4| + 1 = 2.
                int pendulumDx = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4) + 1;
                if (x > layout[POS_ARROW_LEFT][0] + pendulumDx && x < layout[POS_ARROW_LEFT][0] + getLayerWidth(0, 6) + pendulumDx
                        && y > layout[POS_ARROW_LEFT][1] && y < layout[POS_ARROW_LEFT][1] + getLayerHeight(0, 6)) {
                    hit = 23;
                } else if (x > layout[POS_ARROW_RIGHT][0] - pendulumDx && x < layout[POS_ARROW_RIGHT][0] + getLayerWidth(0, 4) - pendulumDx
                        && y > layout[POS_ARROW_RIGHT][1] && y < layout[POS_ARROW_RIGHT][1] + getLayerHeight(0, 4)) {
                    hit = 24;
                } else {
                    if (pageTypes[selectedIndex] != 7 && pageTypes[selectedIndex] != 8) {
                        if (x > layout[POS_SELECT][0] && x < layout[POS_SELECT][0] + getLayerWidth(0, 10)
                                && y > layout[POS_SELECT][1] && y < layout[POS_SELECT][1] + getLayerHeight(0, 10)) {
                            buttonTouched = true;
                            return hit;
                        }
                    } else if (x > layout[POS_SELECT][0] && x < layout[POS_SELECT][0] + getLayerWidth(0, 10)
                            && y > layout[POS_SELECT][1] && y < layout[POS_SELECT][1] + getLayerHeight(0, 10)) {
                        buttonTouched = true;
                        return hit;
                    }
                    // The back button; otherwise a tap counts only inside the page image, sized
                    // from frame 0 of sheet 1, and keeps the default 25.
                    if (x > layout[POS_BACK][0] && x < layout[POS_BACK][0] + getLayerWidth(0, 0)
                            && y > layout[POS_BACK][1] && y < layout[POS_BACK][1] + getLayerHeight(0, 0)) {
                        cancelTouched = true;
                        hit = 26;
                    } else {
                        int frameW = getLayerWidth(SLOT_BKGFRAME, 0);
                        int frameH = getLayerHeight(SLOT_BKGFRAME, 0);
                        if (x <= layout[POS_PAGE_IMAGE][0] || x >= frameW + layout[POS_PAGE_IMAGE][0]
                                || y <= layout[POS_PAGE_IMAGE][1] || y >= layout[POS_PAGE_IMAGE][1] + frameH) {
                            hit = 0;
                        }
                    }
                }
            } else {
                hit = 0;
            }
        } else {
            hit = 0;
        }
        return hit;
    }

    /**
     * Draws one frame for the current state, clipped to the screen. A pending link takes the whole
     * frame: it goes to MIDlet.platformRequest, the thread sleeps 200 ms, and the state is set to
     * 1 (4 if exitRequested) with nothing drawn.
     */
    public static void paint(Canvas g) {
        if (!exitRequested) {
            if (pendingUrl != null) {
                if (pendingUrl != null && pendingUrl.length() > 0) {
                    urlPending = false;
                    String purl = pendingUrl;
                    // Cleared before the request so a later frame does not launch it again, even
                    // if the request throws.
                    pendingUrl = null;
                    new StringBuffer("urlPlatformRequest = ").append(purl).toString();
                    try {
                        ((MIDlet) javax.microedition.midlet.c.aEQ).platformRequest(purl);
                        Thread.sleep(200L);
                    }
                    catch (Exception e) {
                    }
                    if (!exitRequested) {
                        state = 1;
                    }
                    else {
                        state = 4;
                    }
                }
            }
            else if (!exitRequested) {
                fillClipRect(g, 0, 0, screenWidth, screenHeight);
                switch (state) {
                    case 0: {
                        GLLib.setColor(0);
                        GLLib.fillRect(g, 0.0F, 0.0F, screenWidth, screenHeight);
                        int y = progressY;
                        // The bar spans three quarters of the width, centred: on a 240 px screen
                        // it is 180 wide starting at x 30.
                        int w = screenWidth * 3 / 4;
                        int progress = progressValue;
                        int max = progressMax;
                        // Progress above progressMax is capped, so the last loading step (5 of 4)
                        // draws a full bar.
                        int filled = progress > max ? max : progress;
                        int x = (screenWidth - w) / 2;
                        fillClipRect(g, x, 0, w + 2, screenHeight);
                        GLLib.setColor(0x00FFFFFF);
                        float top = y;
                        float width = w;
                        GLLib.fillRect(GLLib.graphics, x, top, width, 6.0F);
                        GLLib.fillRect(g, x, top, width, 6.0F);
                        GLLib.setColor(0x00000000);
                        y++;
                        float innerTop = y + 1;
                        GLLib.fillRect(g, x + 1 + 1, innerTop, w - 2 - 2, 3.0F);
                        // Red fill over the inner width w - 4, plus one pixel: with w 180 and
                        // progress 2 of 4, 2 * 176 / 4 + 1 = 89 px.
                        int free = filled * (w - 2 - 2) / max + 1;
                        GLLib.setColor(0x00ff0000);
                        GLLib.fillRect(g, x + 1 + 1, innerTop, free, 3.0F);
                        // A null or blank message is skipped; otherwise it is drawn in the MIDP
                        // font chosen by enterIGP2, just above the bar.
                        if (loadingMessage != null && !loadingMessage.trim().equals("")) {
                            GLLib.setColor(0x00ffffff);
                            GLLib.currentFont = font;
                            GLLib.drawString(loadingMessage, messageX, progressY - 5, 33);
                        }
                        break;
                    }
                    case 1:
                        drawHud(g);
                        if (System.currentTimeMillis() % 1000L <= 500L && (pendingPointerAction != 27 || buttonTouched) || selectedIndex == 0) {
                        }
                        break;
                    case 3: {
                        drawHud(g);
                        int h = screenHeight;
                        int w = screenWidth;
                        // A band from 40 % to 60 % of the height: with h 320, y is 128, so the
                        // outer band starts at 127 and is 320 - 254 = 66 tall, and the inner one
                        // starts at 128 and is 64 tall.
                        int y = h * 40 / 100;
                        int iw = getLayerWidth(0, 0) - 5;
                        fillColorRect(g, 0, y - 1, w, h - (y - 1 << 1), -1);
                        fillColorRect(g, 0, y, w, h - (y << 1), 0xF2E0BFDF);
                        GLLib.setColor(0x00FFFFFF);
                        float width = w;
                        // A strip along the bottom, as tall as frame 0 of sheet 0 less 5 px,
                        // filled twice so the first fill shows as a 1 px edge above the second.
                        GLLib.fillRect(g, 0.0F, h - (iw + 1), width, iw + 1);
                        GLLib.setColor(0xF2E0BFDF);
                        GLLib.fillRect(g, 0.0F, h - iw, width, iw);
                        textMode = 1;
                        drawWrappedText(getString(0), g, screenWidth, w >> 1, h >> 1, 3, true);
                        drawCursor(g);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws one frame of a sheet; unlike getLayerWidth it needs the sheet loaded, and state 1 is
     * only reached after loadPart has run for every sheet.
     */
    private static void drawLayer(Canvas g, int index, int frame, int x, int y) {
        layers[index].drawFrame(g, frame, x, y, 0);
    }

    private static void drawCenteredText(String str, Canvas g, int maxWidth, int x, int y, int anchor) {
        drawWrappedText(str, g, maxWidth, x, y, anchor, 10, false);
    }

    /**
     * Draws with the renderer chosen by rendererIndex in palette textMode: as one string, or, with
     * wrap, broken by layoutText to maxWidth and drawn line by line.
     */
    private static void drawWrappedText(String str, Canvas g, int maxWidth, int x, int y, int anchor, int lineHeight, boolean wrap) {
        if (!wrap) {
            if (rendererIndex == 0) {
                primaryRenderer.setAllPalettes(textMode);
                primaryRenderer.drawString(g, str, x, y, anchor);
            }
            else {
                secondaryRenderer.setAllPalettes(textMode);
                secondaryRenderer.drawString(g, str, x, y, anchor);
            }
        }
        else {
            if (rendererIndex == 0) {
                primaryRenderer.setAllPalettes(textMode);
                short[] lines = primaryRenderer.layoutText(str, maxWidth, false);
                primaryRenderer.drawWrappedText(g, str, lines, x, y, 0, 10, anchor, -1);
            }
            else {
                secondaryRenderer.setAllPalettes(textMode);
                short[] lines = secondaryRenderer.layoutText(str, maxWidth, false);
                secondaryRenderer.drawWrappedText(g, str, lines, x, y, 0, 10, anchor, -1);
            }
        }
    }

    private static void drawWrappedText(String str, Canvas g, int maxWidth, int x, int y, int anchor, boolean wrap) {
        drawWrappedText(str, g, maxWidth, x, y, anchor, 10, wrap);
    }

    /**
     * Runs GLLib.processTextBuffer over a copy of the text's characters and returns the result as
     * a new string; getString applies it to every text when the language is "AR".
     */
    public static String transformChars(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        GLLib.processTextBuffer(chars, chars.length, false, true);
        return String.valueOf(chars);
    }

    /**
     * Draws a whole page: white background, header, the title, subtitle and image for the page's
     * type, tab frames, the select button with icon and label, tab labels, the arrows when the tab
     * has more than one page, and the back button. Reads selectedIndex, labelIndex and itemCounts
     * from the last update, and leaves textMode and rendererIndex changed.
     */
    private static void drawHud(Canvas g) {
        int sw = screenWidth;
        int sh = screenHeight;
        if (selectedIndex != 0) {
            titleX = layout[POS_TEXT][0];
            titleY = layout[POS_TEXT][1];
        }
        else {
            titleX = layout[POS_TEXT][0];
            int iconHeight = getLayerHeight(SLOT_SOFTBAR_RIGHT_ICON, 0);
            int frameHeight = getLayerHeight(SLOT_BKGFRAME, 0);
            int pageY = layout[POS_PAGE_IMAGE][1];
            titleY = iconHeight + ((frameHeight - iconHeight) / 2 + pageY);
        }

        GLLib.setColor(0x00ffffff);
        if (blackBackground[0])
            GLLib.setColor(0);
        GLLib.setColor(0x00ffffff);
        GLLib.fillRect(g, 0.0f, 0.0f, sw, sh);
        int titleTextX = layout[0][0];
        int titleTextY = layout[0][1];
        int subtitleX = layout[POS_SUBTITLE][0];
        int subtitleY = layout[POS_SUBTITLE][1];
        int pageX = layout[POS_PAGE_IMAGE][0];
        int pageY = layout[POS_PAGE_IMAGE][1];
        int pageIconX = layout[POS_PAGE_ICON][0];
        int pageIconY = layout[POS_PAGE_ICON][1];
        int headerX = layout[POS_HEADER][0];
        int headerY = layout[POS_HEADER][1];
        int decorLeftX = layout[POS_DECOR_LEFT][0];
        int decorLeftY = layout[POS_DECOR_LEFT][1];
        int decorRightX = layout[POS_DECOR_RIGHT][0];
        int decorRightY = layout[POS_DECOR_RIGHT][1];
        int descriptionX = layout[POS_DESCRIPTION][0];
        int descriptionY = layout[POS_DESCRIPTION][1];
        int tabIconY = layout[POS_TAB_ICON][1];
        drawLayer(g, 0, 9, headerX, headerY);
        textMode = 1;
        rendererIndex = 0;
        // Type 6, a promoted game, has its own subtitle, its image in sheet 4 + index and a
        // description in the second font; its index must stay below 6 for that sheet to exist.
        if (pageTypes[selectedIndex] == 6) {
            // A title text of "0" means no title is drawn.
            if (!promoTitle.equals("0")) {
                // For Arabic on 640 or 800 by 480 screens the title's line spacing is widened to
                // 10, then set back to 3; rendererIndex is 0 here, so only the first renderer
                // changes.
                if (languageCodes[languageIndex].equals("AR") && (sw == 640 || sw == 800) && sh == 480) {
                    if (rendererIndex == 0)
                        primaryRenderer.lineSpacing = 10;
                    else
                        secondaryRenderer.lineSpacing = 10;
                }
                drawCenteredText(promoTitle, g, sw, titleTextX, titleTextY, 3);
                if (languageCodes[languageIndex].equals("AR") && (sw == 640 || sw == 800) && sh == 480) {
                    if (rendererIndex == 0)
                        primaryRenderer.lineSpacing = 3;
                    else
                        secondaryRenderer.lineSpacing = 3;
                }
            }
            drawCenteredText(getString(labelIndex), g, sw, subtitleX, subtitleY, 3);
            drawLayer(g, SLOT_BULLETS + selectedIndex, 0, pageX, pageY);
            drawLayer(g, 0, 8, pageIconX, pageIconY);
            int savedRenderer = rendererIndex;
            rendererIndex = 1;
            // In landscape the description gets half the width left beside the select button: sw
            // 480, padding 2 and a 100 px button give (480 - 2 - 100) >> 1 = 189, then 188 after
            // the minus one; in portrait it gets the full width.
            int halfWidth = sw - EDGE_PADDING - getLayerWidth(0, 10) >> 1;
            int maxWidth = sh > sw ? sw : halfWidth;
            drawWrappedText(getString(0), g, maxWidth - 1, descriptionX, descriptionY, 3, true);
            rendererIndex = savedRenderer;
        }
        else if (pageTypes[selectedIndex] == 7) {
            if (!promoTitle.equals("0")) {
                if (languageCodes[languageIndex].equals("AR") && (sw == 640 || sw == 800) && sh == 480) {
                    if (rendererIndex == 0)
                        primaryRenderer.lineSpacing = 10;
                    else
                        secondaryRenderer.lineSpacing = 10;
                }
                drawCenteredText(promoTitle, g, sw, titleTextX, titleTextY, 3);
                if (languageCodes[languageIndex].equals("AR") && (sw == 640 || sw == 800) && sh == 480) {
                    if (rendererIndex == 0)
                        primaryRenderer.lineSpacing = 3;
                    else
                        secondaryRenderer.lineSpacing = 3;
                }
            }
            drawCenteredText(getString(0), g, sw, subtitleX, subtitleY, 3);
            // Second-tab pages show fixed images whatever their index: sheet 8 for type 7 here,
            // sheet 9 for type 8 below.
            drawLayer(g, SLOT_SOFTBAR_LEFT_ICON, 0, pageX, pageY);
        }
        else if (pageTypes[selectedIndex] == 8) {
            drawCenteredText(getString(0), g, sw, titleTextX, titleTextY, 3);
            drawCenteredText(getString(0), g, sw * 3 / 4, subtitleX, subtitleY, 3);
            drawLayer(g, SLOT_SOFTBAR_RIGHT_ICON, 0, pageX, pageY);
        }
        else {
            textMode = 1;
            drawCenteredText(getString(0), g, sw, titleTextX, titleTextY, 3);
            drawCenteredText(getString(labelIndex), g, sw * 3 / 4, subtitleX, subtitleY, 3);
            // Any other type shows sheet 1 + index, so such pages need an index below 9.
            drawLayer(g, SLOT_BKGFRAME + selectedIndex, 0, pageX, pageY);
        }
        drawLayer(g, 0, 2, decorLeftX, decorLeftY);
        drawLayer(g, 0, 3, decorRightX, decorRightY);
        int tabLeftX = layout[POS_TAB_LEFT][0];
        int tabLeftY = layout[POS_TAB_LEFT][1];
        int tabRightX = layout[POS_TAB_RIGHT][0];
        int tabRightY = layout[POS_TAB_RIGHT][1];
        int selectX = layout[POS_SELECT][0];
        int selectY = layout[POS_SELECT][1];
        int leftTextX = layout[POS_TAB_LEFT_TEXT][0];
        int leftTextY = layout[POS_TAB_LEFT_TEXT][1];
        int rightTextX = layout[POS_TAB_RIGHT_TEXT][0];
        int rightTextY = layout[POS_TAB_RIGHT_TEXT][1];
        int selectTextX = layout[POS_SELECT_TEXT][0];
        int selectTextY = layout[POS_SELECT_TEXT][1];
        // Pages of type 7 or 8 use the second pair of tab frames (15 and 18 in the base set),
        // other pages the first pair (16 and 17), which marks the current tab; hitTestButton
        // decides the tab by index instead, so the two agree only while types 7 and 8 stay on
        // second-tab pages. 240 by 320 and 480 by 854 screens use frames 16 higher, and screens
        // wider than 800 and at least 480 tall use frames 27 higher.
        if (pageTypes[selectedIndex] != 7 && pageTypes[selectedIndex] != 8) {
            int rightFrame = 17;
            int leftFrame = 16;
            if (sw == 240 && sh == 320 || sw == 480 && sh == 854) {
                rightFrame = 33;
                leftFrame = 32;
            }
            if (sw > 800 && sh >= 480) {
                rightFrame = 44;
                leftFrame = 43;
            }
            drawLayer(g, 0, rightFrame, tabRightX, tabRightY);
            drawLayer(g, 0, leftFrame, tabLeftX, tabLeftY);
        }
        else {
            int leftFrame = 15;
            int rightFrame = 18;
            if (sw == 240 && sh == 320 || sw == 480 && sh == 854) {
                leftFrame = 31;
                rightFrame = 34;
            }
            if (sw > 800 && sh >= 480) {
                leftFrame = 42;
                rightFrame = 45;
            }
            drawLayer(g, 0, leftFrame, tabLeftX, tabLeftY);
            drawLayer(g, 0, rightFrame, tabRightX, tabRightY);
        }
        int iconWidth = getLayerWidth(0, 19);
        int buttonWidth = getLayerWidth(0, 10);
        int buttonHeight = getLayerHeight(0, 10);
        // Frame 11 while pressed, 13 otherwise; a pressed button also draws its label in palette
        // 1.
        drawLayer(g, 0, buttonTouched ? 11 : 13, selectX, selectY);
        textMode = 0;
        if (buttonTouched) {
            textMode = 1;
        }
        // The label is laid out to the button width less the icon and a 4 px gap; when the first
        // entry of the layout exceeds 1 the label is wrapped, and its width is taken as that space
        // less another 4 px.
        short[] lines = primaryRenderer.layoutText(getString(0), buttonWidth - iconWidth - 4, false);
        textWidth = SpriteSheet.getLineWidth(lines, 0);
        if (lines[0] > 1) {
            textWidth = buttonWidth - iconWidth - 8;
        }
        // Centres icon plus label in the button: button 120, icon 20 and label 60 give spare 36
        // and offset 18, so the icon starts 42 px left of the button's centre; a label too wide
        // gives offset 0.
        int spare = buttonWidth - (textWidth + iconWidth + 4);
        int offset;
        if (spare < 0) {
            offset = 0;
        }
        else {
            offset = spare >> 1;
        }
        int iconX = selectTextX - (buttonWidth >> 1) + offset;
        // Vertically centred on the button: its top plus half its height, less half the icon's
        // height.
        drawLayer(g, 0, 19, iconX, (buttonHeight >> 1) + selectY - (getLayerHeight(0, 19) >> 1));
        // Arabic on 320 by 240 screens tightens the label's line spacing to 2, restored to 3
        // below.
        if (languageCodes[languageIndex].equals("AR") && sw == 320 && sh == 240) {
            if (rendererIndex == 0)
                primaryRenderer.lineSpacing = 2;
            else
                secondaryRenderer.lineSpacing = 2;
        }
        if (lines[0] > 1) {
            drawWrappedText(getString(0), g, buttonWidth - iconWidth - 4, (iconWidth >> 1) + selectTextX + 4, selectTextY - 2, 3, true);
        }
        else {
            // A single line starts 2 px past the icon's right edge.
            drawCenteredText(getString(0), g, sw, offset + (selectTextX - (buttonWidth >> 1)) + iconWidth + 2, selectTextY - 2, 6);
        }
        if (languageCodes[languageIndex].equals("AR") && sw == 320 && sh == 240) {
            if (rendererIndex == 0)
                primaryRenderer.lineSpacing = 3;
            else
                secondaryRenderer.lineSpacing = 3;
        }

        textMode = 0;
        drawCenteredText(getString(0), g, sw, leftTextX, leftTextY, 3);
        drawCenteredText(getString(0), g, sw, rightTextX, rightTextY, 3);
        // Measures the right tab's label to place its icon; for "FR" a trailing space is measured
        // too, which widens the gap.
        textWidth = SpriteSheet.getLineWidth(languageCodes[languageIndex].equals("FR")
                ? primaryRenderer.layoutText(new StringBuffer().append(getString(0)).append(" ").toString(), sw, false)
                : primaryRenderer.layoutText(getString(0), sw, false), 0);
        int iconGap;
        if (languageCodes[languageIndex].equals("AR")) {
            if (sh >= 720) {
                iconGap = 12;
            }
            else {
                iconGap = 6;
            }
        }
        else {
            iconGap = 3;
        }

        // Arabic places the icon at the label's left end minus the gap, other languages at its
        // right end plus the gap: rightTextX 360, width 80 and gap 3 give 360 + 40 + 3 = 403.
        if (languageCodes[languageIndex].equals("AR")) {
            drawLayer(g, 0, 29, rightTextX - (textWidth >> 1) - iconGap, tabIconY);
        }
        else {
            drawLayer(g, 0, 29, iconGap + ((textWidth >> 1) + rightTextX), tabIconY);
        }

        // Slot 1 holds the current tab's page count, set by update.
        int countIndex = selectedIndex >= 0 ? 1 : 0;
        if (itemCounts[countIndex] > 1) {
            // Swing of 0 to 4 px over a 640 ms cycle, plus 1; both arrows move toward the centre
            // by it.
            int swing = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
            int leftFrame = 6;
            int rightFrame = 4;
            int pendulumDx = swing + 1;
            int leftArrowX = layout[POS_ARROW_LEFT][0];
            int leftArrowY = layout[POS_ARROW_LEFT][1];
            int rightArrowX = layout[POS_ARROW_RIGHT][0];
            int rightArrowY = layout[POS_ARROW_RIGHT][1];
            // A highlight comes from a page turn in update or from a press still on the arrow, and
            // the lit frames 7 and 5 are not used after a swipe. A single highlight adds one per
            // frame, so it lasts five frames before being cleared.
            if (leftHighlight || pendingPointerAction == 23) {
                if (!arrowTouched) {
                    leftFrame = 7;
                }
                ++blinkCount;
            }
            if (rightHighlight || pendingPointerAction == 24) {
                if (!arrowTouched) {
                    rightFrame = 5;
                }
                ++blinkCount;
            }
            drawLayer(g, 0, leftFrame, leftArrowX + pendulumDx, leftArrowY);
            drawLayer(g, 0, rightFrame, rightArrowX - pendulumDx, rightArrowY);
            if (blinkCount > 4) {
                leftHighlight = false;
                rightHighlight = false;
                blinkCount = 0;
                arrowTouched = false;
            }
        }

        drawCursor(g);
    }

    // Sets the clip rectangle; the y argument is not used.
    private static void fillClipRect(Canvas g, int x, int y, int w, int h) {
        GLLib.setClip(Math.max(x, 0), Math.max(0, 0), Math.min(w, screenWidth), Math.min(h, screenHeight));
    }

    /**
     * Returns true for every key in every state.
     */
    public static boolean isKeyAccepted(final int cKey) {
        if (exitRequested) {
        }
        return true;
    }

    /**
     * Draws the back button at POS_BACK, frame 1 while a touch is on it, else frame 0.
     */
    private static void drawCursor(Canvas g) {
        int x = layout[POS_BACK][0];
        int y = layout[POS_BACK][1];
        int frame = !cancelTouched ? 0 : 1;
        drawLayer(g, 0, frame, x, y);
    }

    /**
     * Index of the first promoted game with a nonzero flag, or -1; promoFlags needs at least as
     * many entries as promoGames.
     */
    private static int findFirstSetIndex() {
        for (int i = 0; i < promoGames.length; i++) {
            if (promoFlags[i] != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops queued and pressed input, highlights and the touch start, and asks for a redraw;
     * enterIGP2 and setPaused call it so a gesture cut off midway leaves nothing behind.
     */
    private static void resetInput() {
        pendingAction = 0;
        pendingPointerAction = 0;
        needsRedraw = true;
        buttonTouched = false;
        cancelTouched = false;
        blinkCount = 0;
        leftHighlight = false;
        rightHighlight = false;
        touchStartX = -1;
        touchStartY = -1;
    }

    // Fills a rectangle with one ARGB colour; the x argument is not used.
    private static void fillColorRect(Canvas g, int x, int y, int w, int h, int color) {
        // A full w by h pixel array is built on each call, e.g. 240 by 66 is 15,840 ints, and
        // drawn at x 0 with row length w.
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }
        GLLib.drawRGB(g, pixels, 0, w, 0, y, w, h, true, 0);
    }

    /**
     * Text by index from igp/texts; the file needs entry 0 plus one per page, since labelIndex
     * reaches pageTypes.length.
     */
    private static String getString(final int n) {
        String s = new StringBuffer().append(texts[n]).toString();
        return languageCodes[languageIndex].equals("AR") ? transformChars(s) : s;
    }

    /**
     * Resets the screen into loading: state 0, input cleared, language and message set, progress
     * at -1, the first page chosen and a MIDP font picked by screen size. Also makes sure the
     * record store "igp19" exists.
     */
    public static void enterIGP2(final String text, final int language) {
        new StringBuffer("enterIGP(loadingMsg = ").append(text).append(", appLanguage = ").append(language).append(" (").append(languageCodes[language]).append(")").toString();
        loadPhase = 0;
        state = 0;
        resetInput();
        exitRequested = false;
        // Language, message and font are set only for an index within languageCodes.
        if (language >= 0 && language < languageCodes.length) {
            languageIndex = language > languageCodes.length ? 0 : language;
            // Removes the first vertical bar (char 124): "Load|ing" becomes "Loading"; a bar at
            // position 0 is kept.
            if (text.indexOf(124) > 0) {
                loadingMessage = new StringBuffer().append(text.substring(0, text.indexOf(124))).append(text.substring(text.indexOf(124) + 1)).toString();
            }
            else {
                loadingMessage = text;
            }
            progressValue = -1;
            state = 0;
            previousState = -1;
            selectedIndex = 0;
            active = true;
            // Small system font when both sides are under 480 px, large otherwise (MIDP size
            // constants 8 and 16).
            if (screenWidth < 480 && screenHeight < 480) {
                font = Font.getFont(0, 0, 8);
            }
            else {
                font = Font.getFont(0, 0, 16);
            }
        }
        // Four load parts; update leaves loading once loadPhase passes this.
        progressMax = 4;
        // Overwrites the 0 set above. It stays 0 when no entry is set.
        int firstSet = findFirstSetIndex();
        selectedMode = selectedIndex = firstSet >= 0 ? firstSet : 0;

        // Opening without create throws when the store is missing, so the second call creates it;
        // the store is closed at once either way, and failures in both calls are ignored.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("igp19", false);
        }
        catch (Exception e) {
            try {
                store = RecordStore.openRecordStore("igp19", true);
            }
            catch (Exception e1) {
            }
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Pausing moves loading (state 0) or state 2 to state 5 and remembers it; state 1 stays as it
     * is, and input is reset in every case. While in 5 update does nothing, so loading halts;
     * resuming restores the saved state with progress at -1 until the next update.
     */
    public static void setPaused(final boolean paused) {
        if (paused) {
            if (state == 0 || state == 2) {
                previousState = state;
                state = 5;
            }
            resetInput();
        }
        else if (state == 5) {
            state = previousState;
            progressValue = -1;
        }
    }

    @Override
    public final void itemStateChanged(javax.microedition.lcdui.Item item) {
    }

    @Override
    public final void run() {
        new StringBuffer("Thread.activeCount() = ").append(Thread.activeCount()).toString();
    }

    /**
     * Loads the texts, the layout, the language codes and the promoted-games tables (assets
     * igp/), then enters the screen in the language, a code such as "en" (the first if unlisted).
     */
    static void open(String loadingText, String language) {
        try {
            texts = readLines("texts");
            languageCodes = readLines("languages");
            // Each layout line becomes one row of comma-separated numbers, indexed by the POS_
            // constants.
            String[] rows = readLines("layout");
            layout = new int[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                layout[i] = parseInts(rows[i]);
            }
            // igp/games is read as a Properties file from UTF-8 text; every key used below must be
            // present, since a missing one gives null and the split or parse throws
            // NullPointerException, which the IOException handler does not catch.
            Properties games = new Properties();
            games.load(new StringReader(new String(readAsset("games"), "UTF-8")));
            promoTitle = games.getProperty("promoTitle");
            promoGames = games.getProperty("promoGames").split(",");
            otherGames = games.getProperty("otherGames").split(",");
            int[] flags = parseInts(games.getProperty("promoFlags"));
            promoFlags = new byte[flags.length];
            for (int i = 0; i < flags.length; i++) {
                promoFlags[i] = (byte) flags[i];
            }
            pageTypes = parseInts(games.getProperty("pageTypes"));
            pageUrls = games.getProperty("pageUrls").split(",");
        }
        catch (IOException e) {
            GLLib.reportException();
        }
        screenWidth = GLLib.getScreenWidth();
        screenHeight = GLLib.getScreenHeight();
        // Bar and loading message are centred on the screen.
        progressY = screenHeight / 2;
        messageX = screenWidth / 2;
        int index = 0;
        // Case-insensitive match; the loop does not stop early, so with duplicate codes the last
        // one wins, and no match keeps index 0.
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equalsIgnoreCase(language)) {
                index = i;
            }
        }
        enterIGP2(loadingText, index);
    }

    /**
     * One frame, before its paint: while loading (state 0) the next part loads and the bar fills;
     * on a page (state 1) the action the last touch queued is carried out. False once the back
     * button has left the screen.
     */
    static boolean update() {
        int firstTab = promoGames.length + otherGames.length;
        // Loading takes five calls: parts 0 to 3 load, part 4 does nothing, and after it loadPhase
        // 5 exceeds progressMax 4, so the pages start with every sheet and font ready.
        if (state == 0) {
            loadPart(loadPhase);
            progressValue = ++loadPhase;
            if (loadPhase > progressMax) {
                state = 1;
            }
        }
        else if (state == 1 && pendingAction != 0) {
            // Page turns wrap within the current tab, from 0 to firstTab - 1 or from firstTab to
            // the end. With 3 first-tab pages and 5 in all, 23 on page 0 goes to 2, and 24 on page
            // 4 goes back to 3.
            int start = selectedIndex < firstTab ? 0 : firstTab;
            int end = selectedIndex < firstTab ? firstTab : pageTypes.length;
            switch (pendingAction) {
                case 23:
                    selectedIndex = selectedIndex > start ? selectedIndex - 1 : end - 1;
                    leftHighlight = true;
                    break;
                case 24:
                    selectedIndex = selectedIndex < end - 1 ? selectedIndex + 1 : start;
                    rightHighlight = true;
                    break;
                case 25:
                    // The link is the page's URL plus the category and the current language code
                    // as query parameters; paint sends it in the next frame.
                    pendingUrl = new StringBuffer(pageUrls[selectedIndex]).append("&ctg=").append(categoryCode)
                            .append(langParam).append(languageCodes[languageIndex]).toString();
                    urlPending = true;
                    break;
                case 26:
                    active = false;
                    break;
                case 28:
                    selectedIndex = selectedMode;
                    break;
                case 29:
                    selectedIndex = firstTab;
                    break;
                default:
                    break;
            }
            pendingAction = 0;
        }
        // The arrows show while the page's tab has more than one page; the subtitle of a page is
        // its own text, after the shared one
        itemCounts[1] = selectedIndex < firstTab ? firstTab : pageTypes.length - firstTab;
        labelIndex = selectedIndex + 1;
        return active;
    }

    // The parts loaded behind the bar, one a frame: the UI frames, the page images, the two fonts
    private static void loadPart(int part) {
        if (part == 0) {
            // Ten slots, 0 to SLOT_SOFTBAR_RIGHT_ICON; sheet indices used for page images must
            // stay below this.
            layers = new SpriteSheet[SLOT_SOFTBAR_RIGHT_ICON + 1];
            layers[0] = Game.loadSprite("igp/layers", 0);
        }
        else if (part == 1) {
            for (int i = 1; i < layers.length; i++) {
                layers[i] = Game.loadSprite("igp/layers", i);
            }
        }
        else if (part == 2 || part == 3) {
            // Font sheets 0 and 1 of igp/fonts, each given the ASCII character map.
            SpriteSheet renderer = Game.loadSprite("igp/fonts", part - 2);
            renderer.setCharMap(Game.asciiCharMap());
            if (part == 2) {
                primaryRenderer = renderer;
            }
            else {
                secondaryRenderer = renderer;
            }
        }
    }

    /**
     * Reads a whole asset under igp/ and closes the stream even when reading fails; a missing
     * asset throws IOException from open.
     */
    private static byte[] readAsset(String name) throws IOException {
        InputStream in = javax.microedition.midlet.c.aEQ.getAssets().open("igp/" + name);
        try {
            return GLLib.readAll(in);
        }
        finally {
            in.close();
        }
    }

    /**
     * The whole text is trimmed first, so leading and trailing blank lines are dropped; lines are
     * split on "\n" only, so a "\r" before an inner line break stays in that line.
     */
    private static String[] readLines(String name) throws IOException {
        return new String(readAsset(name), "UTF-8").trim().split("\n");
    }

    // "1, 2,3" gives {1, 2, 3}
    private static int[] parseInts(String list) {
        // Items are trimmed, but an empty or non-numeric item throws NumberFormatException; split
        // drops trailing empty items, so "1,2," gives {1, 2}.
        String[] items = list.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }
}
