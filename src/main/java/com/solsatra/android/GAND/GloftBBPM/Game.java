package com.solsatra.android.GAND.GloftBBPM;

import android.os.Build;
import android.view.MotionEvent;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;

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

    // ---- Levels: one string a row, row 0 the top; '#' a locked bubble, '0'-'6' a colour, '*' a
    // bomb (kind 7), '-' a row clear (kind 9), '/' a slant clear (kind 8), '.' empty. Even rows
    // hold 12 cells, odd rows 11, set half a bubble right. The first string is the colours of the
    // first shots; after them the shots take the colours left on the board.
    private static final String[][] LEVELS = {
        { "01",
          "############",
          ".....0.....",
          "....101.....",
          "...1..1...." },
        { "2130",
          "############",
          "00112233445",
          "01*12-23344.",
          "...3..2....",
          "....4......." },
        { "405",
          "############",
          "40055114422",
          "4005/511442.",
          "66.3333.66.",
          "............" },
    };
    /** Where shots leave from. */
    static final int LAUNCH_X = 240;
    static final int LAUNCH_Y = 700;
    /** Game states: 0 play; a won or lost level shows its message this long before the next. */
    static final int STATE_PLAY = 0;
    static final int STATE_WON = 2;
    static final int STATE_LOST = 3;
    private static final int END_MS = 1500;

    // Level layout and rules (set at level start)
    static int groundY = 640;
    static int topLineY = 60;
    static int topBound = 60;
    static int visibleTop;
    static int visibleBottom = 800;
    static int warningLine = 574;
    static int dangerLine = 600 << 16;
    static int zoneLine1 = 300 << 16;
    static int zoneLine2 = 450 << 16;
    static int zoneLine3 = 560 << 16;
    static int leftWall = 10;
    static int rightWall = 10;
    static int contentWidth = 480;
    static int screenMargin = 10;
    static int spawnX = LAUNCH_X;
    static int spawnY = LAUNCH_Y;
    static int shotSpeed = 800;
    static int scorePerBubble = 10;
    static int popScore = 10;
    static int bonusScore = 100;
    static int debrisChance = 30;
    static int debrisChanceAfter = 10;
    static int driftMinSteps = 3;
    static int difficulty;
    static int[] saverLimit = new int[3];
    static int[] saverUsed = new int[3];
    static int saverType = -1;
    static int saverResult;
    static boolean saversDisabled;
    static int levelIndex;
    static int gameMode;
    static int stageMode;
    static int playMode;
    static int waveCount = 1;
    static int currentWave;
    static int targetWave = -1;
    /** Gates the first commit's trace strings; none is on. */
    static int debugFlags;
    static int clipMode;
    static int scrollMode = 1;
    static int scrollOffsetY;
    static int shakeOffset;
    static boolean tutorialActive;
    static boolean tutorialScoring;
    static boolean hasThirdSlot;
    static String deviceName = Build.MODEL;
    /** Layout values by (screen, element, field); screen 69 is the play screen. */
    static short[][][] layout = new short[70][][];
    static short[][] layerData = new short[0][];
    static int layerCount;

    // Play state
    static int gameState = STATE_PLAY;
    static StreamState[] boards = new StreamState[1];
    static Bubble heldBubble;
    static Bubble heldTarget;
    static Bubble escapedBubble;
    /** The shooter's colour, the one after it, and a third when hasThirdSlot. */
    static int nextColor;
    static int queueColor;
    static int thirdColor;
    static AnimationEffect nextColorEffect;
    static AnimationEffect queueColorEffect;
    static AnimationEffect thirdColorEffect;
    static CooldownTimers comboAnim;
    static int score;
    // The score as the level started: a lost level gives back what it earned
    private static int levelScore;
    static int bubblesPopped;
    static int bubblesPoppedTotal;
    static int matchCount;
    static int bestMatch;
    static int missedShots;
    static int bouncedShots;
    static int bouncePops;
    static int directPops;
    static int specialsUsed;
    static int starCount;
    static int escapedCount;
    static int debrisCount;
    static int driftSteps;
    static int groupSize;
    static int bonusCount;
    static int comboState;
    static boolean starHit;
    static boolean keyHit;
    static boolean bombExploded;
    static boolean bankShotAchieved;
    static boolean frozenVisible;
    static boolean belowWarningLine;
    static boolean nearGround;
    static boolean needsRedraw;
    static boolean hasShot;
    static boolean hintShown;
    static boolean stageHintShown;
    static boolean popsPaused;
    static boolean rebuildPending;
    static int dangerTimer;
    static int fallFrame;
    /** Rows (bit -row & 31) that hold board bubbles this frame. */
    static int occupiedMask;
    static boolean[] bonusFlags = new boolean[3];
    static int obstacleX;
    static int obstacleY;
    static int[] shadowTarget = new int[4];
    // The HUD's target and timer (no level here sets them)
    static boolean targetHudActive;
    static boolean timerHudActive;
    static boolean timerPaused;
    static boolean timerBlinkForced;
    static int timerStart;
    static long tickCount;
    static int targetId = -1;
    static int targetStage;
    static boolean targetHit;
    static boolean targetComplete;
    static boolean bonusFlash;

    // Events raised this frame, and those raised the frame before, which hasEvent reads
    private static final boolean[] raised = new boolean[128];
    private static final boolean[] events = new boolean[128];
    private static int levelTime;
    private static int stateTime;
    private static int shotsGiven;
    /** The shot in flight, or null. */
    private static Bubble shot;
    private static boolean aiming;
    private static boolean fireRequested;
    /** The aim, in getAngle's steps: 192 is straight up. */
    private static int aim = 192;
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
            AnimationEffect.initPool();
            startLevel(0);
        }
        tickCount += frameTime;
        levelTime += frameTime;
        stateTime += frameTime;
        System.arraycopy(raised, 0, events, 0, raised.length);
        Arrays.fill(raised, false);
        if (fireRequested && gameState == STATE_PLAY && shot == null) {
            fire();
        }
        fireRequested = false;
        Bubble.updateAll();
        AnimationEffect.updateAll();
        AnimationEffect.updateTimers();
        if (shot != null && (shot.slot != -1 || (shot.flags & 0x10000) != 0 || shot.moveTimer >= 0)) {
            shot = null;
        }
        if (raised[51] && gameState == STATE_PLAY) {
            endLevel(false);
        }
        if (gameState != STATE_PLAY && stateTime >= END_MS) {
            startLevel(gameState == STATE_WON ? (levelIndex + 1) % LEVELS.length : levelIndex);
        }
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
        CooldownTimers.drawLayer(graphics, 0, 0, 0);
        int w = getScreenWidth();
        int h = getScreenHeight();
        setColor(0x5D4037);
        fillRect(graphics, 0, 0, leftWall, h);
        fillRect(graphics, w - rightWall, 0, rightWall, h);
        setColor(0xE53935);
        fillRect(graphics, leftWall, groundY, w - leftWall - rightWall, 2);
        if (aiming && gameState == STATE_PLAY) {
            // The aim's guide: a dot every 30 px
            setColor(0xFFFFFF);
            for (int d = 40; d < 400; d += 30) {
                fillRect(graphics, LAUNCH_X + cos(aim) * d / 256 - 2, LAUNCH_Y + cos(quarterTurn - aim) * d / 256 - 2, 4, 4);
            }
        }
        Bubble.renderAll();
        for (int layer = 0; layer < 16; layer++) {
            AnimationEffect.drawLayer(layer);
        }
        fonts[1].setAllPalettes(1);
        fonts[1].drawString(graphics, getString(R.string.GAME_SCORE) + " " + score, 20, 20, 20);
        fonts[1].setAllPalettes(0);
        fonts[1].drawString(graphics, getString(R.string.GAME_LEVEL) + " " + (levelIndex + 1), w - 50, 20, 24);
        if (gameState != STATE_PLAY) {
            sprites[4].drawMultilineStringAlpha(graphics, getString(gameState == STATE_WON ? R.string.GAME_CLEARED : R.string.GAME_FAILED), w / 2, 260, 3, 150);
        } else if (levelTime < 1200) {
            sprites[4].drawMultilineStringAlpha(graphics, getString(R.string.GAME_READY), w / 2, 260, 3, 150);
        }
        if (gameState == STATE_PLAY && levelIndex == 0 && Bubble.shotCount == 0) {
            SpriteSheet hint = fonts[2];
            short[] lines = hint.layoutText(getString(R.string.GAME_HINT), w - 80, false);
            hint.drawWrappedText(graphics, getString(R.string.GAME_HINT), lines, w / 2, 420, 0, -1, 3, 0);
        }
    }

    /** Opens the more-games screen (the host menu's item) in the game's language. */
    static void openMoreGames() {
        IgpScreen.open(getString(R.string.loading), GameModel.language);
        moreGames = true;
    }

    /** A touch of the game view (a MotionEvent action): the more-games screen's while it is open. */
    static void touch(int action, int x, int y) {
        if (!moreGames) {
            onPointer(action, x, y);
        } else if (action == MotionEvent.ACTION_DOWN) {
            IgpScreen.onPointerPressed(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            IgpScreen.onPointerReleased(x, y);
        }
    }

    /** The back key: leaves the more-games screen; false when it is not open. */
    public static boolean back() {
        boolean open = moreGames;
        moreGames = false;
        return open;
    }

    /** A touch on the game: pressing and dragging aims, letting go fires. */
    static void onPointer(int action, int x, int y) {
        if (action == MotionEvent.ACTION_UP) {
            fireRequested = aiming;
            aiming = false;
            return;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            aiming = false;
            return;
        }
        // Only upward aims, at least 15 degrees off the horizontal
        int angle = getAngle(x - LAUNCH_X, y - LAUNCH_Y);
        if (angle >= 139 && angle <= 245) {
            aim = angle;
            aiming = true;
        }
    }

    /** Starts level index: a fresh board from its data, the shooter loaded, play on. */
    static void startLevel(int index) {
        levelIndex = index;
        AnimationEffect.clearAllLayers();
        Bubble.init();
        Bubble.resetAll();
        Bubble.computeBounds();
        layout[69] = new short[52][7];
        layout[69][4][3] = (short) topLineY;
        layout[69][7][2] = (short) getScreenWidth();
        layout[69][50][2] = (short) (getScreenWidth() / 2);
        layout[69][51][2] = 190;
        layout[69][51][3] = 700;
        layout[69][51][5] = 100;
        layout[69][51][6] = 40;
        contentWidth = getScreenWidth();
        if (gameState == STATE_LOST) {
            score = levelScore;
        }
        levelScore = score;
        currentWave = 0;
        dangerTimer = 0;
        shotsGiven = 0;
        levelTime = 0;
        shot = null;
        belowWarningLine = false;
        Arrays.fill(saverUsed, 0);
        Arrays.fill(raised, false);
        buildBoard();
        nextColor = nextShotColor();
        queueColor = nextShotColor();
        nextColorEffect = AnimationEffect.createSpriteEffect(sprites[28], 0, LAUNCH_X, LAUNCH_Y, nextColor, 0, 20, 14);
        queueColorEffect = AnimationEffect.createSpriteEffect(sprites[28], 0, LAUNCH_X - 70, LAUNCH_Y + 25, queueColor, 0, 20, 14);
        gameState = STATE_PLAY;
        PopupManager.getInstance().triggerEvent("start_mission", mission());
    }

    // Hangs the level's bubbles on board 0: cell j of data row r (rows[r + 1]) is at column
    // j + (r + 1) / 2, row -r
    private static void buildBoard() {
        String[] rows = LEVELS[levelIndex];
        for (int i = 1; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length(); j++) {
                char c = rows[i].charAt(j);
                int kind = c == '#' ? j % 7 : c == '*' ? 7 : c == '-' ? 9 : c == '/' ? 8 : c - '0';
                if (kind < 0 || kind > 9) {
                    continue;
                }
                Bubble b = Bubble.allocate();
                b.kind = kind;
                b.flags = c == '#' ? 1 : 0;
                placeBubble(b, 0, j + i / 2, -(i - 1));
                b.snapshotPosition();
                Bubble.createIcon(b);
            }
        }
        refreshBoard(0, false);
    }

    private static JsonObject mission() {
        JsonObject payload = new JsonObject();
        payload.put("mission", Integer.valueOf(levelIndex + 1));
        return payload;
    }

    // A level ends: won, or lost when its bubbles passed the ground; the next starts END_MS later
    private static void endLevel(boolean won) {
        gameState = won ? STATE_WON : STATE_LOST;
        stateTime = 0;
        aiming = false;
        JsonObject payload = mission();
        payload.put("success", Boolean.valueOf(won));
        PopupManager.getInstance().triggerEvent("finish_mission", payload);
        playSound(won ? 40 : 34);
    }

    /** The game leaves a level in play (the view closes). */
    static void abortLevel() {
        if (loaded && gameState == STATE_PLAY) {
            PopupManager.getInstance().triggerEvent("abort_mission", mission());
        }
    }

    // Fires the shooter's colour along the aim; the next colour moves up
    private static void fire() {
        Bubble b = Bubble.allocate();
        if (b == null) {
            return;
        }
        b.kind = nextColor;
        b.fixedX = LAUNCH_X << 16;
        b.fixedY = LAUNCH_Y << 16;
        b.velX = cos(aim) * shotSpeed << 8;
        b.velY = cos(quarterTurn - aim) * shotSpeed << 8;
        b.chooseDirection();
        b.snapshotPosition();
        Bubble.createIcon(b);
        Bubble.wallBounces = 0;
        shot = b;
        nextColor = queueColor;
        queueColor = nextShotColor();
        AnimationEffect.setAnimation(nextColorEffect, nextColor, 20);
        AnimationEffect.setAnimation(queueColorEffect, queueColor, 20);
        playSound(12);
    }

    // The level's listed shot colours first, then colours left on the board
    private static int nextShotColor() {
        String given = LEVELS[levelIndex][0];
        return shotsGiven < given.length() ? given.charAt(shotsGiven++) - '0' : randomColor();
    }

    // ---- The board ----

    static void resetBoards() {
        for (int i = 0; i < boards.length; i++) {
            boards[i] = new StreamState();
            boards[i].boardId = i;
            boards[i].originX = leftWall + 20 << 16;
            boards[i].originY = 100 << 16;
        }
    }

    static void clearBoards() {
        for (int i = 0; i < boards.length; i++) {
            for (Bubble[] column : boards[i].cells) {
                Arrays.fill(column, null);
            }
            boards[i].anchor = null;
            boards[i].frozenCount = 0;
            boards[i].matchesLeft = 0;
        }
    }

    /** Puts the bubble in a cell of a board and links it with its neighbours both ways. */
    static void placeBubble(Bubble b, int board, int col, int row) {
        StreamState s = boards[board];
        b.slot = board;
        b.gridX = col;
        b.gridY = row;
        b.velX = 0;
        b.velY = 0;
        if (StreamState.inside(col, row)) {
            s.cells[col - StreamState.COL_MIN][-row] = b;
        }
        for (int side = 0; side < 6; side++) {
            Bubble n = s.get(col + Bubble.neighborDx[side], row + Bubble.neighborDy[side]);
            b.neighbors[side] = n;
            if (n != null) {
                n.neighbors[Bubble.oppositeSlot[side]] = b;
            }
        }
        b.snapToSlot();
        b.updateGridCell();
    }

    /**
     * Attaches a shot beside the bubble it hit: in the cell on that side, or else in the free
     * cell around the target nearest to the shot. With no free cell it leaves the board and pops.
     */
    static void attachBubble(Bubble b, Bubble target, int side) {
        int best = canAttach(target, side) ? side : -1;
        long bestDistance = Long.MAX_VALUE;
        for (int s = 0; best != side && s < 6; s++) {
            if (canAttach(target, s)) {
                Bubble.computeSlotPosition(target.slot, target.gridX + Bubble.neighborDx[s], target.gridY + Bubble.neighborDy[s], true, true);
                long dx = (Bubble.scratchX - b.fixedX) >> 8;
                long dy = (Bubble.scratchY - b.fixedY) >> 8;
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = s;
                }
            }
        }
        if (best < 0) {
            b.slot = -2;
            return;
        }
        placeBubble(b, target.slot, target.gridX + Bubble.neighborDx[best], target.gridY + Bubble.neighborDy[best]);
    }

    // A free cell on the board, between the walls
    private static boolean canAttach(Bubble target, int side) {
        int col = target.gridX + Bubble.neighborDx[side];
        int row = target.gridY + Bubble.neighborDy[side];
        if (!StreamState.inside(col, row) || boards[target.slot].get(col, row) != null) {
            return false;
        }
        Bubble.computeSlotPosition(target.slot, col, row, true, true);
        return Bubble.scratchX >= Bubble.leftBound && Bubble.scratchX <= Bubble.rightBound;
    }

    /** Takes the bubble off its board; it then pops on its next update unless marked 0x8000. */
    static void removeFromBoard(Bubble b) {
        // Kind 39 (a bubble an explosion took) is done with: it leaves the pool
        if (b.kind == 39) {
            b.flags |= 0x10000;
        }
        if (b.slot < 0) {
            return;
        }
        StreamState s = boards[b.slot];
        if (s.get(b.gridX, b.gridY) == b) {
            s.cells[b.gridX - StreamState.COL_MIN][-b.gridY] = null;
        }
        if (s.anchor == b) {
            s.anchor = null;
        }
        b.detachNeighbors();
        b.slot = -2;
        b.updateGridCell();
    }

    static Bubble getBubbleAt(int board, int col, int row) {
        return boards[board].get(col, row);
    }

    /**
     * Marks the group of the bubble's colour (frozen ones too) that holds it with 0x8000 and the
     * order each is reached in, from `order`; locked and already popping bubbles stay out.
     * Returns the group's size.
     */
    static int floodCount(Bubble start, int order, int kind) {
        ArrayDeque<Bubble> queue = new ArrayDeque<Bubble>();
        start.flags |= 0x8000;
        start.order = order;
        queue.add(start);
        int count = 0;
        while (!queue.isEmpty()) {
            Bubble b = queue.poll();
            count++;
            groupSize++;
            for (Bubble n : b.neighbors) {
                if (n != null && (n.flags & 0x8001) == 0 && n.moveTimer < 0 && n.slot >= 0 && (n.kind == kind || n.kind == kind + 59)) {
                    n.flags |= 0x8000;
                    n.order = b.order + 1;
                    queue.add(n);
                }
            }
        }
        return count;
    }

    /** The group a bubble on a linked (type 25) board makes: its colour group. */
    static int countLinked(Bubble b) {
        return floodCount(b, 1, b.kind);
    }

    /**
     * Drops the bubbles nothing holds: those not linked, through bubbles that stay, to the top
     * row, a locked bubble or the board's anchor. They leave the board marked 0x8000 and fall.
     * Bubbles about to pop neither hold others nor fall. (Every caller passes false.)
     */
    static void refreshBoard(int board, boolean unused) {
        ArrayDeque<Bubble> queue = new ArrayDeque<Bubble>();
        HashSet<Bubble> held = new HashSet<Bubble>();
        StreamState s = boards[board];
        s.frozenCount = 0;
        for (int i = 0; i < Bubble.activeSize; i++) {
            Bubble b = Bubble.activeList[i];
            if (b.slot == board && b.moveTimer < 0 && (b.gridY == 0 || (b.flags & 1) != 0 || b == s.anchor)) {
                held.add(b);
                queue.add(b);
            }
            if (b.slot == board && (b.flags & 1) != 0) {
                s.frozenCount++;
            }
        }
        while (!queue.isEmpty()) {
            for (Bubble n : queue.poll().neighbors) {
                if (n != null && n.moveTimer < 0 && held.add(n)) {
                    queue.add(n);
                }
            }
        }
        for (int i = 0; i < Bubble.activeSize; i++) {
            Bubble b = Bubble.activeList[i];
            if (b.slot == board && b.moveTimer < 0 && !held.contains(b)) {
                removeFromBoard(b);
                b.flags |= 0x8000;
                Bubble.startFall(b);
            }
        }
    }

    /** Boards that still hold a bubble to pop (locked ones do not count); 0 when all are clear. */
    static int countActiveBoards(boolean unused) {
        int active = 0;
        for (int i = 0; i < boards.length; i++) {
            for (int k = 0; k < Bubble.activeSize; k++) {
                Bubble b = Bubble.activeList[k];
                if (b.slot == i && (b.flags & 1) == 0 && b.kind != 39) {
                    active++;
                    break;
                }
            }
        }
        return active;
    }

    /** Keeps each board's rotation's cosine and sine (in 1/256) in step with its rotation. */
    static void updateBoards() {
        for (StreamState s : boards) {
            double radians = Math.toRadians(s.rotation / 256.0);
            s.rotationCos = (int) Math.round(Math.cos(radians) * 256);
            s.rotationSin = (int) Math.round(Math.sin(radians) * 256);
        }
    }

    // The boards hang fixed: impacts show through the bubbles' own wobble
    static void pushBoard(int board, int dx, int dy, int ax, int ay) {
    }

    static void nudgeBoard(int board, int dx, int dy) {
    }

    static void applyImpact(int board, int cx, int cy, int vx, int vy) {
    }

    /** Pops the unlocked board bubbles within radius px of (x, y) (16.16). */
    static void spawnShockwave(int x, int y, int radius) {
        for (int i = 0; i < Bubble.activeSize; i++) {
            Bubble b = Bubble.activeList[i];
            long dx = (b.fixedX - x) >> 16;
            long dy = (b.fixedY - y) >> 16;
            if (b.slot >= 0 && (b.flags & 1) == 0 && dx * dx + dy * dy <= (long) radius * radius) {
                b.flags2 |= 0x1000;
                Bubble.setMoveTimer(b, 0, true);
            }
        }
    }

    /** Kind 13's line: marks every unlocked bubble of the row with `mark` and pops it. */
    static void markCells(int board, int col, int row, int mark) {
        for (int c = StreamState.COL_MIN; c < StreamState.COL_MIN + StreamState.COLS; c++) {
            Bubble b = boards[board].get(c, row);
            if (b != null && (b.flags & 1) == 0) {
                b.flags |= mark;
                Bubble.setMoveTimer(b, Math.abs(c - col) + 1, true);
            }
        }
    }

    static int getCellMask(int board, int col, int row) {
        return 1 << (-row & 31);
    }

    static void releaseHeld() {
        heldBubble = null;
        heldTarget = null;
    }

    // ---- What the bubbles tell the game ----

    static void onLevelComplete() {
        endLevel(true);
    }

    /** The next wave: the level's bubbles hang again. */
    static void startNextWave() {
        buildBoard();
    }

    static void onShotResolved(int board, int points) {
        shot = null;
    }

    static void onShotLost() {
        shot = null;
    }

    static void onBubbleAttached(Bubble b) {
        Bubble.boardDirty = true;
    }

    static void onBubblesSettled() {
        dangerTimer = 0;
    }

    static void onBubbleRemoved(Bubble b) {
        if (b == shot) {
            shot = null;
        }
    }

    // Hooks of board kinds and modes no level here has (obstacles, targets, linked boards)
    static void updateShot(Bubble b) {
    }

    static void checkShotLayer(Bubble b, int layer) {
    }

    static void applyStageEffect(Bubble b) {
    }

    static void applyStageLayerEffect(Bubble b, int layer) {
    }

    static void trackBubble(Bubble b) {
    }

    static void updateBubbleState(Bubble b) {
    }

    static boolean hitsObstacle(int x, int y) {
        return false;
    }

    static void onObstacleHit(int x, int y, int kind) {
    }

    static boolean isAtTarget(Bubble b) {
        return false;
    }

    static boolean isDetached(Bubble b) {
        return b.slot < 0;
    }

    static boolean isConnected(Bubble b) {
        return true;
    }

    static void releaseBubble(int boardId, Bubble b) {
        removeFromBoard(b);
        b.flags |= 0x8000;
        Bubble.startFall(b);
    }

    static boolean canLink(Bubble shot, Bubble b, int side) {
        return false;
    }

    static void linkBubbles(Bubble from, Bubble to) {
        to.attachedTo = null;
    }

    static void onLinkedExplode(Bubble b) {
    }

    static int pickColorFor(Bubble b) {
        return randomColor();
    }

    static void onPaintHit(Bubble b) {
    }

    static void onBlockerPopped(Bubble b) {
        addScore(bonusScore, 0);
    }

    static void onKeyPopped() {
    }

    static void onSpecialHit() {
        specialsUsed++;
    }

    static void onSpecialPop() {
        addScore(bonusScore, 0);
    }

    static void onBombExploded() {
        playSound(20);
    }

    static void onFreeze() {
        playSound(50);
    }

    static boolean isComboDisabled() {
        return false;
    }

    // Effect states 6 and 8, which no effect is created in
    static void tickEffect(int id) {
    }

    static void drawEffect(int id, boolean flag, int x, int y) {
    }

    /** A one-frame event: hasEvent sees it during the next frame. */
    static void triggerEvent(int id) {
        raised[id] = true;
    }

    static boolean hasEvent(int id) {
        return events[id];
    }

    /** Before the bubbles' updates: the per-frame findings start again. */
    static void preUpdate() {
        occupiedMask = 0;
        frozenVisible = false;
        needsRedraw = false;
    }

    /** After them: the danger warning runs down. */
    static void postUpdate() {
        if (dangerTimer > 0) {
            dangerTimer -= frameTime;
        }
    }

    // ---- Score ----

    static void addScore(int points, int kind) {
        score += points;
    }

    static void addBonusScore(int points) {
        score += points;
    }

    static void addBonus(int count) {
        bonusCount += count;
    }

    /**
     * A match of n bubbles: each earns scorePerBubble once more for every matching shot in a row
     * before it (Bubble.comboCount, counted after this call), as its popup shows.
     */
    static void reportMatch(int kind, int n) {
        addScore(scorePerBubble * n * Bubble.comboCount, 0);
    }

    static void setComboState(int state) {
        comboState = state;
    }

    /** The matching shots in a row, this one included (a popped bubble's popup shows chain - 1 times its points). */
    static int getChainLength() {
        return Bubble.comboCount + 1;
    }

    // ---- Sound ----

    /** Plays a loaded sound once; 0 and sounds the game has no data for play nothing. */
    static void playSound(int id) {
        if (id > 0 && CooldownTimers.hasSoundData(id)) {
            CooldownTimers.playSound(id, 1, 100, 5, 0);
        }
    }

    /** A music cue: takes a channel before the sound effects. */
    static void playMusicCue(int id) {
        if (id > 0 && CooldownTimers.hasSoundData(id)) {
            CooldownTimers.playSound(id, 1, 100, 1, 0);
        }
    }

    /** Plays the sound unless it is still playing. */
    static void queueSound(int id) {
        if (!CooldownTimers.isPlaying(id)) {
            playSound(id);
        }
    }

    // ---- Numbers ----

    /** sin of an angle of 1024 steps a turn, 16.16. */
    static int sine(int angle) {
        return (int) Math.round(Math.sin(angle * Math.PI / 512) * 65536);
    }

    /** The angle of (dx, dy) in 1024 steps a turn, 0 along +x, 256 straight down. */
    static int atan2(int dy, int dx) {
        return (int) Math.round(Math.atan2(dy, dx) * 512 / Math.PI) & 1023;
    }

    /** a - b in getAngle's steps, from -128 to 127. */
    static int angleDiff(int a, int b) {
        return (byte) (a - b);
    }

    // Kind 43's deflection: straight
    static int angleCorrection(int toTarget, int heading) {
        return 0;
    }

    static int angleBias(int heading) {
        return 0;
    }

    /** Height of a parabola of the given span and top height, offset px along it. */
    static int arcHeight(int span, int height, int offset) {
        return span == 0 ? 0 : 4 * height * offset / span * (span - offset) / span;
    }

    static int bitCount(int value) {
        return Integer.bitCount(value);
    }

    static int randomInt(int n) {
        return n <= 0 ? 0 : randomRange(0, n);
    }

    static int randomSpan(int min, int max) {
        return min >= max ? min : randomRange(min, max + 1);
    }

    /** A colour still on the board (Bubble.colorMask), or any of the first four. */
    static int randomColor() {
        int mask = Bubble.colorMask & 0x7f;
        if (mask == 0) {
            return randomInt(4);
        }
        int pick = randomInt(Integer.bitCount(mask));
        for (int c = 0; ; c++) {
            if ((mask & 1 << c) != 0 && pick-- == 0) {
                return c;
            }
        }
    }

    static int randomKind() {
        return randomColor();
    }

    static short getLayoutValue(int screen, int element, int field) {
        return layout[screen][element][field];
    }

    static String getString(int id) {
        return javax.microedition.midlet.c.aEQ.getString(id);
    }

    static int getTimeSeconds() {
        return levelTime / 1000;
    }

    /** Matches still wanted of the target board. */
    static int getRemaining(int target) {
        return target >= 0 && target < boards.length ? boards[target].matchesLeft : -1;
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
        CooldownTimers.loadLayer(0, map, Arrays.copyOfRange(map, 4, 4 + cells * 2),
                Arrays.copyOfRange(map, 4 + cells * 2, 4 + cells * 3), sprites[0], false, 0, 0, 0);
        CooldownTimers.setViewOffset(0, 0, 0);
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
