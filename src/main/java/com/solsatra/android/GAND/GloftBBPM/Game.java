package com.solsatra.android.GAND.GloftBBPM;

/**
 * The game the frame loop drives: one update and one paint a frame.
 */
public final class Game extends GLLib {
    /** Sprite sheets by the ids the game asks for: 28 bubbles, 38 pops, 4 the score font, ... */
    static SpriteSheet[] sprites = new SpriteSheet[120];
    /** The HUD's bitmap fonts, 1 and 2. */
    static SpriteSheet[] fonts = new SpriteSheet[3];
    // The resources the game loads at its start, by pack: sprite sheets (0 is the background's
    // tiles), fonts and sounds
    private static final int[] SPRITE_IDS = { 0, 4, 28, 30, 38, 40, 42, 107, 111, 117 };
    private static final int[] FONT_IDS = { 1, 2 };
    private static final int[] SOUND_IDS = { 12, 13, 14, 16, 19, 20, 31, 33, 34, 40, 48, 50, 51, 59, 63, 64 };
    /** Side of a background tile, in pixels. */
    private static final int TILE = 40;
    private static boolean loaded;
    // The next bubble waiting in the launcher, bouncing
    private static CooldownTimers nextBubble;
    /** True while the more-games screen is open: it takes the frames, the touches and back. */
    private static boolean moreGames;

    /** Advances the game by GLLib.frameTime milliseconds. */
    void update() {
        if (moreGames) {
            moreGames = IgpScreen.update();
            return;
        }
        if (!loaded) {
            load();
        }
        nextBubble.advanceFrame(frameTime);
    }

    /** Paints the frame through GLLib into GLLib.graphics. */
    void paint() {
        if (moreGames) {
            IgpScreen.paint(graphics);
            return;
        }
        if (!loaded) {
            return;
        }
        // Until the play comes: the level's background, its start message and the launcher
        CooldownTimers.drawLayer(graphics, 0, 0, 0);
        int w = getScreenWidth();
        sprites[4].drawMultilineStringAlpha(graphics, getText(R.string.GAME_READY), w / 2, 300, 3, 150);
        SpriteSheet hint = fonts[2];
        short[] lines = hint.layoutText(getText(R.string.GAME_HINT), w - 80, false);
        hint.drawWrappedText(graphics, getText(R.string.GAME_HINT), lines, w / 2, 420, 0, -1, 3, 0);
        fonts[1].setAllPalettes(1);
        fonts[1].drawString(graphics, getText(R.string.GAME_SCORE) + " 0", 20, 20, 20);
        fonts[1].setAllPalettes(0);
        nextBubble.draw();
        for (int kind = 1; kind < 4; kind++) {
            sprites[28].drawFrame(graphics, kind, w / 2 + kind * 44, 740, 0);
        }
    }

    /** Opens the more-games screen (the host menu's item) in the game's language. */
    static void openMoreGames() {
        IgpScreen.open(getText(R.string.loading), GameModel.language);
        moreGames = true;
    }

    /** A touch of the game view (a MotionEvent action); false when the game has no use for it. */
    static boolean touch(int action, int x, int y) {
        if (moreGames && action == android.view.MotionEvent.ACTION_DOWN) {
            IgpScreen.onPointerPressed(x, y);
        } else if (moreGames && action == android.view.MotionEvent.ACTION_UP) {
            IgpScreen.onPointerReleased(x, y);
        }
        return moreGames;
    }

    /** The back key: leaves the more-games screen; false when it is not open. */
    public static boolean back() {
        boolean open = moreGames;
        moreGames = false;
        return open;
    }

    private static String getText(int id) {
        return javax.microedition.midlet.c.aEQ.getString(id);
    }

    /** Loads the sprite sheets, fonts, sounds and the background layer, and starts the mixer. */
    static void load() {
        for (int id : SPRITE_IDS) {
            sprites[id] = loadSprite("sprites", id);
        }
        for (int id : FONT_IDS) {
            fonts[id] = loadSprite("fonts", id);
            fonts[id].setCharMap(asciiCharMap());
        }
        sprites[4].setCharMap(asciiCharMap());
        CooldownTimers.initialize(10);
        for (int id : SOUND_IDS) {
            // type 0: WAV
            CooldownTimers.loadSound(loadResource("sounds", id), 0, id);
        }
        // The map: width and height in tiles, a tile index each cell, then a flag byte each cell
        byte[] map = loadResource("maps", 0);
        int cells = readShort(map, 0) * readShort(map, 2);
        CooldownTimers.initTileMap(getScreenWidth(), getScreenHeight(), TILE, TILE);
        CooldownTimers.loadLayer(0, map, java.util.Arrays.copyOfRange(map, 4, 4 + cells * 2),
                java.util.Arrays.copyOfRange(map, 4 + cells * 2, 4 + cells * 3), sprites[0], false, 0, 0, 0);
        CooldownTimers.setViewOffset(0, 0, 0);
        nextBubble = new CooldownTimers(sprites[28], getScreenWidth() / 2, 740);
        nextBubble.setSequence(0, 0);
        loaded = true;
        // The level's loop, which the play fades out with stopSound(63, 500)
        CooldownTimers.playSound(63, 0, 100, 0, 500);
    }

    static SpriteSheet loadSprite(String pack, int id) {
        SpriteSheet sheet = new SpriteSheet();
        sheet.load(loadResource(pack, id), 0);
        return sheet;
    }

    /**
     * The char map of the font sheets: the glyphs of ' ' to '~' are frames 2 on, frame 1 stands
     * for any other character. Bucket b of 95 holds the code that is b modulo 95.
     */
    static int[] asciiCharMap() {
        int[] map = new int[1 + 95 * 2];
        map[0] = 95;
        for (int bucket = 0; bucket < 95; bucket++) {
            int code = bucket < 32 ? bucket + 95 : bucket;
            map[1 + bucket * 2] = code;
            map[2 + bucket * 2] = code - 30;
        }
        return map;
    }
}
