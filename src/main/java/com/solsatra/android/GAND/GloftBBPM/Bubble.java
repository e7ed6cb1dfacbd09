/*
 * Runs every ball on the playfield from a fixed pool of 1000 Bubble objects, each holding a 16.16
 * fixed-point position and velocity, a kind, bit flags, a board slot and six hex neighbors. The
 * first activeSize entries of activeList are live: allocate hands out the next one, and updateAll
 * moves entries flagged 0x10000 past the end and resets them. Each frame updateAll recycles,
 * refreshes the 8-pixel spatial grid, calls update on each live bubble from a rotating start, then
 * updateStats. Shots move in sub-steps, checkCollision finds what they touch, and launch attaches
 * them and scores groups through resolveMatch and settleBubbles. init must run before allocate.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.lang.reflect.Array;

public final class Bubble {
    // === Static fields ===
    static int spareCount;
    /**
     * Incremented by update on every side-wall reflection of a flying shot; settleBubbles sets
     * Game.bankShotAchieved once it reaches 2.
     */
    static int wallBounces;
    /**
     * Set by settleBubbles whenever a matched group is handled; this class only ever sets it.
     */
    static boolean boardDirty;
    /**
     * Cleared at the start of updateStats and set by isLive as soon as a bubble with flag
     * 0x2000000 is examined, so after updateStats it tells whether any such bubble was live.
     */
    static boolean anyActive;
    /**
     * Output of computeSlotPosition in 16.16 fixed point; each caller reads it right after the
     * call, since the next call overwrites it.
     */
    static int scratchX;
    static int scratchY;
    /**
     * Limits for a shot's center in 16.16, set by computeBounds; update reflects a shot that
     * crosses them and launch turns the attach side when the target slot would lie outside them.
     */
    public static int leftBound;
    public static int rightBound;
    /**
     * Set by launch to 500 after a color shot and 1250 otherwise, lowered by GLLib.frameTime in
     * each updateAll; while it is positive, update skips its ground-line checks.
     */
    private static int cooldownTicks;
    /**
     * Weighted sum written by updateStats: zone0 counts once, zone1 twice, zone2 four times and
     * zone3 eight times.
     */
    private static int lastScore;
    /**
     * Per-frame counts of attached bubbles by how far down their lower edge (fixedY plus 19
     * pixels) reaches, split by Game.zoneLine1 to zoneLine3; zone4 counts those past
     * Game.dangerLine and overlaps the others.
     */
    public static int zone0Count;
    public static int zone1Count;
    public static int zone2Count;
    public static int zone3Count;
    public static int zone4Count;
    /**
     * Stays true after updateStats only if every attached bubble other than kind 39 has gridY 0.
     */
    public static boolean allNearGround;
    /**
     * When set, updateAll rebuilds the whole grid at the end of the frame and clears it.
     */
    public static boolean gridDirty;
    /**
     * Smallest pixelY among attached bubbles, starting from Game.visibleBottom when none are
     * attached.
     */
    private static int lowestY;
    private static int frameCounter;
    public static int spawnCount;
    /**
     * Column and row offsets of the six hex neighbors, indexed by side 0 to 5; side 0 is one
     * column right, side 3 one column left, and sides 4 and 5 are one row up in the layout of
     * computeSlotPosition.
     */
    public static byte[] neighborDx = new byte[]{1, 1, 0, -1, -1, 0};
    public static byte[] neighborDy = new byte[]{0, -1, -1, 0, 1, 1};
    /**
     * Side across from each side, i plus 3 modulo 6; detachNeighbors uses it to clear the back
     * link in the other bubble.
     */
    public static byte[] oppositeSlot = new byte[]{3, 4, 5, 0, 1, 2};
    private static int queryCount;
    /**
     * Bubble hit by the latest successful checkCollision; launch and update read it together with
     * snapX, snapY and slotIndex from the same call.
     */
    public static Bubble collisionTarget;
    /**
     * Side of collisionTarget that the shot touched, from the contact angle in checkCollision;
     * launch may turn it by one side near a wall before attaching there.
     */
    private static int slotIndex;
    public static SpriteSheet bubbleSprites;
    public static SpriteSheet hitSprites;
    public static SpriteSheet effectSprites;
    /**
     * Bit per color 0 to 6 still present on the board, rebuilt by updateStats from idle color
     * bubbles and from kinds 59 to 65.
     */
    public static int colorMask;
    private static int idleCount;
    /**
     * True after updateStats when a bubble with slot -1 exists whose kind is outside 46 to 50 and
     * 87.
     */
    public static boolean hasLooseBubble;
    public static boolean hasFallenBubble;
    /**
     * Set when a shot reflects off a side wall and cleared by updateStats once no loose bubble
     * remains; resolveMatch pushes the board after a failed match only while it is set.
     */
    private static boolean wallBounced;
    /**
     * outOfBounds is set when a shot leaves the screen and cleared by allocate; outOfBoundsCount
     * counts lost shots since init.
     */
    public static boolean outOfBounds;
    public static int outOfBoundsCount;
    /**
     * 0 when the last shot below Game.topLineY moved right, 3 when it moved left, matching
     * neighbor sides 0 and 3.
     */
    public static int lastDirection;
    private static Bubble lastTarget;
    /**
     * Pixel position of the shot at the moment launch attached it.
     */
    public static int prevX;
    public static int prevY;
    /**
     * Pixel position of the last bubble to pop, unless it had the gravity or fall flag.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * comboCount rises on each attach that set a move timer and on each group found when a timer
     * ends; missCount counts attaches that set none and is cleared by the next that does.
     */
    public static int comboCount;
    public static int missCount;
    /**
     * Number of bubbles that are off the free-flight state and have a pending or running pop
     * countdown; updateStats fires event 31 when it drops from positive to 0.
     */
    private static int activeCount;
    /**
     * Set when a shot attaches during this frame and cleared at the start of the next updateAll.
     */
    public static boolean pendingTransition;
    public static int shotCount;
    /**
     * Counters bumped by update for each bubble that moved; updateOffset also picks the first
     * bubble updated next frame.
     */
    private static int moveCounter;
    private static int updateOffset;
    /**
     * Wall widths plus 20 pixels, in pixels, set by computeBounds and used to place wall sparks.
     */
    private static int leftMargin;
    private static int rightMargin;
    /**
     * Probe point, in 16.16, where checkCollision first found contact; update moves a deflected
     * shot back to it.
     */
    private static int snapX;
    private static int snapY;
    public static int effectCount;
    /**
     * Cleared by launch and set by every setMoveTimer call, so after an attach it tells whether
     * any pop countdown was started.
     */
    public static boolean shotLanded;
    /**
     * Number of live entries at the front of activeList; entries from this index on are idle and
     * reset.
     */
    public static int activeSize;
    public static int spawnedTotal;
    public static int launchCount;
    /**
     * Both are used only in the delay formula of triggerBomb.
     */
    private static int scoreSlope = 57;
    private static int baseScore = 1650;
    /**
     * For each of six direction sectors, five column and row offset pairs relative to a bubble;
     * convertNeighbors recolors the bubbles found at them.
     */
    private static int[][] neighborOffsets = new int[][]{{1, 0, 1, -1, 2, -1, 2, 0, 2, -2}, {0, -1, 1, -1, 1, -2, 0, -2, 2, -2}, {-1, 0, 0, -1, -1, -1, -2, 0, 0, -2}, {-1, 0, -1, 1, -2, 1, -2, 0, -2, 2}, {-1, 1, 0, 1, -1, 2, -2, 2, 0, 2}, {0, 1, 1, 0, 1, 1, 0, 2, 2, 0}};
    static boolean paused = false;
    private static boolean warningShown = false;
    /**
     * Together with lastOutTick, decides whether a wall or end hit cuts the rest of update's
     * sub-step loop for that frame.
     */
    public static boolean canFire = true;
    /**
     * Frame number of the last wall or end hit, or 0 when none is pending.
     */
    private static int lastOutTick = 0;
    /**
     * Per-color counts 0 to 6 of live bubbles, rebuilt by updateStats.
     */
    static int[] colorCounts = new int[7];
    public static int explodeCount = 0;
    /**
     * Stack of up to 10 kinds of shots that left the screen, pushed by update and taken off by
     * popPending; free entries hold -1.
     */
    private static int[] pendingStack = new int[10];
    public static byte[][] neighborTable = new byte[][]{{-1, 3, 4}, {2, -1, 5}, {1, 0, -1}};
    /**
     * Number of 8-pixel grid columns, one more than the screen width divided by 8.
     */
    private static int gridCols;
    /**
     * Spatial grid of 8 by 8 pixel cells indexed [column][row]; each cell holds at most one
     * attached bubble, the last one filed there.
     */
    private static Bubble[][] grid;
    /**
     * Filled by queryGrid; only the first queryCount entries belong to the latest query.
     */
    private static Bubble[] queryResults;
    /**
     * Set by update on side-wall reflections and by launch when it turns the attach side near a
     * wall; launch also lets a kind 58 link through when it is set.
     */
    public static boolean hitWall;
    /**
     * Set when a kind 10 bubble takes its color from a neighbor; while set, setMoveTimer turns
     * delays into longer countdowns. resolveMatch always clears it at the end.
     */
    public static boolean chainPending;
    /**
     * pool keeps each Bubble at its poolIndex forever; activeList holds the same objects reordered
     * so live ones come first.
     */
    private static Bubble[] pool;
    static Bubble[] activeList;
    static Bubble[] spareList;
    static int[] sortKeys;
    static AnimationEffect[] animList;
    /**
     * Color bubbles gathered by explodeNeighbors, removed in one pass at its end; at most 42
     * entries are ever added in one call.
     */
    private static Bubble[] explodeQueue;
    private static int explodeQueueCount;
    public static int explosionCount;
    /**
     * Bubbles turned into kind 53 by queueExplosion, waiting for resolveExplosions; queueExplosion
     * accepts at most 9.
     */
    private static Bubble[] explosions;

    // === Instance fields ===
    int fixedX;
    /**
     * fixedX and fixedY are the 16.16 fixed-point center; pixelX and pixelY are their integer
     * parts, refreshed by syncPixel.
     */
    int fixedY;
    /**
     * Velocity in 16.16 per 1000 units of GLLib.frameTime; in escape mode it is added once per
     * frame, and in arc mode velX >> 16 is pixels per frame.
     */
    int velX;
    /**
     * Frames to wait before timer starts counting down, set by setState.
     */
    private int frameTicks;
    /**
     * When timer reaches 0, a set value makes update run resolveMatch on this bubble instead of
     * rebuilding its icon.
     */
    boolean isExploding;
    private int lastMoveTick;
    /**
     * Bubble this one is attached to; setMoveTimer, setState and setLaunchAngle follow the chain
     * to its end and act there.
     */
    Bubble attachedTo;
    /**
     * Arc-mode parameters set by update when a drifting bubble switches to flag 0x8000000: endX
     * and endY feed Game.arcHeight and the base line, centerX is the arc's middle and spanWidth
     * its width.
     */
    private int endX;
    private int spanWidth;
    private int centerX;
    private int endY;
    /**
     * Remaining bounces for a drifting bubble, 3 after placeAtIndex or allocateLaunch; updateDrift
     * lowers it and slows the bubble on each bounce.
     */
    private int bounceCount;
    /**
     * Effect drawn at the bubble's position; syncPixel moves it, and update releases it once its
     * sprite finishes.
     */
    AnimationEffect overlay;
    private int overlayOffset;
    /**
     * Packed data for kind 51: getFrameLow reads the low byte and getFrameHigh the bits from 16
     * up.
     */
    int packedFrame;
    /**
     * Bezier fall set by startFall: start, target and control points in pixels, progress out of
     * 256 advanced by 20 per frame, and fadeAlpha, the progress at which the fall ends.
     */
    private int startX;
    private int startY;
    private int targetX;
    private int targetY;
    private int ctrlX;
    private int ctrlY;
    private int progress;
    private int fadeAlpha;
    int velY;
    /**
     * Hex side 0 to 5 matching the current velocity, from chooseDirection; -1 after reset.
     */
    int direction;
    /**
     * launch stores the incoming velocity here as the impact direction; pops store the offset from
     * the bubble that set them off, which convertNeighbors turns into a direction.
     */
    int offsetX;
    int offsetY;
    int pixelX;
    int pixelY;
    /**
     * Pixel position at the last snapshot; update compares it with pixelX and pixelY to count
     * moved bubbles.
     */
    int prevPixelX;
    int prevPixelY;
    /**
     * Wobble drawn by drawBubble: angle in the units of Game.sine, speed as amplitude, pulseCount
     * drawn frames left out of pulseMax.
     */
    private int angle;
    private int speed;
    private int pulseCount;
    private int pulseMax;
    /**
     * Kinds 0 to 6 are colors (isBubble), 59 to 65 are the same colors shifted by 59, 39 ends the
     * update loop and removes the bubble, and other values select special behavior in update,
     * launch and spawnPopEffect.
     */
    int kind;
    /**
     * Frame to show during the next state change, copied into savedKind by setState; drawBubble
     * writes the drawn frame back here.
     */
    int prevKind;
    /**
     * Board index when attached, -1 while flying, -2 once detached and falling or dropping.
     */
    int slot;
    private int prevSlot;
    int gridX;
    int gridY;
    /**
     * Pop countdown in frameTime units: -1 idle, positive counting down in update, 0 pops on the
     * next update (or the same one, when update's loop repeats).
     */
    int moveTimer;
    /**
     * Bit flags; 0x10000 marks the bubble for recycling by updateAll, 0x40000 asks updateAll for a
     * position snapshot, 0x100000 is drifting, 0x2000000 the Bezier fall and 0x80000 gravity.
     */
    int flags;
    int flags2;
    /**
     * Ordering value that settleBubbles adds to the pop delay of group members.
     */
    int order;
    /**
     * Frame shown by drawBubble while timer is 9 or more; when it is 58 and timer reaches 0,
     * update releases the held bubble.
     */
    private int savedKind;
    /**
     * State-change countdown set to 23 by setState and lowered by one per frame once frameTicks
     * runs out.
     */
    private int timer;
    /**
     * Kinds that convertNeighbors recolors like color bubbles even though isBubble is false for
     * them.
     */
    private int[] validKinds;
    /**
     * Fixed index in pool, used by updateAll to find the pool entry while recycling.
     */
    short poolIndex;
    /**
     * Six adjacent bubbles by side, with matching back links kept by detachNeighbors.
     */
    Bubble[] neighbors;
    /**
     * Grid cell the bubble is filed in, or -1 when it is in none; updateGridCell clears the old
     * cell through these before filing a new one.
     */
    private int cellCol;
    private int cellRow;

    static {
        // Sizes the grid at one column per 8 screen pixels plus one and 88 rows; shifting a 16.16
        // coordinate right by 19 gives its cell, e.g. x 100 pixels lands in column 12.
        // Array.newInstance builds the [gridCols][88] array.
        int[] dims = new int[2];
        gridCols = (Game.getScreenWidth() >> 3) + 1;
        dims[0] = gridCols;
        dims[1] = 88;
        grid = (Bubble[][]) Array.newInstance(Bubble.class, dims);
        queryResults = new Bubble[25];
        hitWall = false;
        chainPending = false;
        // The 1000-entry arrays match the loops in init and resetAll, which touch every pool
        // entry.
        pool = new Bubble[1000];
        activeList = new Bubble[1000];
        spareList = new Bubble[1000];
        sortKeys = new int[1000];
        animList = new AnimationEffect[1000];
        explodeQueue = new Bubble[50];
        explodeQueueCount = 0;
        explosionCount = 0;
        explosions = new Bubble[10];
    }

    /**
     * Builds one pool entry; index is its fixed place in pool. cellCol and cellRow are set to -1
     * before reset so that reset's grid update clears no cell.
     */
    private Bubble(short index) {
        this.validKinds = new int[]{43, 40, 55, 59, 65, 61, 63, 60, 64, 62, 66, 58};
        this.poolIndex = index;
        this.neighbors = new Bubble[6];
        this.cellCol = -1;
        this.cellRow = -1;
        this.reset();
    }

    // === Methods ===

    static final void settleBubbles(int count) {
        // Called by resolveMatch with the size of a matched group, at least 3, or 2 for kind 44.
        // The loop below acts only on bubbles carrying flag 0x8000, which resolveMatch cleared on
        // every bubble before counting, so marks from earlier matches are not picked up.
        if (count > 2) {
            Game.playMusicCue(13);
        }
        Game.bubblesPopped += count;
        Game.bubblesPoppedTotal += count;
        Bubble.boardDirty = true;
        Game.onBubblesSettled();
        if (Bubble.wallBounces >= 2) {
            Game.bankShotAchieved = true;
        }
        // dropped numbers the members released so far, lastKind is the kind of the last one and is
        // reported with the score, thawed counts members kept on the board.
        int dropped = 0;
        int lastKind = 0;
        int thawed = 0;
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if ((bubble.flags & 0x8000) == 0) continue;
            // A member with flags2 bit 1 is not released: the bit clears, kinds 59 to 65 go back
            // to 0 to 6 (61 becomes 2), overlay animation 169 plays, and it is left out of the
            // score.
            if ((bubble.flags2 & 1) != 0) {
                bubble.flags2 &= ~1;
                if (bubble.kind >= 59) {
                    bubble.kind -= 59;
                }
                if (bubble.overlay == null) {
                    bubble.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, bubble.pixelX, bubble.pixelY, 169, 800, 30, 15);
                } else {
                    AnimationEffect.setAnimationChecked(bubble.overlay, 169, 30, true);
                }
                Game.playSound(50);
                ++thawed;
                continue;
            }
            // Every other member gets flag 0x4000000 and a pop countdown. With chainPending the
            // delay is order + 30 and velocity is kept; setMoveTimer turns order 2 into delay 32
            // and a countdown of 1000. The 3rd, 7th and 12th released member also queues a timer
            // effect.
            ++dropped;
            bubble.flags |= 0x4000000;
            if (Bubble.chainPending) {
                Bubble.drawBubbleSprite(bubble, 1);
                Bubble.setMoveTimer(bubble, bubble.order + 30, false);
                switch (dropped) {
                    case 3:
                    case 7:
                    case 12: {
                        AnimationEffect.queueTimer(38, 0, bubble.pixelX, bubble.pixelY, 80, 800, 10, 4, 0, 30, 0);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // Without a pending chain setMoveTimer ignores the delay and uses its limit of 62,
                // and stop zeroes the member's velocity.
                Bubble.setMoveTimer(bubble, bubble.order + 1, true);
            }
            lastKind = bubble.kind;
        }
        ++Game.matchCount;
        // Example: a group of 5 with one member kept on the board scores 4 times
        // Game.scorePerBubble, and 4 becomes Game.bestMatch if larger.
        int scored = count - thawed;
        if (scored > Game.bestMatch) {
            Game.bestMatch = scored;
        }
        if (scored > 0) {
            Game.addScore(Game.scorePerBubble * scored, 0);
            Game.reportMatch(lastKind, scored);
        }
    }

    /**
     * Advances one bubble by one frame: a flying bubble (slot -1) moves in sub-steps with wall
     * reflection and collision, an attached one snaps to its board slot, a detached one follows
     * gravity, a Bezier fall or an escape path. It then runs the pop countdown and the
     * state-change timer. The loop repeats only when the end of the timer sequence sets moveTimer
     * to 0, so the pop switch runs in the same frame; once kind is 39 the bubble is taken off its
     * board instead.
     */
    private void update() {
        while (this.kind != 39) {
            // Attached bubbles add their cell to Game.occupiedMask and report whether a bubble
            // with flags2 bit 1 lies between visibleTop and visibleBottom. Such a visible color
            // bubble whose overlay is gone or finished shifts by 59, e.g. 3 becomes 62, the range
            // settleBubbles and convertNeighbors handle.
            if (this.slot >= 0) {
                Game.occupiedMask = Game.getCellMask(this.slot, this.gridX, this.gridY) | Game.occupiedMask;
                boolean frozenOnScreen = (this.flags2 & 1) != 0;
                if (frozenOnScreen) {
                    frozenOnScreen = this.pixelY > Game.visibleTop && this.pixelY < Game.visibleBottom;
                }
                Game.frozenVisible |= frozenOnScreen;
                if (frozenOnScreen && this.kind >= 0 && this.kind <= 6 && (this.overlay == null || AnimationEffect.isAnimationDone(this.overlay))) {
                    this.kind += 59;
                }
                // drawBubble clears 0x20000 and updateAll clears 0x40000 after copying the
                // position into prevPixelX and prevPixelY.
                this.flags |= 0x60000;
                boolean wasBelow = Game.belowWarningLine;
                // Only ever set here, so one attached bubble below Game.warningLine keeps it true
                // for the rest of the pass.
                Game.belowWarningLine = this.pixelY > Game.warningLine | wasBelow;
            }
            // kill reads prevSlot to decide whether to take the bubble off a board, even when slot
            // changed during this update.
            this.prevSlot = this.slot;
            if (this.overlay != null && this.overlay.sprite != null) {
                this.overlayOffset -= GLLib.frameTime;
            }
            // A flying or detached bubble outside escape and arc mode that is more than 38 pixels
            // past the left, right or top edge, or past Game.visibleBottom, is flagged 0x10000 and
            // recycled by the next updateAll.
            if ((this.slot == -2 || this.slot == -1) && (this.flags & 0x20000000) == 0 && (this.flags & 0x8000000) == 0
                    && (this.pixelX < -38 || this.pixelX > GLLib.getScreenWidth() + 38 || this.pixelY < -38 || this.pixelY > Game.visibleBottom + 38)) {
                this.flags |= 0x10000;
                // A lost shot other than kind 28 counts as out of bounds, sets combo state 2 and
                // records its kind for popPending.
                if (this.slot == -1 && this.kind != 28) {
                    ++Bubble.outOfBoundsCount;
                    if ((Game.debugFlags & 1) != 0) {
                        new StringBuffer("s_nOutOfBoundsShotCount ").append(Bubble.outOfBoundsCount).toString();
                    }
                    Bubble.outOfBounds = true;
                    int lostKind = this.kind;
                    // Only 10 lost kinds fit; later ones are dropped until popPending frees
                    // entries.
                    if (Bubble.explodeCount < 10) {
                        Bubble.pendingStack[Bubble.explodeCount++] = lostKind;
                    }
                    Game.playSound(34);
                    ++Game.missedShots;
                    Game.setComboState(2);
                    Game.onShotLost();
                }
            }
            if (this.slot == -1) {
                // A wall or end hit records the frame in lastOutTick. A later update in that same
                // frame returns here at once; on a later frame the record and canFire are cleared,
                // so the next hit in the step loop does not stop it.
                if (Bubble.lastOutTick != 0) {
                    if (Math.abs(GLLib.currentFrame - Bubble.lastOutTick) <= 0) {
                        return;
                    }
                    Bubble.lastOutTick = 0;
                    Bubble.canFire = false;
                }
                int flyingKind = this.kind;
                // Kinds 46 to 50 and 87 do not move in flight once Game.levelIndex is above 17.
                if ((flyingKind >= 46 && flyingKind <= 50 || flyingKind == 87) && Game.levelIndex > 17) {
                    return;
                }
                this.flags |= 0x20000;
                this.flags |= 0x40000;
                if ((this.flags & 0x8000000) == 0) {
                    // Gravity adds 204 pixels per 1000 frameTime units to velY; frameTime 50 adds
                    // 10 pixels in 16.16, since the integer division drops the 0.2.
                    if ((this.flags & 0x80000) != 0) {
                        this.velY += GLLib.frameTime * 204 / 1000 << 16;
                    }
                    // Sub-step count keeps each step short enough for collision: frameTime 50
                    // gives 50 * 800 / 1000 / 4 = 10 steps, never fewer than 1. moveX and moveY
                    // are the whole frame's travel, split evenly into stepX and stepY.
                    int steps = GLLib.frameTime * 800 / 1000 / 4;
                    if (steps <= 0) {
                        steps = 1;
                    }
                    int moveX = this.velX / 1000 * GLLib.frameTime;
                    int moveY = this.velY / 1000 * GLLib.frameTime;
                    int stepX = moveX / steps;
                    int stepY = moveY / steps;
                    // A drifting bubble whose overlay animation has finished switches to arc mode:
                    // it heads for direction 5 from the left half of the screen and 4 from the
                    // right, takes a random span of 80 to 220 pixels and a speed of 1 to 3 pixels
                    // per frame by span, becomes kind 87 and is reported to Game.escapedBubble.
                    if ((this.flags & 0x100000) != 0 && this.isBubble() && this.overlay != null && this.overlay.sprite.isFinished()) {
                        AnimationEffect.release(this.overlay);
                        this.overlay = null;
                        this.flags &= ~0x100000;
                        this.flags |= 0x8000000;
                        this.direction = this.pixelX <= GLLib.getScreenWidth() >> 1 ? 5 : 4;
                        this.spanWidth = Game.randomRange(80, 220);
                        this.endX = 640 - this.pixelY;
                        this.centerX = this.direction == 5 ? this.pixelX - (this.spanWidth >> 1) : this.pixelX + (this.spanWidth >> 1);
                        this.endY = 640;
                        if (this.spanWidth < 55) {
                            this.velX = 65536;
                        } else if (this.spanWidth < 165) {
                            this.velX = 131072;
                        } else {
                            this.velX = 196608;
                        }
                        this.kind = 87;
                        Bubble.createIcon(this);
                        Game.escapedBubble = this;
                        return;
                    }
                    // Each step moves the shot, reflects it off walls, then tests for contact; a
                    // hit may attach it and return, or change its direction for the remaining
                    // steps.
                    for (int step = 0; step < steps; ++step) {
                        this.fixedX += stepX;
                        this.fixedY += stepY;
                        boolean hitSide;
                        boolean hitEnd;
                        // Crossing leftBound mirrors the position back: 2 pixels past the bound
                        // comes back to 2 pixels inside, and velocity and both step values flip. A
                        // drifting bubble for which canBounce is true is not reflected and passes
                        // the wall.
                        if (this.fixedX < Bubble.leftBound && !this.canBounce()) {
                            this.fixedX += (Bubble.leftBound - this.fixedX) * 2;
                            stepX = -stepX;
                            moveX = -moveX;
                            this.velX = -this.velX;
                            this.chooseDirection();
                            Bubble.wallBounced = true;
                            if ((this.flags & 0x100000) != 0) {
                                this.updateDrift();
                            }
                            Bubble.hitWall = true;
                            hitSide = true;
                            hitEnd = false;
                        } else if (this.fixedX > Bubble.rightBound && !this.canBounce()) {
                            // Same mirror on the right: 2 pixels past rightBound comes back to 2
                            // pixels inside.
                            this.fixedX -= (this.fixedX - Bubble.rightBound) * 2;
                            stepX = -stepX;
                            moveX = -moveX;
                            this.velX = -this.velX;
                            this.chooseDirection();
                            Bubble.wallBounced = true;
                            if ((this.flags & 0x100000) != 0) {
                                this.updateDrift();
                            }
                            Bubble.hitWall = true;
                            hitSide = true;
                            hitEnd = false;
                        } else if ((this.flags & 0x100000) != 0 && !this.canBounce()) {
                            int topY = Game.getLayoutValue(69, 4, 3) + 19;
                            if (this.fixedY < topY << 16) {
                                this.fixedY += ((topY << 16) - this.fixedY) * 2;
                                stepY = -stepY;
                                this.velY = -this.velY;
                                this.chooseDirection();
                                this.updateDrift();
                                hitSide = false;
                                hitEnd = true;
                            } else if (this.fixedY < Game.groundY + 114 << 16 || !(this.overlay != null && this.overlay.sprite != null)) {
                                hitSide = false;
                                hitEnd = false;
                            } else {
                                // Kinds 46 to 50 and 87 that are already flagged for recycling get
                                // no countdown; all other kinds stop with a countdown of 0 on
                                // landing.
                                int landKind = this.kind;
                                if (landKind >= 46 && landKind <= 50 || landKind == 87) {
                                    if ((this.flags & 0x10000) == 0) {
                                        Bubble.setMoveTimer(this, 0, true);
                                    }
                                } else {
                                    Bubble.setMoveTimer(this, 0, true);
                                }
                                hitSide = false;
                                hitEnd = true;
                            }
                        } else {
                            hitSide = false;
                            hitEnd = false;
                        }
                        // Side hits count toward the bank-shot total; flag 0x1000000 makes each
                        // shot count in Game.bouncedShots only once.
                        if (hitSide) {
                            ++Bubble.wallBounces;
                            if ((this.flags & 0x1000000) == 0) {
                                ++Game.bouncedShots;
                                this.flags |= 0x1000000;
                            }
                            Game.playSound(31);
                        }
                        // Non-drifting shots outside game states 2 and 3 show a spark at the wall
                        // or line they hit. velX is already flipped, so a now-negative velX means
                        // the right wall was hit.
                        if ((hitSide || hitEnd) && Game.gameState != 2 && Game.gameState != 3 && (this.flags & 0x100000) == 0) {
                            int sparkAnim = 0;
                            int sparkY;
                            int sparkX;
                            if (hitSide) {
                                sparkX = this.velX < 0 ? GLLib.getScreenWidth() - Bubble.rightMargin + 19 : Bubble.leftMargin - 19;
                                sparkY = this.pixelY;
                                Game.atan2(this.velY, -moveX);
                                sparkAnim = this.velX < 0 ? 1 : 0;
                            } else {
                                sparkX = this.pixelX;
                                sparkY = this.velY < 0 ? Game.groundY : Game.topLineY;
                                Game.atan2(this.velY, -moveX);
                            }
                            // The spark is made only when Game.deviceName is known and does not
                            // contain one particular device name.
                            if (Game.deviceName != null && Game.deviceName.indexOf("GT-I9000") < 0) {
                                AnimationEffect.createSpriteEffect(Bubble.hitSprites, 0, sparkX, sparkY, sparkAnim, 0, 10, 1);
                            }
                            // With canFire still set, the hit ends the step loop for this frame;
                            // canFire stays set until the block near the top of the flight branch
                            // clears it on a later frame.
                            Bubble.lastOutTick = GLLib.currentFrame;
                            if (Bubble.canFire) {
                                break;
                            }
                        }
                        Bubble.canFire = true;
                        // Collision is tested only while the shot's center is below y 0.
                        if (this.fixedY > 0) {
                            boolean hit = Bubble.checkCollision(this.fixedX, this.fixedY, stepX, stepY);
                            if (!hit) {
                                Bubble.lastTarget = null;
                            }
                            if (hit) {
                                // A kind 28 shot deflects off targets with flag bit 1 and starts
                                // the countdown of any other target without stopping itself;
                                // lastTarget keeps it from deflecting twice off the same target on
                                // consecutive steps.
                                if (this.kind == 28) {
                                    if ((Bubble.collisionTarget.flags & 1) != 0) {
                                        if (Bubble.collisionTarget != Bubble.lastTarget) {
                                            this.fixedX = Bubble.snapX;
                                            this.fixedY = Bubble.snapY;
                                            // Deflection: toTarget is the angle to the target's
                                            // center, heading the shot's direction, and the new
                                            // heading is heading + halfTurn - 2 * diff, i.e. the
                                            // heading reversed and mirrored about the contact
                                            // line; a head-on hit with diff 0 just reverses.
                                            int toTarget = GLLib.getAngle(Bubble.collisionTarget.fixedX - this.fixedX >> 16, Bubble.collisionTarget.fixedY - this.fixedY >> 16);
                                            int heading = GLLib.getAngle(this.velX >> 16, this.velY >> 16);
                                            int diff = Game.angleDiff(heading, toTarget);
                                            int reflected = heading + GLLib.halfTurn - (diff << 1);
                                            // Speed is rebuilt from Game.shotSpeed; the second
                                            // component uses cos(quarterTurn - angle), the sine.
                                            // The step values are recomputed so the remaining
                                            // sub-steps follow the new heading.
                                            this.velX = GLLib.cos(reflected) * Game.shotSpeed << 8;
                                            GLLib.prepareTrig();
                                            this.velY = GLLib.cos(GLLib.quarterTurn - reflected) * Game.shotSpeed << 8;
                                            moveX = this.velX / 1000 * GLLib.frameTime;
                                            int reflectedMoveY = this.velY / 1000 * GLLib.frameTime;
                                            stepX = moveX / steps;
                                            stepY = reflectedMoveY / steps;
                                            this.chooseDirection();
                                        }
                                    } else {
                                        Bubble.setMoveTimer(Bubble.collisionTarget, 0, false);
                                    }
                                    Bubble.lastTarget = Bubble.collisionTarget;
                                } else if (Bubble.collisionTarget.kind == 52) {
                                    Bubble target = Bubble.collisionTarget;
                                    Game.onSpecialHit();
                                    Bubble.setMoveTimer(target, 0, true);
                                    Bubble.setMoveTimer(this, 2, false);
                                } else if (Bubble.collisionTarget.kind == 44) {
                                    Bubble.collisionTarget.onHit();
                                } else if (Bubble.collisionTarget.kind == 84) {
                                    Bubble.setMoveTimer(this, 2, false);
                                    Game.addScore(Game.scorePerBubble, 0);
                                    Game.spawnShockwave(Bubble.collisionTarget.fixedX, Bubble.collisionTarget.fixedY, 90);
                                    Bubble.spawnPopEffect(Bubble.collisionTarget, 14);
                                } else {
                                    // Any target other than kind 43 takes the shot: launch
                                    // attaches it on side slotIndex and the rest of this update is
                                    // skipped.
                                    if (Bubble.collisionTarget.kind != 43) {
                                        Bubble.pendingTransition = true;
                                        Bubble target = Bubble.collisionTarget;
                                        int targetSlot = Bubble.collisionTarget.slot;
                                        this.launch(target, targetSlot, 0, 0);
                                        Bubble.lastTarget = Bubble.collisionTarget;
                                        return;
                                    }
                                    // A kind 43 target deflects the shot like kind 28 above,
                                    // except that Game.angleCorrection may bend the contact angle
                                    // first, with Game.angleBias adjusting the heading to match.
                                    if (Bubble.collisionTarget != Bubble.lastTarget) {
                                        this.fixedX = Bubble.snapX;
                                        this.fixedY = Bubble.snapY;
                                        int toTarget = GLLib.getAngle(Bubble.collisionTarget.fixedX - this.fixedX >> 16, Bubble.collisionTarget.fixedY - this.fixedY >> 16);
                                        int heading = GLLib.getAngle(this.velX >> 16, this.velY >> 16);
                                        int correction = Game.angleCorrection(toTarget, heading);
                                        if (correction != 0) {
                                            toTarget += correction;
                                            heading += Game.angleBias(heading);
                                        }
                                        int diff = Game.angleDiff(heading, toTarget);
                                        int reflected = heading + GLLib.halfTurn - (diff << 1);
                                        this.velX = GLLib.cos(reflected) * Game.shotSpeed << 8;
                                        GLLib.prepareTrig();
                                        this.velY = GLLib.cos(GLLib.quarterTurn - reflected) * Game.shotSpeed << 8;
                                        moveX = this.velX / 1000 * GLLib.frameTime;
                                        int reflectedMoveY = this.velY / 1000 * GLLib.frameTime;
                                        stepX = moveX / steps;
                                        stepY = reflectedMoveY / steps;
                                        Game.playSound(31);
                                        this.chooseDirection();
                                        Bubble.lastTarget = Bubble.collisionTarget;
                                    }
                                }
                                Bubble.lastTarget = Bubble.collisionTarget;
                            } else if (Game.hitsObstacle(this.fixedX, this.fixedY)) {
                                if (this.kind != 28) {
                                    Bubble.setMoveTimer(this, 0, true);
                                }
                                Game.onObstacleHit(Game.obstacleX, Game.obstacleY, this.kind);
                            }
                        }
                        // After each step the pixel position and shadow are refreshed, then Game
                        // gets the step for its own checks; a shot attached to a type 25 board
                        // that reaches its target is stopped, popped and reported as event 28.
                        this.syncPixel();
                        this.drawShadow();
                        if (this.slot >= 0 && Game.boards[this.slot].type == 25 && Game.isAtTarget(this)) {
                            this.flags |= 0x10000;
                            this.velX = 0;
                            this.velY = 0;
                            Bubble.spawnPopEffect(this, 0);
                            Game.triggerEvent(28);
                        }
                        Game.updateShot(this);
                        for (int layer = 0; layer <= 0; ++layer) {
                            Game.checkShotLayer(this, layer);
                        }
                        switch (Game.stageMode) {
                            case 3:
                                Game.applyStageEffect(this);
                                break;
                            case 4:
                                for (int layer = 0; layer <= 0; ++layer) {
                                    Game.applyStageLayerEffect(this, layer);
                                }
                                break;
                            default:
                                break;
                        }
                        Game.trackBubble(this);
                        // Stepping stops as soon as the shot is attached or has a pop countdown.
                        if (this.slot != -1 || this.moveTimer >= 0) {
                            break;
                        }
                    }
                    // Records the last horizontal heading of a shot below Game.topLineY as side 0
                    // (right) or 3 (left).
                    if (this.pixelY > Game.topLineY) {
                        Bubble.lastDirection = this.velX > 0 ? 0 : 3;
                    }
                } else {
                    // Arc mode moves offset pixels away from centerX by velX >> 16 per frame, in
                    // the direction set on entry; Game.arcHeight gives the height above endY for
                    // that offset.
                    int offset;
                    if (this.direction == 5) {
                        offset = (this.fixedX >> 16) - this.centerX + (this.velX >> 16);
                        this.fixedX = this.centerX + offset << 16;
                    } else {
                        offset = this.centerX - (this.fixedX >> 16) + (this.velX >> 16);
                        this.fixedX = this.centerX - offset << 16;
                    }
                    int height = Game.arcHeight(this.spanWidth, this.endX, offset);
                    this.fixedY = this.endY - height << 16;
                    this.syncPixel();
                    this.drawShadow();
                    int arcKind = this.kind;
                    // Kinds 46 to 50 and 87 stop once the arc brings them 76 pixels below
                    // Game.groundY.
                    if ((arcKind >= 46 && arcKind <= 50 || arcKind == 87) && this.pixelY >= Game.groundY + 76) {
                        Bubble.setMoveTimer(this, 0, true);
                    }
                }
            } else {
                // A bubble already flagged for recycling does nothing more this frame.
                if ((this.flags & 0x10000) != 0) {
                    return;
                }
                // Attached bubbles are placed from their board cell every frame, so board moves
                // and rotations carry them along.
                if (this.slot >= 0) {
                    this.snapToSlot();
                } else {
                    // Detached bubbles move by velocity, then apply gravity (0x80000), the Bezier
                    // fall (0x2000000) or the escape path (0x20000000), checked in that order.
                    this.fixedX += this.velX / 1000 * GLLib.frameTime;
                    this.fixedY += this.velY / 1000 * GLLib.frameTime;
                    if ((this.flags & 0x80000) != 0) {
                        this.velY += GLLib.frameTime * 204 / 1000 << 16;
                    } else if ((this.flags & 0x2000000) != 0) {
                        // startFall sets Game.fallFrame to the current frame, so progress first
                        // advances on the following frame; progress stops at 256.
                        if (Game.fallFrame != GLLib.currentFrame) {
                            this.progress += 20;
                            if (this.progress > 256) {
                                this.progress = 256;
                            }
                            GLLib.computeBezier(this.startX, this.startY, this.targetX, this.targetY, this.ctrlX, this.ctrlY, this.progress);
                            this.pixelX = GLLib.getBezierX();
                            this.pixelY = GLLib.getBezierY();
                            this.fixedX = this.pixelX << 16;
                            this.fixedY = this.pixelY << 16;
                        }
                        // The fall ends with pop effect 2 at the ground, at either screen edge or
                        // when progress reaches fadeAlpha; fadeAlpha 200 ends it after 10
                        // advances.
                        if (this.pixelY >= Game.groundY || this.progress >= this.fadeAlpha || this.pixelX <= 0 || this.pixelX >= Game.getScreenWidth()) {
                            Bubble.spawnPopEffect(this, 2);
                            this.flags |= 0x10000;
                        }
                    } else if ((this.flags & 0x20000000) != 0) {
                        // Escape mode adds the raw velocity once per frame, not scaled by
                        // frameTime.
                        this.fixedX += this.velX;
                        this.fixedY += this.velY;
                        this.syncPixel();
                        int escapeKind = this.kind;
                        if (escapeKind >= 46 && escapeKind <= 50 || escapeKind == 87) {
                            short exitX = Game.getLayoutValue(69, 50, 2);
                            short exitY = Game.getLayoutValue(69, 50, 3);
                            // Reaching the exit point taken from the layout, from the side the
                            // bubble travels toward, flags it for recycling and adds kind - 86 to
                            // Game.escapedCount, which is 1 for kind 87.
                            if (this.velX < 0 && this.pixelX <= exitX && this.pixelY <= exitY || this.velX >= 0 && this.pixelX > exitX && this.pixelY <= exitY) {
                                int escapedKind = this.kind;
                                Game.escapedCount = escapedKind - 87 + 1 + Game.escapedCount;
                                this.flags |= 0x10000;
                            }
                        }
                    }
                }
                this.syncPixel();
                Game.trackBubble(this);
                Game.updateBubbleState(this);
                // On a type 25 board a bubble that is detached or no longer connected is released
                // to Game, unless flag 0x400000 or 0x10000000 is set.
                if ((this.flags & 0x400000) == 0 && this.slot >= 0 && Game.boards[this.slot].type == 25 && (Game.isDetached(this) || !Game.isConnected(this))
                        && (this.flags & 0x10000000) == 0) {
                    int boardIndex = this.slot;
                    Game.releaseBubble(Game.boards[boardIndex].boardId, this);
                }
                // Outside the tutorial, on boards other than type 24 and once the launch cooldown
                // is over, a bubble within 15 pixels of Game.groundY starts a 10000 danger timer
                // if none is running.
                if (!Game.tutorialActive && this.slot >= 0 && Game.boards[this.slot].type != 24 && Bubble.cooldownTicks <= 0 && this.pixelY > Game.groundY - 15 && Game.dangerTimer <= 0) {
                    Game.dangerTimer = 10000;
                }
                // Under the same conditions a bubble past Game.groundY uses a saver if one is
                // left; without one, the saver use count is recorded and event 51 fires.
                if (!Game.tutorialActive && this.slot >= 0 && Game.boards[this.slot].type != 24 && Bubble.cooldownTicks <= 0 && this.pixelY > Game.groundY) {
                    if (!this.useSaver()) {
                        if (Game.saverType >= 0) {
                            Game.saverResult = Game.saverUsed[Game.saverType];
                        }
                        Game.triggerEvent(51);
                    } else {
                        int boardType = Game.boards[this.slot].type;
                        // After a saver on board types 13, 19 or 20, the board is pushed by -100
                        // pixels in 16.16 once per frame, since updateAll clears warningShown each
                        // frame.
                        if ((boardType == 13 || boardType == 19 || boardType == 20) && !Bubble.warningShown) {
                            Game.pushBoard(this.slot, 0, 0, 0, -6553600);
                            Bubble.warningShown = true;
                        }
                    }
                }
                // Any move since the last snapshot counts in moveCounter and updateOffset and asks
                // updateAll for a new snapshot.
                int movedX = this.prevPixelX - this.pixelX;
                int movedY = this.prevPixelY - this.pixelY;
                if (movedX != 0 || movedY != 0) {
                    ++Bubble.moveCounter;
                    ++Bubble.updateOffset;
                    this.flags |= 0x20000;
                    this.flags |= 0x40000;
                }
            }
            if (this.overlay != null && this.overlay.sprite != null && this.overlay.sprite.frameSet != null && this.overlay.sprite.isFinished()) {
                AnimationEffect.release(this.overlay);
                this.overlay = null;
            }
            // The countdown falls by frameTime and stops at 0, and the pop happens on a later
            // update. The pop branch also runs for a slot -2 bubble without flag 0x8000 whose
            // countdown is not positive, and not at all while Game.popsPaused holds a zero
            // countdown.
            if (this.moveTimer > 0) {
                this.moveTimer -= GLLib.frameTime;
                if (this.moveTimer < 0) {
                    this.moveTimer = 0;
                }
            } else if (this.slot == -2 && (this.flags & 0x8000) == 0 || this.moveTimer == 0 && !Game.popsPaused) {
                // Records where the pop happened, unless the bubble is under gravity or in the
                // Bezier fall.
                if ((this.flags & 0x80000) == 0 && (this.flags & 0x2000000) == 0) {
                    Bubble.anchorX = this.pixelX;
                    Bubble.anchorY = this.pixelY;
                }
                boolean popped;
                switch (this.kind) {
                    // Kind 7 pops its neighbors in two rings through explodeNeighbors.
                    case 7: {
                        this.explodeNeighbors();
                        popped = true;
                        break;
                    }
                    // Kind 9 walks its row both ways (sides 3 then 0), kind 8 walks sides 5 then
                    // 2; each bubble on the line until a gap or a flag-1 bubble is scored and
                    // given a countdown with delay 1, 2, 3, restarting at 1 for the second
                    // direction.
                    case 8:
                    case 9:
                        if (this.slot >= 0) {
                            int dir = this.kind == 9 ? 3 : 5;
                            int delay = 1;
                            int pass = 0;
                            while (pass < 2) {
                                for (Bubble bubble = this.neighbors[dir]; bubble != null && (bubble.flags & 1) == 0; bubble = bubble.neighbors[dir]) {
                                    bubble.offsetX = bubble.fixedX - this.fixedX;
                                    bubble.offsetY = bubble.fixedY - this.fixedY;
                                    Game.addScore(Game.popScore, 0);
                                    bubble.flags2 |= 0x1000;
                                    Bubble.setMoveTimer(bubble, delay, true);
                                    ++delay;
                                }
                                dir = this.kind == 9 ? 0 : 2;
                                ++pass;
                                delay = 1;
                            }
                        }
                        Game.removeFromBoard(this);
                        Bubble.spawnPopEffect(this, 0);
                        ++Game.specialsUsed;
                        popped = true;
                        break;
                    case 11:
                        popped = false;
                        break;
                    // Kind 13 with flag 0x1000 walks sides 4 and 1, then 5 and 2, marking each
                    // bubble with 0x1000 as well; without that flag it marks its cells with 2048
                    // through Game instead.
                    case 13:
                        if (this.slot >= 0) {
                            boolean sweep = (this.flags & 0x1000) != 0;
                            int dir = sweep ? 4 : 3;
                            int delay = 1;
                            if (sweep) {
                                int pass = 0;
                                while (pass < 2) {
                                    for (Bubble bubble = this.neighbors[dir]; bubble != null && (bubble.flags & 1) == 0; bubble = bubble.neighbors[dir]) {
                                        bubble.offsetX = bubble.fixedX - this.fixedX;
                                        bubble.offsetY = bubble.fixedY - this.fixedY;
                                        Game.addScore(Game.popScore, 0);
                                        bubble.flags2 |= 0x1000;
                                        bubble.flags |= 0x1000;
                                        Bubble.setMoveTimer(bubble, delay, true);
                                        ++delay;
                                    }
                                    delay = 1;
                                    ++pass;
                                    dir = 1;
                                }
                                int backPass = 0;
                                int backDir = 5;
                                while (backPass < 2) {
                                    for (Bubble bubble = this.neighbors[backDir]; bubble != null && (bubble.flags & 1) == 0; bubble = bubble.neighbors[backDir]) {
                                        bubble.offsetX = bubble.fixedX - this.fixedX;
                                        bubble.offsetY = bubble.fixedY - this.fixedY;
                                        Game.addScore(Game.popScore, 0);
                                        bubble.flags2 |= 0x1000;
                                        bubble.flags |= 0x1000;
                                        Bubble.setMoveTimer(bubble, delay, true);
                                        ++delay;
                                    }
                                    delay = 1;
                                    ++backPass;
                                    backDir = 2;
                                }
                            } else {
                                Game.markCells(this.slot, this.gridX, this.gridY, 2048);
                            }
                        }
                        Game.removeFromBoard(this);
                        Bubble.spawnPopEffect(this, 0);
                        ++Game.specialsUsed;
                        popped = true;
                        break;
                    // Kinds 21 to 27 recolor bubbles in the direction their offset points, then
                    // pop with effect style 3.
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        if (this.slot >= 0) {
                            this.convertNeighbors(this.offsetX >> 16, this.offsetY >> 16);
                        }
                        Game.removeFromBoard(this);
                        Bubble.spawnPopEffect(this, 3);
                        popped = true;
                        break;
                    case 42:
                        if (this.moveTimer <= 0) {
                            popped = true;
                            Game.removeFromBoard(this);
                            break;
                        }
                        popped = true;
                        break;
                    // A flag-1 bubble on a board stays unless Game.playMode is 3, and its
                    // countdown is reset to -1. With flag 8 all attached neighbors are taken off
                    // the board too.
                    default:
                        if ((this.flags & 1) != 0 && this.slot >= 0 && Game.playMode != 3) {
                            popped = false;
                            break;
                        }
                        if ((this.flags & 8) != 0) {
                            for (int i = 0; i < 6; ++i) {
                                Bubble bubble = this.neighbors[i];
                                if (bubble != null && bubble.slot >= 0) {
                                    Game.removeFromBoard(bubble);
                                }
                            }
                        }
                        Game.removeFromBoard(this);
                        Bubble.spawnPopEffect(this, 3);
                        popped = true;
                        break;
                }
                // A popped bubble is flagged for recycling and, if it was attached at the start of
                // this update, taken off its board.
                if (popped) {
                    this.kill();
                } else {
                    this.moveTimer = -1;
                }
            }
            // The state-change timer runs only after setState: frameTicks frames of delay, then
            // one step per frame from 23 down to 0.
            if (this.timer <= 0) {
                return;
            }
            if (this.frameTicks-- <= 0) {
                --this.timer;
                this.flags |= 0x40000;
            }
            if (this.timer > 0) {
                Game.needsRedraw = true;
            } else if (this.isExploding) {
                if (this.slot != -2 && this.resolveMatch(0) > 0) {
                    ++Bubble.comboCount;
                }
                this.isExploding = false;
            } else {
                Bubble.createIcon(this);
            }
            // The rest runs once, in the frame the timer reaches 0, for a bubble whose saved frame
            // was 58.
            if (this.savedKind != 58 || this.timer != 0 || this.timer > 0) {
                return;
            }
            // The held bubble is killed, its target pops, and Game releases both.
            if (Game.heldBubble != null) {
                Game.heldBubble.kill();
            }
            if (Game.heldTarget != null) {
                Bubble.spawnPopEffect(Game.heldTarget, 3);
            }
            Game.releaseHeld();
            // A kind 10 bubble takes the kind of the neighbor nearest its direction, clears 0x8008
            // from its own flags (type 25 board) or copies the neighbor's flags without 0x408008,
            // and resolves a match right away.
            if (this.kind == 10) {
                Bubble bubble = this.findAttachTarget();
                if (bubble != null) {
                    Bubble.chainPending = true;
                    this.kind = bubble.kind;
                    if (this.slot >= 0 && Game.boards[this.slot].type == 25) {
                        this.flags &= ~0x8008;
                    } else {
                        this.flags = bubble.flags & ~0x408008;
                    }
                    this.flags |= 0x40000;
                    this.setState(0);
                    Game.playMusicCue(19);
                    if (this.resolveMatch(0) > 0) {
                        ++Bubble.comboCount;
                    }
                }
                return;
            }
            // Color bubbles stop here; other kinds set a zero countdown so the loop repeats and
            // pops them in this same frame.
            if (this.kind < 7) {
                return;
            }
            this.moveTimer = 0;
        }
        Game.removeFromBoard(this);
    }

    /**
     * Returns the entry to its idle state; -65536000 is -1000 in 16.16, outside every bound and
     * grid cell.
     */
    private void reset() {
        this.fixedX = -65536000;
        this.fixedY = -65536000;
        this.velX = 0;
        this.velY = 0;
        this.direction = -1;
        this.pixelX = 0;
        this.pixelY = 0;
        this.prevPixelX = 0;
        this.prevPixelY = 0;
        this.pulseCount = 0;
        // updateGridCell still sees the old slot here; either way the negative position leaves the
        // bubble in no cell and clears the one it had.
        this.updateGridCell();
        this.kind = 0;
        this.prevKind = 0;
        this.slot = -1;
        this.gridX = 0;
        this.gridY = 0;
        this.moveTimer = -1;
        this.timer = 0;
        this.isExploding = false;
        this.frameTicks = 0;
        this.lastMoveTick = 0;
        this.attachedTo = null;
        this.flags = 0;
        this.flags2 = 0;
        // Asks the next updateAll to copy the position into prevPixelX and prevPixelY.
        this.flags |= 0x40000;
        for (int i = 0; i < 6; ++i) {
            this.neighbors[i] = null;
        }
        AnimationEffect.release(this.overlay);
        this.overlay = null;
        this.overlayOffset = 0;
        this.packedFrame = 0;
    }

    /**
     * Returns the usable neighbor whose side is closest to direction around the hex, or what that
     * neighbor is attached to. Distance wraps, so direction 5 and side 0 are 1 apart; on a tie the
     * lower side wins. Usable means a color bubble, or attached to one.
     */
    private Bubble findAttachTarget() {
        int bestDistance = 6;
        Bubble best = null;
        for (int i = 0; i < 6; ++i) {
            Bubble candidate = this.neighbors[i];
            if (candidate == null) continue;
            boolean usable = candidate.isBubble();
            if (!usable && candidate.attachedTo != null) {
                usable = candidate.attachedTo.isBubble();
            }
            if (!usable) continue;
            int distance = Math.abs(this.direction - i);
            if (distance > 3) {
                distance = 6 - distance;
            }
            if (bestDistance != 6 && distance >= bestDistance) continue;
            bestDistance = distance;
            best = candidate;
        }
        if (best == null || best.attachedTo == null) return best;
        return best.attachedTo;
    }

    /**
     * Takes the most recent lost kind off the stack. With nothing pushed it stays at 0 and returns
     * entry 0, which init and every earlier pop leave at -1.
     */
    public static int popPending() {
        --Bubble.explodeCount;
        if (Bubble.explodeCount < 0) {
            Bubble.explodeCount = 0;
        }
        int lostKind = pendingStack[Bubble.explodeCount];
        pendingStack[Bubble.explodeCount] = -1;
        return lostKind;
    }

    /**
     * Fills pool and activeList only where an entry is missing, so a later call reuses the objects
     * and keeps activeList's order; activeSize 0 makes every entry idle. Also clears counters, the
     * lost-kind stack and the grid and picks the sprite sheets.
     */
    public static final void init() {
        Bubble.spawnedTotal = 0;
        Bubble.activeSize = 0;
        for (short s = 0; s < 1000; s = (short) (s + 1)) {
            if (pool[s] != null) continue;
            Bubble bubble = new Bubble(s);
            Bubble.pool[s] = bubble;
            Bubble.activeList[s] = bubble;
        }
        Bubble.effectCount = 0;
        Bubble.hasLooseBubble = false;
        Bubble.cooldownTicks = 0;
        Bubble.outOfBoundsCount = 0;
        Bubble.comboCount = 0;
        Bubble.missCount = 0;
        Bubble.spawnCount = 0;
        Bubble.shotCount = 0;
        Bubble.explodeCount = 0;
        for (int i = 0; i < 10; ++i) {
            Bubble.pendingStack[i] = -1;
        }
        Bubble.clearGrid();
        Game.resetBoards();
        Bubble.bubbleSprites = Game.sprites[28];
        Bubble.hitSprites = Game.sprites[42];
        Bubble.effectSprites = Game.sprites[28];
    }

    /**
     * Margins are wall width plus 20 pixels; with Game.leftWall 10, leftMargin is 30 and leftBound
     * 30 in 16.16. rightBound is measured in from the screen width.
     */
    public static final void computeBounds() {
        Bubble.leftMargin = Game.leftWall + 19 + 1;
        Bubble.rightMargin = Game.rightWall + 19 + 1;
        Bubble.leftBound = Bubble.leftMargin << 16;
        Bubble.rightBound = GLLib.getScreenWidth() - Bubble.rightMargin << 16;
    }

    /**
     * Clears flag 0x8000 on all live bubbles; resolveMatch calls this before counting a group.
     */
    public static final void clearLandedFlags() {
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            bubble.flags &= ~0x8000;
        }
    }

    /**
     * Recounts per-frame board statistics over all live bubbles: colors, zones, idle and active
     * bubbles, the highest attached bubble and loose shots.
     */
    public static final void updateStats() {
        Bubble.allNearGround = true;
        Bubble.anyActive = false;
        for (int i = 0; i < 7; ++i) {
            Bubble.colorCounts[i] = 0;
        }
        Bubble.hasLooseBubble = false;
        Bubble.colorMask = 0;
        Bubble.idleCount = 0;
        Bubble.zone4Count = 0;
        Bubble.zone3Count = 0;
        Bubble.zone2Count = 0;
        Bubble.zone1Count = 0;
        Bubble.zone0Count = 0;
        int previousActive = Bubble.activeCount;
        Bubble.activeCount = 0;
        Bubble.lowestY = Game.visibleBottom;
        int lastColor = 0;
        boolean nearGround = false;
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            // isLive also sets anyActive when it meets a bubble with flag 0x2000000.
            if (!bubble.isLive()) continue;
            if (bubble.kind < 7) {
                if (bubble.kind < Bubble.colorCounts.length && bubble.kind >= 0) {
                    Bubble.colorCounts[bubble.kind]++;
                }
                // Only idle color bubbles without flag 1 and not falling count toward colorMask;
                // kinds 59 to 65 count as their color minus 59.
                if ((bubble.flags & 1) == 0 && bubble.moveTimer < 0 && (bubble.flags & 0x2000000) == 0) {
                    Bubble.colorMask |= 1 << bubble.kind;
                    lastColor = bubble.kind;
                }
            }
            int frozenColor = bubble.kind - 59;
            if (frozenColor >= 0 && frozenColor < 7) {
                Bubble.colorMask |= 1 << frozenColor;
                lastColor = frozenColor;
            }
            if (bubble.isStationary() && (bubble.flags & 0x10000) == 0 && bubble.kind != 39) {
                ++Bubble.idleCount;
            }
            if (bubble.slot != -1 && bubble.moveTimer != -1) {
                ++Bubble.activeCount;
            }
            if (bubble.slot >= 0) {
                if (bubble.gridY != 0 && bubble.kind != 39) {
                    Bubble.allNearGround = false;
                }
                // bottom is the center plus 19 pixels in 16.16, compared against Game's zone
                // lines.
                int bottom = bubble.fixedY + 1245184;
                if (bottom < Game.zoneLine1) {
                    ++Bubble.zone0Count;
                } else if (bottom < Game.zoneLine2) {
                    ++Bubble.zone1Count;
                } else if (bottom < Game.zoneLine3) {
                    ++Bubble.zone2Count;
                } else {
                    ++Bubble.zone3Count;
                }
                if (bottom > Game.dangerLine) {
                    ++Bubble.zone4Count;
                }
                if (bubble.pixelY + 19 > Game.groundY) {
                    nearGround = true;
                }
                if (bubble.pixelY < Bubble.lowestY) {
                    Bubble.lowestY = bubble.pixelY;
                }
            }
            if (bubble.slot == -1) {
                int looseKind = bubble.kind;
                if (!(looseKind >= 46 && looseKind <= 50 || looseKind == 87)) {
                    Bubble.hasLooseBubble = true;
                }
            }
        }
        // With one color or none left, queued colors below 7 are replaced by the last color seen,
        // and their preview effects are updated outside the tutorial.
        if (Game.bitCount(Bubble.colorMask) <= 1) {
            if (Game.nextColor < 7) {
                Game.nextColor = lastColor;
            }
            if (Game.queueColor < 7) {
                Game.queueColor = lastColor;
            }
            if (Game.thirdColor < 7) {
                Game.thirdColor = lastColor;
            }
            if (!Game.tutorialActive) {
                if (Game.hasThirdSlot) {
                    AnimationEffect.setAnimation(Game.thirdColorEffect, Game.thirdColor, 20);
                }
                AnimationEffect.setAnimation(Game.nextColorEffect, Game.nextColor, 20);
                AnimationEffect.setAnimation(Game.queueColorEffect, Game.queueColor, 20);
            }
        }
        Game.nearGround = nearGround;
        Bubble.lastScore = Bubble.zone0Count + (Bubble.zone1Count << 1) + (Bubble.zone2Count << 2) + (Bubble.zone3Count << 3);
        if (!Bubble.hasLooseBubble) {
            Bubble.wallBounced = false;
        }
        // Event 31 fires only on the frame the count of bubbles with pending countdowns drops to
        // 0.
        if (previousActive > 0 && Bubble.activeCount == 0) {
            Game.triggerEvent(31);
        }
    }

    public static final void validate() {
        try {
            int layerCount = Game.layerCount;
            for (int i = 0; i < layerCount; ++i) {
                short[][] layerData = Game.layerData;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Per-frame driver; the order matters: events, recycling, snapshots and grid cells, then each
     * bubble's update, then statistics, board updates and wave progress.
     */
    public static final void updateAll() {
        // frameCounter cycles through 0 to 4.
        Bubble.frameCounter = ++Bubble.frameCounter % 5;
        if (Game.hasEvent(44)) {
            Bubble.setHighlight(true, false);
        }
        if (Game.hasEvent(45)) {
            Bubble.setHighlight(false, false);
        }
        // Event 24 clears flag bit 1 and mark bit 0x40000000 on every bubble with flag 1, plays a
        // state change and lowers its board's frozenCount.
        if (Game.hasEvent(24)) {
            for (int i = 0; i < Bubble.activeSize; ++i) {
                Bubble bubble = activeList[i];
                if ((bubble.flags & 1) == 0) continue;
                bubble.setState(0);
                bubble.flags &= ~1;
                bubble.flags &= 0xbfffffff;
                if (bubble.slot >= 0) {
                    Game.boards[bubble.slot].frozenCount--;
                }
            }
        }
        Game.preUpdate();
        // Recycling: each flagged bubble is swapped with the last live entry, activeSize shrinks
        // by one and the entry is reset; the bubble swapped into position i is examined on the
        // next frame, since i moves on.
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if ((bubble.flags & 0x10000) == 0) continue;
            short index = bubble.poolIndex;
            Bubble pooled;
            if (index == -1) {
                pooled = null;
            } else {
                pooled = pool[index];
            }
            if ((pooled.flags & 0x2000) == 0) {
                int debugFlags = Game.debugFlags;
            }
            Bubble.activeSize--;
            Game.onBubbleRemoved(pooled);
            pooled.detachNeighbors();
            int j;
            for (j = 0; activeList[j] != pooled; ++j) {
            }
            activeList[j] = activeList[Bubble.activeSize];
            activeList[Bubble.activeSize] = pooled;
            pooled.reset();
        }
        // Bubbles that asked for a snapshot get prevPixelX and prevPixelY updated and their grid
        // cell refreshed; in game states 8 and 9 the whole grid is rebuilt instead.
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if ((bubble.flags & 0x40000) == 0) continue;
            bubble.flags &= ~0x40000;
            bubble.prevPixelX = bubble.pixelX;
            bubble.prevPixelY = bubble.pixelY;
            if (Game.gameState == 8 || Game.gameState == 9) continue;
            bubble.updateGridCell();
        }
        if (Game.gameState == 8 || Game.gameState == 9) {
            Bubble.rebuildGrid();
        }
        Bubble.pendingTransition = false;
        Bubble.warningShown = false;
        Bubble.moveCounter = 0;
        // Updates start at updateOffset modulo activeSize and wrap: with 10 live and offset 7 the
        // order is 7, 8, 9, 0 through 6. update raises the offset for each moving bubble, so the
        // start shifts between frames.
        if (Bubble.activeSize > 0) {
            Bubble.updateOffset %= Bubble.activeSize;
        }
        int offset = Bubble.updateOffset;
        for (int i = 0; i < Bubble.activeSize; ++i) {
            int index = (i + offset) % Bubble.activeSize;
            activeList[index].update();
        }
        Bubble.updateStats();
        Game.postUpdate();
        Game.updateBoards();
        // In game states 0 or 8, outside the tutorial, with no active board and the target wave
        // not reached, the wave advances; past the last wave or at the target the level completes
        // and event 50 fires.
        if ((Game.gameState == 0 || Game.gameState == 8) && Game.countActiveBoards(false) == 0 && !Game.tutorialActive && Game.targetWave != Game.currentWave) {
            if (++Game.currentWave < Game.waveCount && Game.targetWave != Game.currentWave) {
                Game.startNextWave();
            } else {
                Game.onLevelComplete();
                Game.triggerEvent(50);
            }
        }
        // The launch cooldown can go below 0; update only tests whether it is 0 or less.
        Bubble.cooldownTicks -= GLLib.frameTime;
        if (Bubble.gridDirty) {
            Bubble.rebuildGrid();
            Bubble.gridDirty = false;
        }
    }

    /**
     * Draws every live bubble in two passes so bubbles of kind 7 and above without flag 8 come
     * after the rest.
     */
    public static final void renderAll() {
        int width = Game.getScreenWidth();
        int height = Game.getScreenHeight();
        GLLib.setClip(0, 0, width, height);
        // Holds activeList indexes of the deferred bubbles; count is how many were stored.
        int[] deferred = new int[Bubble.activeSize];
        int count = 0;
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if ((bubble.flags & 8) == 0 && bubble.kind >= 7) {
                deferred[count] = i;
                count++;
            } else {
                bubble.drawBubble();
            }
        }
        // Special bubbles are drawn on top of the regular ones
        for (int i = 0; i < count; ++i) {
            activeList[deferred[i]].drawBubble();
        }
        int fullWidth = Game.getScreenWidth();
        int fullHeight = Game.getScreenHeight();
        GLLib.setClip(0, 0, fullWidth, fullHeight);
    }

    private static void clearGrid() {
        for (int i = 0; i < 88; ++i) {
            for (int j = 0; j < gridCols; ++j) {
                Bubble.grid[j][i] = null;
            }
        }
    }

    /**
     * Refiles every attached bubble from its current position, 8 pixels per cell (fixedX >> 19); a
     * bubble off the grid or not attached gets cell -1.
     */
    private static void rebuildGrid() {
        Bubble.clearGrid();
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if (bubble == null) continue;
            if (bubble.slot >= 0) {
                bubble.cellCol = bubble.fixedX >> 19;
                bubble.cellRow = bubble.fixedY >> 19;
                if (bubble.cellCol >= 0 && bubble.cellCol < grid.length && bubble.cellRow >= 0 && bubble.cellRow < grid[0].length) {
                    Bubble.grid[bubble.cellCol][bubble.cellRow] = bubble;
                } else {
                    bubble.cellRow = -1;
                    bubble.cellCol = -1;
                }
                continue;
            }
            bubble.cellRow = -1;
            bubble.cellCol = -1;
        }
    }

    /**
     * Manhattan distance between two centers in 16.16, e.g. 3 pixels across and 4 down gives 7 in
     * 16.16.
     */
    public static final int distance(Bubble bubble, Bubble other) {
        int dx = other.fixedX - bubble.fixedX;
        int dy = other.fixedY - bubble.fixedY;
        return (dy < 0 ? -dy : dy) + (dx < 0 ? -dx : dx);
    }

    /**
     * Returns 0 for sheet 38 animations 88 to 94 and 1 for 81 to 87, the two families
     * drawBubbleSprite uses for colors 0 to 6, 2 for sheet 28 animation 143, and -1 for anything
     * else or no sprite.
     */
    public static final int classifySprite(AnimationEffect effect) {
        int result = -1;
        if (effect == null || effect.sprite == null) {
            return result;
        }
        SpriteSheet spriteSheet = effect.sprite.frameSet;
        int animation = effect.sprite.sequenceIndex;
        if (spriteSheet == Game.sprites[38]) {
            if (animation >= 88 && animation <= 94) {
                return 0;
            }
            if (animation >= 81 && animation <= 87) {
                return 1;
            }
        } else if (spriteSheet == Game.sprites[28] && animation == 143) {
            return 2;
        }
        return result;
    }

    // Converts a board cell to 16.16 fixed-point coordinates, rotated with the board.
    static final void computeSlotPosition(int boardIndex, int col, int row, boolean addOrigin, boolean aligned) {
        StreamState board = Game.boards[boardIndex];
        // Hex layout: each column adds 38 pixels across, each row 19 across and 33 up (2490368,
        // 1245184 and 2162688 are 38, 19 and 33 in 16.16). Column 2, row 1 gives x 95 and y -33.
        Bubble.scratchX = 2490368 * col + 1245184 * row;
        Bubble.scratchY = -2162688 * row + 0;
        if (board.rotation != 0) {
            Bubble.scratchX = Bubble.scratchX;
            Bubble.scratchY = Bubble.scratchY;
            // Drops to 8 fractional bits before multiplying by the board's cos and sin, adds 128
            // to round, and shifts back, so the long products fit.
            Bubble.scratchX >>= 8;
            Bubble.scratchY >>= 8;
            int x = Bubble.scratchX;
            int rotatedCos = (int) ((long) board.rotationCos * x + 128L >> 8);
            int y = Bubble.scratchY;
            int rotatedX = rotatedCos - (int) ((long) board.rotationSin * y + 128L >> 8);
            int x1 = Bubble.scratchX;
            int rotatedSin = (int) ((long) board.rotationSin * x1 + 128L >> 8);
            int y1 = Bubble.scratchY;
            int rotatedY = rotatedSin + (int) ((long) board.rotationCos * y1 + 128L >> 8);
            Bubble.scratchX = rotatedX << 8;
            Bubble.scratchY = rotatedY << 8;
            Bubble.scratchX = Bubble.scratchX;
            Bubble.scratchY = Bubble.scratchY;
        }
        // Clearing the fractional bits places every slot on a whole pixel.
        Bubble.scratchX &= ~0xffff;
        Bubble.scratchY &= ~0xffff;
        // With addOrigin the result is in screen space; without it, relative to the board's
        // origin.
        if (addOrigin) {
            Bubble.scratchX += board.originX;
            int y = Bubble.scratchY;
            Bubble.scratchY = board.originY + y;
        }
    }

    /**
     * Starts a wobble on the bubble at the end of this one's attachedTo chain, pushed from the
     * given side. It does nothing in game states 2, 3, 10 and 11, for kinds 51 and 58, for a saved
     * frame 58, or for the held bubble; the loop only follows the chain.
     */
    private void setLaunchAngle(int side, boolean isShot) {
        Bubble bubble = this;
        int minSpeed = 3;
        while (Game.gameState != 2 && Game.gameState != 3 && Game.gameState != 11 && Game.gameState != 10 && bubble.kind != 51 && bubble.kind != 58 && bubble.savedKind != 58
                && (Game.heldBubble == null || Game.heldBubble != bubble)) {
            if (bubble.attachedTo != null) {
                bubble = bubble.attachedTo;
                continue;
            }
            // Angle is centered on the side, 170 units per side, with up to 85 either way; board
            // rotation adds the same rotation * 4 / 360 that checkCollision subtracts.
            bubble.angle = side * 170 - 85 + Game.randomInt(170);
            if (bubble.slot >= 0) {
                int rotation = Game.boards[bubble.slot].rotation;
                if (rotation != 0) {
                    int baseAngle = bubble.angle;
                    bubble.angle = (rotation << 2) / 360 + baseAngle;
                }
            }
            // A shot wobbles with speed 3 to 6, a neighbor with 6 to 12, for 6 to 8 drawn frames.
            int maxSpeed = 12;
            if (isShot) {
                maxSpeed = 6;
            } else {
                minSpeed = 6;
            }
            bubble.speed = Game.randomSpan(minSpeed, maxSpeed);
            bubble.pulseMax = bubble.pulseCount = Game.randomSpan(6, 8);
            break;
        }
    }

    /**
     * Gives other this bubble's kind and, off type 25 boards, its flags without 0x408000, keeping
     * other's 0x4000 if it had it; on a type 25 board only other's 0x8000 is cleared. A state
     * change then shows the switch.
     */
    private void copyKindTo(Bubble other) {
        other.kind = this.kind;
        if ((other.flags & 0x4000) != 0) {
            if (other.slot >= 0 && Game.boards[other.slot].type == 25) {
                other.flags &= ~0x8000;
            } else {
                other.flags = this.flags & ~0x408000;
            }
            other.flags |= 0x4000;
        } else if (other.slot >= 0 && Game.boards[other.slot].type == 25) {
            other.flags &= ~0x8000;
        } else {
            other.flags = this.flags & ~0x408000;
        }
        other.flags |= 0x40000;
        other.setState(0);
    }

    /**
     * Shows the pop effect for a bubble and handles the score popups, counters and sound that go
     * with it. style picks the animation and may be overridden by kind and flags; in the scoring
     * block style 0 means a plain pop, style 2 a special sheet-38 animation with its own counters.
     */
    public static final void spawnPopEffect(Bubble bubble, int style) {
        int sound;
        // Sound 14 plays for kinds 7, 8, 9, 14 to 20, 84 and above, or flags2 0x800, except kinds
        // 46 to 50 and 87; kinds 21 to 27 otherwise play 15.
        if (bubble.kind != 7 && bubble.kind != 8 && bubble.kind != 9 && (bubble.kind < 14 || bubble.kind > 20) && bubble.kind < 84
                && (bubble.flags2 & 0x800) == 0) {
            if (bubble.kind >= 21 && bubble.kind <= 27) {
                sound = 15;
            } else {
                sound = -1;
            }
        } else {
            int specialKind = bubble.kind;
            if (!(specialKind >= 46 && specialKind <= 50 || specialKind == 87)) {
                sound = 14;
            } else {
                sound = -1;
            }
        }
        // A drifting bubble pops with style 0 for kinds 46 to 50 and 87, otherwise style 3 and
        // counts as a bounce pop or a direct pop.
        if ((bubble.flags & 0x100000) != 0) {
            int driftKind = bubble.kind;
            if (driftKind >= 46 && driftKind <= 50 || driftKind == 87) {
                style = 0;
            } else if (bubble.bounceCount > 0) {
                style = 3;
                ++Game.bouncePops;
            } else {
                style = 3;
                ++Game.directPops;
            }
        }
        if ((bubble.flags & 0x200) != 0) {
            style = 0;
        }
        // Style 3 becomes 3 plus the color for color bubbles, 3 to 9, and 10 for anything else.
        if (style == 3) {
            if (bubble.isBubble()) {
                style += bubble.kind;
            } else {
                style = 10;
            }
        }
        // Picks sheet and animation by kind: 52, 13 with 0x1000, 66, 55 and 40 (unless style is 2)
        // use sheet 28; 10 and 42 use animation 37; 21 to 27 use 30 to 36. Kind 13 without 0x1000
        // adds two extra effects, one at screen center.
        int sheet;
        if (bubble.kind == 52) {
            style = 104;
            sheet = 28;
        } else if (bubble.kind == 13) {
            if ((bubble.flags & 0x1000) != 0) {
                style = 104;
                sheet = 28;
            } else {
                AnimationEffect.createAnimEffect(Game.sprites[28], 0, bubble.pixelX, bubble.pixelY, 144, 0, 10, 4, 0);
                AnimationEffect.createAnimEffect(Game.sprites[28], 0, GLLib.getScreenWidth() / 2, bubble.pixelY, 143, 0, 10, 4, 0);
                Game.playSound(64);
                sheet = 28;
                style = 144;
            }
        } else if (bubble.kind == 66) {
            style = 163;
            Game.playMusicCue(51);
            sheet = 28;
            Game.onSpecialPop();
        } else if (bubble.kind != 55 && bubble.kind != 40 || style == 2) {
            if (bubble.kind != 10 && bubble.kind != 42) {
                if (bubble.kind >= 21 && bubble.kind <= 27) {
                    sheet = 38;
                    style = bubble.kind - 21 + 30;
                } else {
                    sheet = 38;
                }
            } else {
                sheet = 38;
                style = 37;
            }
        } else {
            style = 128;
            sheet = 28;
        }
        if (bubble.kind == 55) {
            sound = 17;
        }
        // Styles 0 to 2 last 100, all others 200.
        int duration;
        if (style < 3) {
            duration = 100;
        } else {
            duration = 200;
        }
        // Late overrides by kind and flags win over the sheet and style chosen above; in a
        // non-scoring tutorial a third of pops use style 0 and the rest style 1.
        int effectKind = bubble.kind;
        if (effectKind >= 46 && effectKind <= 50 || effectKind == 87) {
            sheet = 38;
            style = 26;
        } else if (bubble.kind == 41) {
            sheet = 28;
            style = 153;
        } else if ((bubble.flags & 0x800) != 0) {
            sheet = 28;
            duration = 300;
            style = 145;
        } else if ((bubble.flags & 0x1000) != 0) {
            sheet = 28;
            style = 145;
        } else if (Game.tutorialActive && !Game.tutorialScoring) {
            sheet = 38;
            if (Game.randomRange(0, 100) < 33) {
                style = 0;
            } else {
                style = 1;
            }
        } else if (bubble.kind == 11) {
            sheet = 28;
            style = 161;
        }
        AnimationEffect effect;
        if (style == 2) {
            effect = AnimationEffect.createAnimEffect(Game.sprites[38], 0, bubble.pixelX, bubble.pixelY, 18, duration, 10, 1, 282);
            if (Game.tutorialActive && !Game.hintShown) {
                Game.hintShown = true;
                sound = 37;
            }
        } else {
            effect = AnimationEffect.createAnimEffect(Game.sprites[sheet], 0, bubble.pixelX, bubble.pixelY, style, duration, 10, 12, 282);
        }
        if (effect != null) {
            ++Bubble.effectCount;
            if (bubble.kind < 7) {
                int poppedKind = bubble.kind;
            }
            AnimationEffect.setPriority(effect);
        }
        // Kind 53 also goes off as a bomb.
        if (bubble.kind == 53) {
            Bubble.triggerBomb(bubble);
        }
        // On level 9, popping kind 41 after it was hit reports it once, plays sound 18 and stops
        // sound 63 if it is playing.
        if (Game.levelIndex == 9 && bubble.kind == 41 && Game.keyHit) {
            Game.onKeyPopped();
            sound = 18;
            Game.keyHit = false;
            if (CooldownTimers.isPlaying(63)) {
                CooldownTimers.stopSound(63, 500);
            }
        }
        // Plain pops of non-color bubbles, or styles 0 to 2, show a single popup and skip the
        // chain popup below; kinds 21 to 27 always reach the chain popup.
        scoring: {
            if (!bubble.isBubble() || style == 2 || style == 1 || style == 0) {
                int colorKind = bubble.kind;
                if (!(colorKind >= 21 && colorKind <= 27)) {
                    if (style == 0) {
                        if ((bubble.flags2 & 0x200) != 0 && bubble.kind != 66) {
                            AnimationEffect.createFlaggedEffect(-1000, 4, 1, bubble.pixelX, bubble.pixelY, 1, false);
                        } else if ((bubble.flags2 & 0x800) != 0 && bubble.kind != 66) {
                            Game.addScore(Game.bonusScore, 0);
                            AnimationEffect.createFlaggedEffect(Game.bonusScore, 4, 0, bubble.pixelX, bubble.pixelY, 1, false);
                        } else if ((bubble.flags & 0x2000000) == 0 && bubble.kind != 66) {
                            AnimationEffect.createFlaggedEffect(Game.popScore, 4, 0, bubble.pixelX, bubble.pixelY, 1, false);
                        }
                        sound = 14;
                    }
                    break scoring;
                }
            }
            // Level 17 uses popup style 3 and only scores pops more than 19 pixels above
            // Game.groundY.
            int popupStyle;
            if (Game.levelIndex == 17) {
                popupStyle = 3;
            } else {
                popupStyle = 2;
            }
            if (Game.levelIndex != 17 || Game.levelIndex == 17 && bubble.pixelY < Game.groundY - 19) {
                if ((bubble.flags2 & 0x800) != 0 && bubble.kind != 66) {
                    ++Game.bubblesPopped;
                    ++Game.bubblesPoppedTotal;
                    Game.addScore(Game.bonusScore, 0);
                    AnimationEffect.createFlaggedEffect(Game.bonusScore, 4, 0, bubble.pixelX, bubble.pixelY, 1, false);
                } else if ((bubble.flags2 & 0x1000) != 0 && bubble.kind != 66) {
                    ++Game.bubblesPopped;
                    ++Game.bubblesPoppedTotal;
                    AnimationEffect.createFlaggedEffect(Game.popScore, 4, popupStyle, bubble.pixelX, bubble.pixelY, 1, false);
                } else if ((bubble.flags2 & 0x8000) == 0 && bubble.kind != 66) {
                    // Without 0x800 or 0x1000 the popup shows the chain bonus: a chain of 4 shows
                    // 3 times Game.scorePerBubble; chains of 1 or less show nothing. Kinds 21 to
                    // 27 also add it to the score.
                    int chain = Game.getChainLength();
                    if (chain - 1 > 0) {
                        int perBubble = Game.scorePerBubble;
                        --chain;
                        int score = chain * perBubble;
                        int paintKind = bubble.kind;
                        if (paintKind >= 21 && paintKind <= 27) {
                            Game.addBonusScore(score);
                        }
                        AnimationEffect.createFlaggedEffect(score, 4, popupStyle, bubble.pixelX, bubble.pixelY, 1, false);
                    }
                }
            }
        }
        // Style-2 pops count as popped bubbles except on level 17 or with flags2 0x200.
        if (Game.levelIndex != 17 && (bubble.flags2 & 0x200) == 0 && style == 2) {
            ++Game.bubblesPopped;
            ++Game.bubblesPoppedTotal;
        }
        if (Game.gameState == 11 && !Game.stageHintShown) {
            AnimationEffect.createDelayedSoundEffect(95, 800, 12);
            Game.stageHintShown = true;
        }
        if (sound >= 0) {
            Game.playSound(sound);
        }
    }

    /**
     * Attaches a shot that touched other, on side slotIndex of collisionTarget, or places it at
     * the origin of board boardIndex when other is null. It then reacts with each new neighbor,
     * shakes the board, resolves matches by kind and updates combo state. gridCol and gridRow are
     * not read.
     */
    private void launch(Bubble other, int boardIndex, int gridCol, int gridRow) {
        Game.playSound(33);
        Game.triggerEvent(21);
        ++Bubble.shotCount;
        Game.hasShot = true;
        Bubble.prevX = this.pixelX;
        Bubble.prevY = this.pixelY;
        Bubble.shotLanded = false;
        // While this cooldown runs, update skips its ground-line checks for attached bubbles.
        Bubble.cooldownTicks = this.isBubble() ? 500 : 1250;
        // The incoming velocity is kept as the impact direction for the board shake and neighbor
        // reactions.
        this.offsetX = this.velX;
        this.offsetY = this.velY;
        if (boardIndex < 0) {
            int traceFlags = Game.debugFlags;
        } else {
            StreamState board = Game.boards[boardIndex];
            if (other != null) {
                // A shot hitting a type 24 board is not attached: it becomes slot -2 under
                // gravity, keeping a quarter of its velX and falling at 152 pixels (9961472 in
                // 16.16).
                if (board.type == 24) {
                    this.slot = -2;
                    this.velX >>= 2;
                    this.velY = 9961472;
                    this.flags |= 0x80000;
                    return;
                }
                // Computes where the chosen side would put the shot; a slot past a wall bound
                // turns slotIndex by one side, (i + 5) % 6 or (i + 1) % 6 depending on the wall
                // and on whether the shot is below or above the target, but only when that side is
                // free.
                Bubble.computeSlotPosition(collisionTarget.slot, collisionTarget.gridX + neighborDx[slotIndex], collisionTarget.gridY + neighborDy[slotIndex], true, true);
                if (Bubble.scratchX < Bubble.leftBound) {
                    if (this.fixedY >= collisionTarget.fixedY) {
                        if (collisionTarget.neighbors[(slotIndex + 5) % 6] == null) {
                            slotIndex = (slotIndex + 5) % 6;
                        }
                    } else if (collisionTarget.neighbors[(slotIndex + 1) % 6] == null) {
                        slotIndex = (slotIndex + 1) % 6;
                    }
                    Bubble.hitWall = true;
                }
                if (Bubble.scratchX > Bubble.rightBound) {
                    if (this.fixedY >= collisionTarget.fixedY) {
                        if (collisionTarget.neighbors[(slotIndex + 1) % 6] == null) {
                            slotIndex = (slotIndex + 1) % 6;
                        }
                    } else if (collisionTarget.neighbors[(slotIndex + 5) % 6] == null) {
                        slotIndex = (slotIndex + 5) % 6;
                    }
                    Bubble.hitWall = true;
                }
                // Attaching within 15 pixels of Game.groundY or lower fires event 51.
                if (this.pixelY > Game.groundY - 15) {
                    Game.triggerEvent(51);
                }
                Game.attachBubble(this, other, slotIndex);
            } else {
                Game.placeBubble(this, boardIndex, 0, 0);
            }
            this.updateGridCell();
            // The loop sums neighbor positions for the impact point and applies each neighbor's
            // reaction to this shot.
            int sumX = 0;
            int sumY = 0;
            int contacts = 0;
            boolean linked = false;
            boolean pastLine = false;
            for (int i = 0; i < 6; ++i) {
                Bubble neighbor = this.neighbors[i];
                if (neighbor == null) continue;
                sumX += neighbor.fixedX;
                sumY += neighbor.fixedY;
                ++contacts;
                // pastLine is set when a kind 7 shot touches a neighbor right of a layout x; it
                // delays the shot's own pop below.
                pastLine = this.kind == 7 && neighbor.pixelX > Game.layout[69][7][2] ? true : pastLine;
                // Every neighbor that is neither flag-1 nor kind 51 wobbles away from the shot.
                if ((neighbor.flags & 1) == 0 && neighbor.kind != 51) {
                    neighbor.setLaunchAngle(i, false);
                }
                if ((neighbor.flags & 0x20) != 0) {
                    Game.bonusFlags[0] = true;
                }
                if ((neighbor.flags & 0x40) != 0) {
                    Game.bonusFlags[1] = true;
                }
                if ((neighbor.flags & 0x80) != 0) {
                    Game.bonusFlags[2] = true;
                }
                if (this.kind == 7 && neighbor.kind == 53) {
                    Bubble.spawnPopEffect(this, 3);
                }
                if (neighbor.kind == 66) {
                    Game.starHit = true;
                    ++Game.starCount;
                    Bubble.setMoveTimer(neighbor, 0, true);
                }
                if ((neighbor.flags & 2) != 0) {
                    neighbor.prevKind = 57;
                    neighbor.setState(0);
                    Game.playSound(48);
                    neighbor.flags &= ~2;
                }
                // Flag-1 neighbors flip their mark and may clear all marks; the remaining branches
                // pick a reaction by kind, skipping kinds 8, 9 and 21 to 27, which the last branch
                // sets off with the shot's direction.
                if ((neighbor.flags & 1) != 0) {
                    Bubble.toggleMark(neighbor);
                    Bubble.checkAllCleared((neighbor.flags & 0x40000000) != 0);
                } else if (neighbor.kind != 9 && neighbor.kind != 8 && (neighbor.kind < 21 || neighbor.kind > 27)) {
                    if (neighbor.kind == 13) {
                        if (this.kind == 13) {
                            neighbor.flags |= 0x1000;
                        }
                        Bubble.setMoveTimer(neighbor, 0, false);
                        this.kill();
                    } else if (neighbor.kind == 7) {
                        if (this.kind == 7) {
                            neighbor.flags |= 0x100;
                        }
                        if ((neighbor.flags & 1) == 0) {
                            neighbor.offsetX = this.offsetX;
                            neighbor.offsetY = this.offsetY;
                            Bubble.setMoveTimer(neighbor, 0, false);
                        }
                    } else if (neighbor.kind == 37) {
                        if (this.isBubble()) {
                            Game.onPaintHit(this);
                        }
                        Bubble.setMoveTimer(neighbor, 0, false);
                    } else if (neighbor.kind >= 14 && neighbor.kind <= 20) {
                        int color = neighbor.kind - 14;
                        int order = 0;
                        for (int j = 0; j < Bubble.activeSize; ++j) {
                            Bubble candidate = activeList[j];
                            if (candidate.fixedY <= 0) continue;
                            if ((candidate.flags2 & 1) != 0) {
                                if (candidate.kind - 59 == color) {
                                    candidate.flags2 &= ~1;
                                    candidate.kind -= 59;
                                    if (candidate.overlay == null) {
                                        candidate.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, candidate.pixelX, candidate.pixelY, 169, 800, 30, 15);
                                    } else {
                                        AnimationEffect.setAnimationChecked(candidate.overlay, 169, 30, true);
                                    }
                                    Game.playSound(50);
                                    ++order;
                                }
                            } else if (candidate.kind == color) {
                                ++order;
                                Bubble.setMoveTimer(candidate, order, true);
                            }
                        }
                        Bubble.setMoveTimer(neighbor, 0, false);
                    } else if (neighbor.kind == 42) {
                        for (int j = 0; j < 6; ++j) {
                            Bubble adjacent = neighbor.neighbors[j];
                            if (adjacent != null && adjacent.kind < 7) {
                                this.copyKindTo(adjacent);
                            }
                        }
                        neighbor.isExploding = true;
                        this.copyKindTo(neighbor);
                        Game.playSound(19);
                    } else if (neighbor.kind == 58) {
                        boolean canLink = Game.canLink(this, neighbor, i);
                        if (!canLink && Bubble.hitWall) {
                            canLink = true;
                            for (int j = 0; j < this.neighbors.length && canLink; ++j) {
                                if (this.neighbors[j] != null && this.neighbors[j].kind != 58) {
                                    canLink = false;
                                }
                            }
                        }
                        // resolveMatch here both tests and scores, so a color shot that makes a
                        // group is not linked.
                        if (canLink && !linked && (this.kind >= 7 || this.kind < 7 && this.resolveMatch(0) <= 0)) {
                            boolean facing = false;
                            if (this.direction != 0 && this.direction != 5 || i != 0 && i != 5) {
                                if ((this.direction == 3 || this.direction == 4) && (i == 3 || i == 4)) {
                                    facing = true;
                                }
                            } else {
                                facing = true;
                            }
                            if (facing || canLink && i == 5) {
                                linked = true;
                                this.copyKindTo(neighbor);
                                neighbor.isExploding = true;
                                Game.linkBubbles(this, neighbor);
                                if (this.kind == 13) {
                                    this.kind = 58;
                                }
                                Game.removeFromBoard(this);
                                this.flags2 |= 0x8000;
                                this.angle = i * 170;
                                this.speed = 38;
                                this.pulseCount = 2;
                                this.pulseMax = 2;
                            }
                        } else {
                            GLLib.log("failed");
                        }
                    } else if (neighbor.kind == 10) {
                        if (this.isBubble()) {
                            this.copyKindTo(neighbor);
                            Game.playMusicCue(12);
                        } else if (this.kind == 10) {
                            this.kind = Game.queueColor;
                            if (!this.isBubble()) {
                                this.kind = Game.randomColor();
                            }
                            for (int j = 0; j < 6; ++j) {
                                Bubble adjacent = neighbor.neighbors[j];
                                if (adjacent != null && (adjacent.flags & 1) == 0 && adjacent.kind != 11 && adjacent.kind != 53
                                        && adjacent.kind != 39) {
                                    this.copyKindTo(adjacent);
                                }
                            }
                            this.copyKindTo(neighbor);
                            Game.playMusicCue(12);
                        }
                    } else if (neighbor.kind == 42) {
                        if (this.isBubble()) {
                            Game.onBlockerPopped(neighbor);
                            Bubble.setMoveTimer(neighbor, 0, true);
                        }
                    } else if (neighbor.kind == 41) {
                        if ((neighbor.flags & 1) == 0) {
                            Game.keyHit = true;
                            Bubble.setMoveTimer(neighbor, 0, false);
                        }
                    } else if (neighbor.kind == 40) {
                        if ((neighbor.flags & 1) == 0) {
                            neighbor.kind = 55;
                            Game.playSound(16);
                        }
                    } else if (neighbor.kind == 55) {
                        if ((neighbor.flags & 1) == 0) {
                            Bubble.setMoveTimer(neighbor, 0, false);
                        }
                    } else if (neighbor.kind == 52) {
                        if ((neighbor.flags & 1) == 0) {
                            Game.onSpecialHit();
                            Bubble.setMoveTimer(neighbor, 0, true);
                            Bubble.setMoveTimer(this, 0, true);
                        }
                    } else if (neighbor.kind == 44) {
                        neighbor.onHit();
                    }
                } else if ((neighbor.flags & 1) == 0) {
                    neighbor.offsetX = this.offsetX;
                    neighbor.offsetY = this.offsetY;
                    Bubble.setMoveTimer(neighbor, 0, false);
                }
            }
            if ((Game.debugFlags & 0x10) != 0) {
                new StringBuffer("numOfContacts: ").append(contacts).toString();
            }
            // On a type 25 board a shot with no neighbor still shakes the board at its own
            // position divided by 1; elsewhere a shot with no neighbor stops here.
            if (contacts == 0 && Game.boards[boardIndex].type == 25) {
                contacts = 1;
            } else if (contacts == 0) {
                return;
            }
            // The board shake is centered on the average neighbor position, e.g. two neighbors at
            // x 100 and 140 give 120, in the shot's direction.
            Game.applyImpact(boardIndex, sumX / contacts, sumY / contacts, this.offsetX, this.offsetY);
            int score = 0;
            // Type 18 boards pop the shot at once; otherwise the shot's kind decides: colors
            // resolve a match unless combos are off, kind 10 copies a neighbor or a color Game
            // picks, and specials react as they do when hit.
            if (Game.boards[boardIndex].type == 18) {
                Bubble.setMoveTimer(this, 0, true);
                this.flags2 |= 0x8000;
            } else if (this.isBubble()) {
                if (!Game.isComboDisabled()) {
                    score = this.resolveMatch(this.offsetX) + 0;
                }
                Game.onBubbleAttached(this);
            } else if (this.kind == 10) {
                Bubble target = this.findAttachTarget();
                if (target != null) {
                    Bubble.chainPending = true;
                    this.kind = target.kind;
                    if (this.slot >= 0 && Game.boards[this.slot].type == 25) {
                        this.flags &= ~0x8008;
                    } else {
                        this.flags = target.flags & ~0x408008;
                    }
                    this.flags |= 0x40000;
                    this.setState(0);
                    Game.playSound(19);
                    score = this.resolveMatch(this.offsetX) + 0;
                } else if (this.slot >= 0 && Game.boards[this.slot].type == 25) {
                    int color = Game.pickColorFor(this);
                    if ((Game.debugFlags & 0x10) != 0) {
                        new StringBuffer("m_nFlags: ").append(this.flags).toString();
                    }
                    this.kind = color;
                    this.flags |= 0x40000;
                    this.setState(0);
                    Game.playSound(19);
                    score = this.resolveMatch(this.offsetX) + 0;
                }
            } else if (this.kind == 42) {
                Game.onBlockerPopped(this);
                Bubble.setMoveTimer(this, 0, true);
            } else if (this.kind == 52) {
                Game.onSpecialHit();
                Bubble.setMoveTimer(this, 0, true);
            } else if (this.kind == 40) {
                this.kind = 55;
                Game.playSound(16);
            } else if (this.kind == 55) {
                Bubble.setMoveTimer(this, 0, true);
            } else if (this.kind == 44) {
                Bubble.setMoveTimer(this, 0, true);
            }
            Game.onShotResolved(boardIndex, score);
            // After scoring, kind 13 marks its cells, kinds 21 to 27 recolor all six neighbors and
            // pop, kind 7 pops with delay 32 when pastLine is set, and kinds 8 and 9 pop at once.
            if (this.kind != 7 && this.kind != 9 && this.kind != 8) {
                if (this.kind == 13) {
                    Game.markCells(this.slot, this.gridX, this.gridY, 2048);
                } else if (this.kind >= 21 && this.kind <= 27) {
                    int color = this.kind - 21;
                    for (int i = 0; i < 6; ++i) {
                        Bubble neighbor = this.neighbors[i];
                        if (neighbor == null) continue;
                        if (!neighbor.isBubble() && neighbor.kind != 10) {
                            if (neighbor.kind >= 59 && neighbor.kind <= 65) {
                                neighbor.kind = color + 59;
                                neighbor.setState(0);
                            }
                        } else {
                            neighbor.kind = color;
                            neighbor.setState(0);
                        }
                    }
                    Bubble.setMoveTimer(this, 0, true);
                }
            } else if (this.kind == 7) {
                if (pastLine) {
                    Bubble.setMoveTimer(this, 32, true);
                }
            } else {
                Bubble.setMoveTimer(this, 0, true);
            }
            // shotLanded tells whether anything above started a countdown; that keeps the combo
            // going, otherwise the combo resets and a miss is counted.
            if (Bubble.shotLanded) {
                ++Bubble.comboCount;
                Bubble.missCount = 0;
            } else {
                Bubble.comboCount = 0;
                ++Bubble.missCount;
            }
            // The shot itself wobbles away from the side it touched.
            this.setLaunchAngle(Bubble.oppositeSlot[Bubble.slotIndex], true);
            if (!Bubble.shotLanded) {
                Game.playMusicCue(12);
            }
        }
    }

    /**
     * Starts or shortens the pop countdown of the bubble at the end of the attachedTo chain.
     * Without chainPending the countdown is always 62, whatever delay is given; with it, delay *
     * 1000 / 32, so 32 gives 1000. A running countdown is only ever shortened, and stop zeroes
     * velocity and gravity only when the countdown is set.
     */
    public static final void setMoveTimer(Bubble bubble, int delay, boolean stop) {
        while (bubble.attachedTo != null) {
            bubble = bubble.attachedTo;
        }
        int limit = 62;
        if (Bubble.chainPending) {
            limit = delay * 1000 / 32;
        }
        // Any call marks the current shot as landed for launch's combo bookkeeping.
        Bubble.shotLanded = true;
        // Flag 2 is cleared with a state change to frame 57, as launch does when such a bubble is
        // touched.
        if ((bubble.flags & 2) != 0) {
            bubble.prevKind = 57;
            bubble.setState(0);
            bubble.flags &= ~2;
        }
        if (bubble.moveTimer < 0 || bubble.moveTimer > limit) {
            bubble.moveTimer = limit;
            if (stop) {
                bubble.velX = 0;
                bubble.velY = 0;
                bubble.flags &= ~0x80000;
            }
        }
    }

    /**
     * Turning on stores each attached bubble's kind as the next frame and sets 0x800000, which
     * makes drawBubble show frame 57 near the end of a state change; turning off plays the change
     * back. silent skips the state change, and every bubble gets a snapshot request.
     */
    public static final void setHighlight(boolean enable, boolean silent) {
        if (enable) {
            Game.onFreeze();
        }
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if (enable) {
                if ((bubble.flags & 0x800000) == 0 && bubble.slot >= 0) {
                    bubble.prevKind = bubble.kind;
                    if (!silent) {
                        bubble.setState(0);
                    }
                    bubble.flags |= 0x800000;
                }
            } else if ((bubble.flags & 0x800000) != 0) {
                bubble.prevKind = 57;
                if (!silent) {
                    bubble.setState(0);
                }
                bubble.flags &= ~0x800000;
            }
            bubble.flags |= 0x40000;
        }
    }

    /**
     * True when any bubble in the grid block around the point lies within radius pixels, measured
     * as a Manhattan distance between centers in 16.16; only bubbles filed in the grid, i.e.
     * attached ones, count.
     */
    public static final boolean hasBubbleNear(int x, int y, int radius) {
        boolean found = false;
        if (Bubble.queryGrid(x >> 19, y >> 19, 8)) {
            for (int i = 0; i < Bubble.queryCount; ++i) {
                Bubble bubble = queryResults[i];
                int dx = x - bubble.fixedX;
                int dy = y - bubble.fixedY;
                if (dx < 0) {
                    dx = -dx;
                }
                if (dy < 0) {
                    dy = -dy;
                }
                if (dy + dx <= radius << 16) {
                    return true;
                }
            }
            return found;
        }
        return found;
    }

    /**
     * Takes the first idle entry and makes it live, or returns null when all 1000 are in use.
     * Entries come back reset by updateAll, so only 0x2000 is set on return.
     */
    public static final Bubble allocate() {
        Bubble bubble;
        if (Bubble.activeSize >= 1000) {
            bubble = null;
        } else {
            bubble = activeList[Bubble.activeSize];
            Bubble.outOfBounds = false;
            ++Bubble.activeSize;
            bubble.flags |= 0x2000;
        }
        return bubble;
    }

    /**
     * Resets all 1000 entries and empties the active range, the boards and the grid.
     */
    public static final void resetAll() {
        for (short s = 0; s < 1000; s = (short) (s + 1)) {
            Bubble.pool[s].reset();
        }
        Bubble.activeSize = 0;
        Game.clearBoards();
        Bubble.clearGrid();
    }

    /**
     * Swaps each live entry with a randomly chosen one; this changes update and drawing order
     * only, as pool is untouched.
     */
    public static final void shuffleActive() {
        for (int i = 0; i < Bubble.activeSize; ++i) {
            int swapIndex = Game.randomInt(Bubble.activeSize - 1);
            Bubble bubble = activeList[i];
            activeList[i] = activeList[swapIndex];
            activeList[swapIndex] = bubble;
        }
    }

    /**
     * Called on each wall bounce of a drifting bubble: gives it an overlay of its kind if it has
     * none and, while bounces remain, slows it by a sixth, e.g. velX 6 pixels becomes 5.
     */
    private void updateDrift() {
        if (!(this.overlay != null && this.overlay.sprite != null)) {
            if (this.overlay != null) {
                AnimationEffect.release(this.overlay);
                this.overlay = null;
            }
            this.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, this.pixelX, this.pixelY, this.kind, 300, 20, 15);
            AnimationEffect.setPriority(this.overlay);
        }
        if (this.bounceCount > 0) {
            int driftKind = this.kind;
            if (!(driftKind >= 46 && driftKind <= 50 || driftKind == 87)) {
                --this.bounceCount;
            }
            int dampX = this.velX / 6;
            int dampY = this.velY / 6;
            this.velX -= dampX;
            this.velY -= dampY;
            int currentKind = this.kind;
            if (!(currentKind >= 46 && currentKind <= 50 || currentKind == 87) && this.bounceCount > 0) {
                ++Game.driftSteps;
                // Debris may form only above Game.groundY - 76 and while the squared speed in
                // pixels is at least 55000; the first needs Game.debrisChance, later ones need
                // Game.driftMinSteps bounces since the last and use Game.debrisChanceAfter.
                if ((this.velX >> 16) * (this.velX >> 16) + (this.velY >> 16) * (this.velY >> 16) >= 55000 && (Game.debrisCount <= 0 || Game.driftSteps >= Game.driftMinSteps)) {
                    int roll = Game.randomRange(0, 100);
                    if (Game.debrisCount > 0) {
                        if (roll < Game.debrisChanceAfter && this.pixelY < Game.groundY - 76) {
                            this.spawnDebris();
                        }
                    } else if (roll < Game.debrisChance && this.pixelY < Game.groundY - 76) {
                        this.spawnDebris();
                    }
                }
            }
        }
    }

    /**
     * Switches the overlay to animation kind + 60, unless it already shows it, and cuts the
     * velocity to a sixth; the bounce counter restarts at 0.
     */
    private void spawnDebris() {
        int anim = this.kind + 60;
        if (this.overlay == null) {
            this.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, this.pixelX, this.pixelY, anim, 800, 30, 15);
        } else {
            if (AnimationEffect.getCurrentFrame(this.overlay) == anim) {
                return;
            }
            AnimationEffect.release(this.overlay);
            this.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, this.pixelX, this.pixelY, anim, 800, 30, 15);
        }
        this.velX /= 6;
        this.velY /= 6;
        ++Game.debrisCount;
        Game.driftSteps = 0;
    }

    /**
     * True for a drifting bubble with no bounces left and no overlay sprite; update lets such a
     * bubble pass the walls instead of reflecting.
     */
    private boolean canBounce() {
        return (this.flags & 0x100000) != 0 && this.bounceCount <= 0 && !(this.overlay != null && this.overlay.sprite != null);
    }

    /**
     * For kinds 46 to 50 and 87, writes the frame rectangle of the overlay's animation, or of the
     * kind, into Game.shadowTarget.
     */
    private void drawShadow() {
        int shadowKind = this.kind;
        if (shadowKind >= 46 && shadowKind <= 50 || shadowKind == 87) {
            if (this.overlay != null && this.overlay.sprite != null) {
                int anim = this.overlay.sprite.sequenceIndex;
                Game.sprites[28].getFrameRect(anim, 0, Game.shadowTarget, 0);
            } else {
                Game.sprites[28].getFrameRect(this.kind, 0, Game.shadowTarget, 0);
            }
        }
    }

    /**
     * Uses the saver of Game.saverType if any is left, checked for types 2, 1 and 0: type 2 pops
     * every non-flag-1 bubble more than 60 pixels below this one's center line minus 60, type 1
     * and type 0 send shockwaves of 90 and 60 pixels from this bubble. Returns false when nothing
     * was used.
     */
    private boolean useSaver() {
        boolean used = false;
        if (!Game.saversDisabled) {
            if (Game.saverType == 2 && Game.saverUsed[2] < Game.saverLimit[2]) {
                ++Game.saverUsed[2];
                // lineY is 60 pixels above this bubble; bubbles of kind 52 and 11 go through their
                // own pop paths.
                int lineY = this.pixelY - 60;
                for (int i = 0; i < Bubble.activeSize; ++i) {
                    Bubble bubble = activeList[i];
                    if (bubble.pixelY > lineY && bubble != null && (bubble.flags & 1) == 0) {
                        if (bubble.kind == 52) {
                            Game.onSpecialHit();
                            Bubble.setMoveTimer(bubble, 0, true);
                        } else if (bubble.kind == 11) {
                            Bubble.queueExplosion(bubble);
                        } else {
                            bubble.flags2 |= 0x1000;
                            Bubble.setMoveTimer(bubble, 0, true);
                            Bubble.spawnPopEffect(bubble, 0);
                        }
                    }
                }
                Game.playSound(14);
                used = true;
            } else if (Game.saverType == 1 && Game.saverUsed[1] < Game.saverLimit[1]) {
                ++Game.saverUsed[1];
                Game.spawnShockwave(this.fixedX, this.fixedY, 90);
                Bubble.spawnPopEffect(this, 14);
                Game.playSound(14);
                used = true;
            } else if (Game.saverType == 0 && Game.saverUsed[0] < Game.saverLimit[0]) {
                ++Game.saverUsed[0];
                if ((Game.debugFlags & 0x20) != 0) {
                    new StringBuffer("SAVER_BRONZE: Left ").append(Game.saverUsed[0]).toString();
                }
                Game.spawnShockwave(this.fixedX, this.fixedY, 60);
                Bubble.spawnPopEffect(this, 0);
                Game.playSound(14);
                used = true;
            }
        }
        return used;
    }

    public static void clearExplodeQueue() {
        for (int i = 0; i < explodeQueue.length; ++i) {
            if (Bubble.explodeQueue[i] != null) {
                Bubble.explodeQueue[i] = null;
            }
        }
    }

    /**
     * Pops the ring around this bubble and the ring around each neighbor. Color bubbles are queued
     * and removed together at the end, other kinds get staggered countdowns, kinds 52 and 11 take
     * their own paths, and flag-1 and kind-39 bubbles are skipped.
     */
    private void explodeNeighbors() {
        if ((Game.debugFlags & 0x20) != 0) {
            GLLib.log("ExplodeWithNeighbors ()->");
        }
        // The queue is reused from 0 on each call; flags2 0x1000 keeps a bubble from being queued
        // twice.
        Bubble.explodeQueueCount = 0;
        int delay = 1;
        for (int i = 0; i < 6; ++i) {
            Bubble bubble = this.neighbors[i];
            if (bubble == null || (bubble.flags & 1) != 0 || bubble.kind == 39) continue;
            bubble.offsetX = bubble.fixedX - this.fixedX;
            bubble.offsetY = bubble.fixedY - this.fixedY;
            Bubble.drawBubbleSprite(bubble, 0);
            Game.addScore(Game.popScore, 0);
            if (bubble.kind == 52) {
                Game.onSpecialHit();
                Bubble.setMoveTimer(bubble, 0, true);
            } else if (bubble.kind == 11) {
                Bubble.queueExplosion(bubble);
                Bubble.resolveExplosions();
            } else {
                bubble.flags2 |= 0x1000;
                if (bubble.kind < 7) {
                    Bubble.explodeQueue[Bubble.explodeQueueCount++] = bubble;
                } else {
                    // Each non-color bubble's delay is 100 more than a counter that rises by one
                    // per bubble: 101, 102 and so on.
                    int nextDelay = delay + 1;
                    delay += 100;
                    Bubble.setMoveTimer(bubble, delay, true);
                    delay = nextDelay;
                }
            }
            // Each popped neighbor nudges the board by minus this bubble's offset from the board
            // origin.
            StreamState board = Game.boards[this.slot];
            int dx = this.fixedX - board.originX;
            int dy = this.fixedY - board.originY;
            Game.nudgeBoard(this.slot, -dx, -dy);
        }
        for (int i = 0; i < 6; ++i) {
            Bubble bubble = this.neighbors[i];
            if (bubble == null) continue;
            for (int j = 0; j < 6; ++j) {
                Bubble outer = bubble.neighbors[j];
                if (outer == null || (outer.flags & 1) != 0 || outer.kind == 39) continue;
                outer.offsetX = outer.fixedX - bubble.fixedX;
                outer.offsetY = outer.fixedY - bubble.fixedY;
                Bubble.drawBubbleSprite(outer, 0);
                if (outer.kind == 52) {
                    Game.onSpecialHit();
                    Bubble.setMoveTimer(outer, 0, true);
                } else if (outer.kind == 11) {
                    Bubble.queueExplosion(outer);
                    Bubble.resolveExplosions();
                } else if ((outer.flags2 & 0x1000) == 0) {
                    outer.flags2 |= 0x1000;
                    if (outer.kind < 7) {
                        Bubble.explodeQueue[Bubble.explodeQueueCount++] = outer;
                    } else {
                        int nextDelay = delay + 1;
                        delay += 100;
                        Bubble.setMoveTimer(outer, delay, true);
                        delay = nextDelay;
                    }
                }
                if (bubble.slot >= 0) {
                    StreamState board = Game.boards[bubble.slot];
                    int dx = bubble.fixedX - board.originX;
                    int dy = bubble.fixedY - board.originY;
                    Game.nudgeBoard(bubble.slot, -dx, -dy);
                }
            }
        }
        // Queued color bubbles are scored, removed from the board and set to kind 39, which makes
        // their next update take them off and ends their grid cell.
        for (int i = 0; i < Bubble.explodeQueueCount; ++i) {
            if (Bubble.explodeQueue[i] == null) continue;
            Game.addScore(Game.popScore, 0);
            AnimationEffect.createFlaggedEffect(Game.popScore, 4, 0, Bubble.explodeQueue[i].pixelX, Bubble.explodeQueue[i].pixelY, 1, false);
            Game.removeFromBoard(Bubble.explodeQueue[i]);
            Bubble.explodeQueue[i].kind = 39;
            Bubble.explodeQueue[i].updateGridCell();
            Bubble.explodeQueue[i] = null;
        }
        if (this.slot >= 0 && Game.boards[this.slot].type == 25) {
            Game.onLinkedExplode(this);
        }
        Game.removeFromBoard(this);
        Bubble.spawnPopEffect(this, 0);
        ++Game.specialsUsed;
        if ((Game.debugFlags & 0x20) != 0) {
            GLLib.log("ExplodeWithNeighbors () <-");
        }
    }

    /**
     * When Game.rebuildPending is set, only board 0 is refreshed. Otherwise each queued kind-53
     * bubble is placed back at its cell on board 0, then given all six neighbors, with new random
     * bubbles allocated where cells are empty, before board 0 is refreshed and the queue emptied.
     */
    public static void resolveExplosions() {
        if (Bubble.explosionCount != 0 || Game.rebuildPending) {
            if (Game.rebuildPending) {
                Game.refreshBoard(0, false);
                Bubble.explosionCount = 0;
            } else {
                for (int i = 0; i < Bubble.explosionCount; ++i) {
                    int col = explosions[i].gridX;
                    int row = explosions[i].gridY;
                    Game.placeBubble(explosions[i], 0, col, row);
                }
                for (int i = 0; i < Bubble.explosionCount; ++i) {
                    int col = explosions[i].gridX;
                    int row = explosions[i].gridY;
                    explosions[i].neighbors[4] = Bubble.ensureNeighbor(0, col, row, 4);
                    explosions[i].neighbors[5] = Bubble.ensureNeighbor(0, col, row, 5);
                    explosions[i].neighbors[3] = Bubble.ensureNeighbor(0, col, row, 3);
                    explosions[i].neighbors[0] = Bubble.ensureNeighbor(0, col, row, 0);
                    explosions[i].neighbors[2] = Bubble.ensureNeighbor(0, col, row, 2);
                    explosions[i].neighbors[1] = Bubble.ensureNeighbor(0, col, row, 1);
                }
                Game.refreshBoard(0, false);
                Bubble.explosionCount = 0;
            }
        }
    }

    /**
     * Manhattan distance between two points in whatever units are passed, e.g. (0,0) to (3,-4)
     * gives 7.
     */
    public static final int manhattanDist(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (dy < 0 ? -dy : dy) + (dx < 0 ? -dx : dx);
    }

    /**
     * Starts the Bezier fall: the bubble leaves its board (slot -2), stops and records its start.
     * The path bends out to a random side and down toward a control point 33 pixels below
     * Game.groundY.
     */
    public static void startFall(Bubble bubble) {
        bubble.slot = -2;
        bubble.velX = 0;
        bubble.velY = 0;
        bubble.flags |= 0x2000000;
        // The current frame is stored so update does not advance the fall in the frame it starts.
        Game.fallFrame = GLLib.currentFrame;
        Game.fallFrame = GLLib.currentFrame;
        bubble.startX = bubble.pixelX;
        bubble.startY = bubble.pixelY;
        boolean mirrored = GLLib.randomRange(0, 100) < 50;
        int fallHeight = Game.groundY - bubble.pixelY;
        if (fallHeight < 0) {
            fallHeight = 0;
        }
        // Offsets grow with the height above ground: from pixelY 300 with ground at 600, the
        // target lies 75 to 150 pixels to the side and up to 100 pixels higher, the control point
        // 150 to 200 pixels to the side.
        bubble.targetX = GLLib.randomRange(fallHeight / 4, fallHeight / 2);
        bubble.targetX = (mirrored ? -bubble.targetX : bubble.targetX) + bubble.pixelX;
        bubble.targetY = bubble.pixelY - GLLib.randomRange(0, fallHeight / 3);
        bubble.ctrlX = GLLib.randomRange(fallHeight / 2, (fallHeight << 1) / 3);
        bubble.ctrlX = (mirrored ? -bubble.ctrlX : bubble.ctrlX) + bubble.pixelX;
        bubble.ctrlY = Game.groundY + 33;
        bubble.progress = 0;
        // fadeAlpha is the progress at which the fall ends: random 0 to 256 in most cases,
        // otherwise 255.
        if (GLLib.randomRange(0, 100) <= 90) {
            bubble.fadeAlpha = GLLib.randomRange(0, 256);
        } else {
            bubble.fadeAlpha = 255;
        }
    }

    /**
     * Releases the bubble's overlay and starts a sheet-38 burst for colors 0 to 6, animations 88
     * to 94 for style 0 and 81 to 87 for style 1. Kinds 59 to 65 get flags2 bit 1 instead, which
     * settleBubbles later reads; other kinds get nothing.
     */
    private static void drawBubbleSprite(Bubble bubble, int style) {
        if (bubble.overlay != null) {
            AnimationEffect.release(bubble.overlay);
            bubble.overlay = null;
        }
        switch (style) {
            case 0: {
                int anim;
                switch (bubble.kind) {
                    case 0:
                        anim = 88;
                        break;
                    case 1:
                        anim = 89;
                        break;
                    case 2:
                        anim = 90;
                        break;
                    case 3:
                        anim = 91;
                        break;
                    case 4:
                        anim = 92;
                        break;
                    case 5:
                        anim = 93;
                        break;
                    case 6:
                        anim = 94;
                        break;
                    case 59:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                        bubble.flags2 |= 1;
                        return;
                    default:
                        return;
                }
                AnimationEffect.createSpriteEffect(Game.sprites[38], 0, bubble.pixelX, bubble.pixelY, anim, 800, 10, 4);
                break;
            }
            case 1: {
                int anim;
                switch (bubble.kind) {
                    case 0:
                        anim = 81;
                        break;
                    case 1:
                        anim = 82;
                        break;
                    case 2:
                        anim = 83;
                        break;
                    case 3:
                        anim = 84;
                        break;
                    case 4:
                        anim = 85;
                        break;
                    case 5:
                        anim = 86;
                        break;
                    case 6:
                        anim = 87;
                        break;
                    case 59:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                        bubble.flags2 |= 1;
                        return;
                    default:
                        return;
                }
                AnimationEffect.createSpriteEffect(Game.sprites[38], 0, bubble.pixelX, bubble.pixelY, anim, 800, 10, 4);
                break;
            }
            default:
                break;
        }
        if (bubble.overlay != null) {
            AnimationEffect.setPriority(bubble.overlay);
        }
    }

    // Collects the bubbles of the spatial grid around a cell into queryResults.
    private static boolean queryGrid(int col, int row, int radius) {
        // Collects filed bubbles from an 8 by 8 block of cells, columns col - 4 to col + 3 and
        // rows row - 4 to row + 3 clipped to the grid, e.g. col 2 scans columns 0 to 5. radius is
        // not read. Returns whether any were found.
        int rowEnd = 88;
        boolean found = false;
        Bubble.queryCount = 0;
        int colStart = col - 4;
        int colLimit = colStart + 8;
        if (colStart < 0) {
            colStart = 0;
        }
        int colEnd = colLimit >= gridCols ? gridCols : colLimit;
        int rowStart = row - 4;
        int rowLimit = rowStart + 8;
        if (rowStart < 0) {
            rowStart = 0;
        }
        if (rowLimit < 88) {
            rowEnd = rowLimit;
        }
        for (; colStart < colEnd; ++colStart) {
            for (int r = rowStart; r < rowEnd; ++r) {
                Bubble bubble = grid[colStart][r];
                if (bubble != null) {
                    queryResults[Bubble.queryCount] = bubble;
                    Bubble.queryCount++;
                }
            }
        }
        return Bubble.queryCount > 0 ? true : found;
    }

    /**
     * Pops a kind 53 bubble: sound, burst and popup, flags it for recycling, awards 1000 points
     * and a bonus and fires event 100, then queues a timer effect below the bubble.
     */
    static final void triggerBomb(Bubble bubble) {
        Game.playMusicCue(20);
        AnimationEffect.release(bubble.overlay);
        bubble.overlay = null;
        AnimationEffect.createSpriteEffect(Game.sprites[28], 0, bubble.pixelX, bubble.pixelY, 102, 200, 10, 10);
        AnimationEffect.createFlaggedEffect(1000, 4, 4, bubble.pixelX, bubble.pixelY, 1, false);
        bubble.flags |= 0x10000;
        Game.triggerEvent(100);
        Game.addScore(1000, 1);
        Game.addBonus(1);
        Game.bombExploded = true;
        Game.onBombExploded();
        // Delay grows with the height above the screen bottom and difficulty: with screen height
        // 640, pixelY 340 and difficulty 0 it is (1650 + 57 * 300 / 100) * 25 / 1000 * 1 / 25 =
        // 1821 * 25 / 1000 / 25 = 1.
        int delay = (Bubble.baseScore + Bubble.scoreSlope * (GLLib.getScreenHeight() - bubble.pixelY) / 100) * 25 / 1000 * (Game.difficulty + 1) / 25;
        AnimationEffect.queueTimer(30, 0, bubble.pixelX - 50, 670, 0, 100, 10, 7, 0, delay, 0);
    }

    /**
     * Looks for an attached, idle bubble within 30 pixels of the point x, y (16.16) reached by the
     * step dx, dy. On a hit it stores the bubble, the first touching point and the side touched in
     * collisionTarget, snapX, snapY and slotIndex and returns true; only the first hit is kept.
     */
    public static final boolean checkCollision(int x, int y, int dx, int dy) {
        boolean hit = false;
        Bubble.queryGrid(x >> 19, y >> 19, 8);
        for (int i = 0; i < Bubble.queryCount; ++i) {
            Bubble bubble = queryResults[i];
            // Bubbles with a pop countdown are ignored, so a shot passes through bubbles that are
            // about to pop.
            if (!hit && bubble.slot >= 0 && bubble.moveTimer < 0) {
                int offX = bubble.pixelX - (x >> 16);
                if ((offX < 0 ? -offX : offX) <= 36) {
                    int offY = bubble.pixelY - (y >> 16);
                    // Box test of 36 pixels first, then a true circle test: 900 is 30 squared.
                    if ((offY < 0 ? -offY : offY) <= 36 && offX * offX + offY * offY < 900) {
                        // The step is walked back one pixel at a time along its longer axis, from
                        // the previous position; dx 6 and dy -3 pixels give 6 probes of 1 and -0.5
                        // pixels. A step under one pixel in both axes gives no probes and no hit.
                        int stepsLeft = (dx < 0 ? -dx : dx) >> 16;
                        int stepsY = (dy < 0 ? -dy : dy) >> 16;
                        if (stepsLeft <= stepsY) {
                            stepsLeft = stepsY;
                        }
                        // Walk back along the last step to find the first touching point
                        int probeX = x - dx;
                        int probeY = y - dy;
                        int incX;
                        int incY;
                        if (stepsLeft != 0) {
                            incX = dx / stepsLeft;
                            incY = dy / stepsLeft;
                        } else {
                            incX = 0;
                            incY = 0;
                        }
                        while (true) {
                            int remaining = stepsLeft - 1;
                            if (stepsLeft <= 0) {
                                break;
                            }
                            int px = probeX >> 16;
                            int py = probeY >> 16;
                            int distX = bubble.pixelX - px;
                            int distY = bubble.pixelY - py;
                            if (distX * distX + distY * distY < 900) {
                                StreamState board = Game.boards[bubble.slot];
                                int relX = px - bubble.pixelX;
                                // Angle from the target to the probe, with 1024 units per turn;
                                // board rotation is removed so the side is in board space.
                                int contactAngle = Game.atan2(py - bubble.pixelY, relX);
                                if (board.rotation != 0) {
                                    contactAngle -= (board.rotation << 2) / 360;
                                    if (contactAngle < 0) {
                                        contactAngle += 1024;
                                    }
                                }
                                // Adding 85 before dividing by 170 rounds to the nearest of six
                                // sides; angle 1000 gives 1085 / 170 = 6, which % 6 wraps to side
                                // 0.
                                contactAngle += 85;
                                Bubble.slotIndex = contactAngle / 170 % 6;
                                // On a type 0 board, touching side 4 or 5 of a bubble in row 0 or
                                // above, which would attach a row up, counts only with row offset
                                // 0 on a wrapped board; the probe then moves on.
                                if (board.type != 0 || board.rowOffset == 0 && board.wrapped || bubble.gridY < 0 || Bubble.slotIndex != 4 && Bubble.slotIndex != 5) {
                                    Bubble.collisionTarget = bubble;
                                    hit = true;
                                    Bubble.snapX = probeX;
                                    Bubble.snapY = probeY;
                                    break;
                                }
                            }
                            probeX += incX;
                            probeY += incY;
                            stepsLeft = remaining;
                        }
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Returns the bubble next to cell col, row on the given side of board 0, creating one of
     * random kind there if the cell is empty; boardIndex is not read. New bubbles get flag
     * 0x400000, which keeps update from releasing them on type 25 boards, and play a state change
     * from frame 39.
     */
    private static Bubble ensureNeighbor(int boardIndex, int col, int row, int side) {
        Bubble bubble = Game.getBubbleAt(0, Bubble.neighborDx[side] + col, Bubble.neighborDy[side] + row);
        if (bubble == null) {
            bubble = Bubble.allocate();
            bubble.kind = Game.randomKind();
            bubble.flags = 0;
            Bubble.createIcon(bubble);
            Game.placeBubble(bubble, 0, Bubble.neighborDx[side] + col, Bubble.neighborDy[side] + row);
            bubble.flags |= 0x400000;
            bubble.snapshotPosition();
            bubble.updateGridCell();
            bubble.prevKind = 39;
            bubble.setState(0);
        }
        return bubble;
    }

    /**
     * Flips the mark bit 0x40000000.
     */
    static final void toggleMark(Bubble bubble) {
        if ((bubble.flags & 0x40000000) != 0) {
            bubble.flags &= 0xbfffffff;
        } else {
            bubble.flags |= 0x40000000;
        }
    }

    /**
     * Among attached, non-falling bubbles with flag 1, counts those whose mark differs from marked
     * and stops at the second such one. Event 24, which clears flag 1 everywhere, fires when none
     * differ, or when exactly one differs and no other has flag 1.
     */
    static void checkAllCleared(boolean marked) {
        int mismatched = 0;
        int others = 0;
        for (int i = 0; i < Bubble.activeSize; ++i) {
            Bubble bubble = activeList[i];
            if ((bubble.flags & 0x2000000) != 0 || bubble.slot < 0) continue;
            if ((bubble.flags & 1) != 0 && (bubble.flags & 0x40000000) != 0 != marked) {
                if (mismatched != 0) {
                    return;
                }
                ++mismatched;
            } else if ((bubble.flags & 1) != 0) {
                ++others;
            }
        }
        if (mismatched == 0 || mismatched == 1 && others == 0) {
            Game.triggerEvent(24);
        }
    }

    /**
     * Rebuilds the overlay icon from a fixed kind-to-animation table on sheet 28; kinds 59 to 65
     * set flags2 bit 1 instead, and kinds not in the table keep no overlay.
     */
    static final void createIcon(Bubble bubble) {
        if (bubble.overlay != null) {
            AnimationEffect.release(bubble.overlay);
            bubble.overlay = null;
        }
        int anim;
        switch (bubble.kind) {
            case 7:
                anim = 7;
                break;
            case 10:
                anim = 10;
                break;
            case 11:
                anim = 11;
                break;
            case 13:
                anim = 142;
                break;
            case 14:
                anim = 14;
                break;
            case 15:
                anim = 15;
                break;
            case 16:
                anim = 16;
                break;
            case 17:
                anim = 17;
                break;
            case 18:
                anim = 18;
                break;
            case 19:
                anim = 19;
                break;
            case 20:
                anim = 20;
                break;
            case 37:
                anim = 34;
                break;
            case 52:
                anim = 50;
                break;
            case 53:
                anim = 51;
                break;
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                bubble.flags2 |= 1;
                return;
            case 66:
                anim = 162;
                break;
            case 87:
                anim = 59;
                break;
            default:
                return;
        }
        bubble.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, bubble.pixelX, bubble.pixelY, anim, 800, 20, 15);
        AnimationEffect.setPriority(bubble.overlay);
    }

    static boolean isSpecial(Bubble bubble) {
        return bubble.kind == 82 || bubble.kind == 83 || bubble.kind == 84;
    }

    /**
     * Turns the bubble into kind 53, shows its pop effect, removes it from the board and queues it
     * for resolveExplosions; once 9 are queued, further calls only log.
     */
    public static void queueExplosion(Bubble bubble) {
        if (Bubble.explosionCount + 1 >= 10) {
            GLLib.log("Need Define max explosion fishnet bigger");
        } else {
            Bubble.spawnPopEffect(bubble, 0);
            bubble.kind = 53;
            explosions[Bubble.explosionCount++] = bubble;
            Bubble.createIcon(bubble);
            Game.removeFromBoard(bubble);
        }
    }

    /**
     * Recolors up to five bubbles in the direction dx, dy points to, with this bubble's color kind
     * - 21, using the offsets of neighborOffsets for that sector.
     */
    private void convertNeighbors(int dx, int dy) {
        int color = this.kind - 21;
        // Sector is angle * 6 / 256 with 6 folded back to 0, so angle 128 gives sector 3.
        int sector = GLLib.getAngle(dx, dy) * 6 / 256;
        if (sector == 6) {
            sector = 0;
        }
        for (int i = 0; i < 5; ++i) {
            int col = this.gridX + neighborOffsets[sector][i << 1];
            int row = this.gridY + neighborOffsets[sector][(i << 1) + 1];
            Bubble bubble = Game.getBubbleAt(this.slot, col, row);
            if (bubble == null) continue;
            // Color bubbles, kind 10 and kinds listed in validKinds take the color; kinds 59 to 65
            // outside those take color + 59; any other kind is left as is.
            if (!bubble.isBubble()) {
                boolean listed = false;
                for (int j = 0; j < bubble.validKinds.length; ++j) {
                    if (bubble.kind == bubble.validKinds[j]) {
                        listed = true;
                        break;
                    }
                }
                if (!listed && bubble.kind != 10) {
                    if (bubble.kind >= 59 && bubble.kind <= 65) {
                        bubble.kind = color + 59;
                        bubble.setState(0);
                    }
                    continue;
                }
            }
            bubble.kind = color;
            bubble.setState(0);
        }
    }

    /**
     * Counts the group this bubble belongs to and, at 3 or more (2 for kind 44), settles it and
     * returns its size minus 2; e.g. 5 matched returns 3. Otherwise returns 0. It also updates
     * combo state, shakes the board and always clears chainPending.
     */
    final int resolveMatch(int speedX) {
        int pushLeft = -12;
        // Clears 0x8000 on every bubble so settleBubbles sees only bubbles marked while counting
        // this group.
        Bubble.clearLandedFlags();
        int matched;
        // In game state 8 or on type 25 boards Game.countLinked counts instead of the color flood
        // fill.
        if (Game.gameState != 8 && !(this.slot >= 0 && Game.boards[this.slot].type == 25)) {
            Game.groupSize = 0;
            matched = Game.floodCount(this, 1, this.kind);
            // With more than one active board, the first same-colored bubble on another board
            // within 76 pixels Manhattan (4980736 in 16.16) adds its own group.
            if (Game.countActiveBoards(false) > 1) {
                for (int i = 0; i < Bubble.activeSize; ++i) {
                    Bubble bubble = activeList[i];
                    if (bubble.slot != this.slot && bubble.kind == this.kind && (bubble.flags & 1) == 0 && Bubble.distance(this, bubble) < 4980736) {
                        matched = Game.floodCount(bubble, 1, this.kind) + matched;
                        break;
                    }
                }
            }
        } else {
            matched = Game.countLinked(this);
        }
        StreamState board = Game.boards[this.slot];
        if ((Game.debugFlags & 0x20) != 0) {
            new StringBuffer("CheckForCombo: color: ").append(this.kind).append(" num:").append(matched).toString();
        }
        // A failed match on a type 0 board after a wall bounce pushes the board 12 pixels in the
        // shot's horizontal direction.
        if (this.kind != 44 && matched < 3 || this.kind == 44 && matched < 2) {
            Game.setComboState(2);
            if (Bubble.wallBounced && board.type == 0) {
                int push = (speedX < 0 ? -12 : 12) << 16;
                Game.pushBoard(this.slot, push, 0, 0, 0);
                matched = 0;
            } else {
                matched = 0;
            }
        } else {
            Game.setComboState(1);
            board.matchesLeft--;
            // A match on a type 0 board pushes it 12 pixels away from the side of the origin the
            // target is on, plus a shift from the same difference.
            if (board.type == 0) {
                int push = (board.originX - Bubble.collisionTarget.fixedX >= 0 ? 12 : pushLeft) << 16;
                int shift = board.originX - Bubble.collisionTarget.fixedX >> 2 << 16;
                Game.pushBoard(this.slot, push, 0, shift, 0);
            }
            Bubble.settleBubbles(matched);
            matched -= 2;
        }
        Bubble.chainPending = false;
        return matched;
    }

    /**
     * Starts a 23-frame state change on the bubble at the end of the attachedTo chain after delay
     * frames: drawBubble shows prevKind as savedKind while timer is 9 or more, then the current
     * frame, and update acts when the timer ends.
     */
    final void setState(int delay) {
        Bubble bubble = this;
        while (bubble.attachedTo != null) {
            bubble = bubble.attachedTo;
        }
        bubble.frameTicks = delay;
        bubble.savedKind = bubble.prevKind;
        bubble.timer = 23;
        Game.needsRedraw = true;
    }

    /**
     * Places the bubble by index modulo 8: 0 to 3 climb 30 pixels a step from 60 above
     * Game.spawnY, 4 to 7 go back down; x moves 3 pixels per step. Index 2 lands at spawnX - 7,
     * spawnY.
     */
    final void placeAtIndex(int index) {
        if (index % 8 < 4) {
            int x = Game.spawnX - 13 + index % 8 * 3;
            int y = Game.spawnY - 60 + index % 8 * 30;
            this.fixedX = x << 16;
            this.fixedY = y << 16;
        } else {
            int x = Game.spawnX + 2 + index % 8 * 3;
            int y = Game.spawnY + 120 - index % 8 * 30;
            this.fixedX = x << 16;
            this.fixedY = y << 16;
        }
        this.direction = 5;
        // Horizontal speed grows with the index: index 2 gives (6 - 13) / 10 pixels. Upward speed
        // is random, and both are scaled by two thirds of Game.shotSpeed.
        this.velX = (index % 8 * 3 - 13 << 16) / 10;
        this.velY = -(Game.randomRange(10, 12) << 16) / 10;
        this.flags |= 0x100000;
        if (this.direction == 4) {
            Game.randomRange(120, 350);
        } else {
            Game.randomRange(-300, -120);
        }
        int slow;
        // A bubble slower than 2 pixels horizontally, including any moving left, loses another
        // third of its speed after scaling; the drift starts with 3 bounces.
        if (this.velX < 131072) {
            slow = 1;
        } else {
            slow = 0;
        }
        this.velX *= Game.shotSpeed * 2 / 3;
        this.velY *= Game.shotSpeed * 2 / 3;
        this.chooseDirection();
        this.velX -= this.velX * slow / 3;
        this.velY -= slow * this.velY / 3;
        this.bounceCount = 3;
    }

    /**
     * True unless the bubble is in the Bezier fall; a false result also sets anyActive.
     */
    final boolean isLive() {
        boolean live = (this.flags & 0x2000000) == 0;
        if (!Bubble.anyActive && !live) {
            Bubble.anyActive = true;
        }
        return live;
    }

    /**
     * True only for colors 0 to 6 without flag 1.
     */
    final boolean isBubble() {
        return this.kind < 7 && (this.flags & 1) == 0;
    }

    /**
     * Maps velocity to the nearest hex side: mostly horizontal gives 0 (right) or 3 (left);
     * otherwise moving up gives 4 or 5, moving down 2 or 1, by the sign of velX. Example: velX -3,
     * velY -5 gives 4. With velX 0 the choice between the two is random.
     */
    final void chooseDirection() {
        int absY = Math.abs(this.velY);
        int dir = this.velY < 0 ? 4 : 2;
        int diagonal = this.velY < 0 ? 5 : 1;
        if (this.velX < 0) {
            if (-this.velX > absY) {
                dir = 3;
            }
        } else if (this.velX > 0) {
            if (this.velX > absY) {
                dir = 0;
            } else {
                dir = diagonal;
            }
        } else if (Game.randomInt(2) != 0) {
            dir = diagonal;
        }
        this.direction = dir;
    }

    /**
     * Draws the bubble unless it is flagged for recycling or kind 39; an overlay playing anything
     * but animations 168 or 169 hides it. On type 25 boards only bubbles at least 38 pixels below
     * a layout line are drawn.
     */
    final void drawBubble() {
        if ((this.flags & 0x10000) == 0 && this.kind != 39) {
            if (this.overlay != null) {
                int anim = AnimationEffect.getCurrentFrame(this.overlay);
                if (anim != 168 && anim != 169) {
                    return;
                }
            }
            if (!(this.slot >= 0 && Game.boards[this.slot].type == 25) || this.pixelY >= Game.getLayoutValue(69, 4, 3) + 38) {
                boolean nearGround = this.pixelY > Game.groundY - 38;
                if (!Game.hasShot && !nearGround && (this.flags & 0x40020) == 0 && (this.flags & 0x40040) == 0) {
                    int currentFlags = this.flags;
                }
                int drawX = this.pixelX;
                int drawY = this.pixelY;
                // Wobble: the phase runs over 256 units for the held bubble and 768 otherwise,
                // across pulseMax frames; past 256 the wave is halved and offset. The offset is
                // applied along angle, and each drawn frame uses one pulse.
                if (this.pulseCount > 0 || Game.heldBubble != null && Game.heldBubble == this) {
                    int phase = (Game.heldBubble != null && Game.heldBubble == this ? 256 : 768) * (this.pulseMax - this.pulseCount) / this.pulseMax;
                    int wave = Game.sine(phase);
                    int amplitude = (phase > 256 ? wave / 2 + 32768 : wave) * this.speed >> 16;
                    int sinAngle = Game.sine(this.angle);
                    drawX += Game.sine(this.angle + 256) * amplitude >> 16;
                    drawY = (amplitude * sinAngle >> 16) + drawY;
                    if (this.pulseCount > 0) {
                        --this.pulseCount;
                    }
                }
                // Frame choice: flag-1 bubbles show 12 when marked and 56 otherwise; near the end
                // of a state change 0x800000 or flag 2 show 57, earlier the saved frame shows.
                int frame = this.kind;
                if ((this.flags & 1) != 0) {
                    if ((this.flags & 0x40000000) != 0) {
                        frame = 12;
                    } else {
                        frame = 56;
                    }
                }
                if (this.timer < 9) {
                    if ((this.flags & 0x800000) != 0 || (this.flags & 2) != 0) {
                        frame = 57;
                    }
                } else if ((this.flags & 1) == 0) {
                    frame = this.savedKind;
                }
                if ((this.flags & 8) != 0 && frame >= 7 && frame == 57) {
                    frame = 70;
                }
                if ((this.flags2 & 8) != 0 || (this.flags2 & 0x80) != 0 || (this.flags2 & 0x2000) != 0) {
                    drawX += Game.randomRange(-3, 3);
                    drawY += Game.randomRange(-3, 3);
                }
                // Drawn only below a layout line, or anywhere when Game.clipMode is 0; the
                // state-change overlay 149 follows the countdown once the delay has passed.
                if (drawY > Game.layout[69][7][3] || Game.clipMode == 0) {
                    Bubble.bubbleSprites.drawFrame(Game.graphics, frame, drawX, Game.shakeOffset + drawY, 0);
                }
                this.prevKind = frame;
                if (this.slot >= 0) {
                    StreamState board = Game.boards[this.slot];
                    if (board.type == 0 && board.wrapped && (this.flags & 0x4000) == 0) {
                        int currentFlags = this.flags;
                    }
                }
                if (this.timer > 0 && this.frameTicks <= 0) {
                    Bubble.effectSprites.drawTransformed(Game.graphics, 149, this.timer, drawX, drawY + Game.shakeOffset, 0);
                }
                this.flags &= ~0x20000;
            }
        }
    }

    /**
     * Makes the current position the reference for movement checks and asks updateAll to refresh
     * the grid cell.
     */
    final void snapshotPosition() {
        this.syncPixel();
        this.prevPixelX = this.pixelX;
        this.prevPixelY = this.pixelY;
        this.flags |= 0x40000;
    }

    /**
     * Places an attached bubble exactly on its board cell in screen space.
     */
    final void snapToSlot() {
        if (this.slot >= 0) {
            Bubble.computeSlotPosition(this.slot, this.gridX, this.gridY, true, true);
            this.fixedX = Bubble.scratchX;
            this.fixedY = Bubble.scratchY;
            this.syncPixel();
        }
    }

    /**
     * Integer pixel position from the 16.16 center; the overlay follows it.
     */
    final void syncPixel() {
        this.pixelX = this.fixedX >> 16;
        this.pixelY = this.fixedY >> 16;
        if (this.overlay != null && this.overlay.sprite != null) {
            AnimationEffect.setPosition(this.overlay, this.pixelX, this.pixelY);
        }
    }

    /**
     * Unlinks all six neighbors on both sides, using oppositeSlot for the back link.
     */
    final void detachNeighbors() {
        for (int i = 0; i < 6; ++i) {
            Bubble bubble = this.neighbors[i];
            if (bubble == null) continue;
            this.neighbors[i] = null;
            bubble.neighbors[Bubble.oppositeSlot[i]] = null;
        }
    }

    /**
     * Changes the kind with a state change after delay frames and a sound; nothing happens when
     * the kind is unchanged or, with onlyBubbles, when this is not a color bubble.
     */
    final void changeKind(int newKind, boolean onlyBubbles, int delay) {
        if ((!onlyBubbles || this.isBubble()) && newKind != this.kind) {
            this.prevKind = this.kind;
            this.kind = newKind;
            this.setState(delay);
            Game.playSound(19);
        }
    }

    /**
     * True when the center lies in the rectangle widened by 19 pixels on every side.
     */
    final boolean isInside(int x, int y, int width, int height) {
        return this.pixelX >= x - 19 && this.pixelX <= x + width + 19 && this.pixelY >= y - 19 && this.pixelY <= y + height + 19;
    }

    /**
     * Refiles the bubble in the grid cell of its current position (8 pixels per cell). Bubbles not
     * attached to a board, with a position at or below 0 on either axis, or outside the grid are
     * filed nowhere and get cell -1; the old cell is cleared in every case.
     */
    final void updateGridCell() {
        int newCol = -1;
        if (this.slot < 0) {
            int staleCol = this.cellCol;
            int staleRow = this.cellRow;
            if (staleCol >= 0 && staleRow >= 0) {
                Bubble.grid[staleCol][staleRow] = null;
            }
            this.cellCol = -1;
            this.cellRow = -1;
        }
        int oldCol = this.cellCol;
        int oldRow = this.cellRow;
        int row = 0;
        int col;
        if (this.fixedX > 0 && this.fixedY > 0) {
            col = this.fixedX >> 19;
            row = this.fixedY >> 19;
        } else {
            col = -1;
        }
        if (oldCol >= 0) {
            Bubble.grid[oldCol][oldRow] = null;
        }
        if (this.slot >= 0 && col >= 0 && col < gridCols && row >= 0 && row < 88) {
            Bubble.grid[col][row] = this;
            newCol = col;
        } else {
            row = -1;
        }
        this.cellCol = newCol;
        this.cellRow = row;
    }

    /**
     * Starts a drift from pixel 240, 640 (15728640 and 41943040 in 16.16), alternating left (4)
     * and right (5) by launchCount parity, randomly for kinds 46 to 50 and 87, with 1 to 3 pixels
     * up and sideways before scaling.
     */
    final void allocateLaunch() {
        this.fixedX = 15728640;
        this.fixedY = 41943040;
        int parity = Bubble.launchCount % 2;
        int launchKind = this.kind;
        this.direction = ((launchKind >= 46 && launchKind <= 50 || launchKind == 87) ? Game.randomRange(0, 2) : parity) == 0 ? 4 : 5;
        this.velX = this.direction == 4 ? -(Game.randomRange(1, 3) << 16) : Game.randomRange(1, 3) << 16;
        this.velY = -(Game.randomRange(1, 3) << 16);
        this.flags |= 0x100000;
        if (this.direction == 4) {
            Game.randomRange(120, 350);
        } else {
            Game.randomRange(-300, -120);
        }
        int slow;
        // Same slowing as placeAtIndex: a leftward or slow bubble loses another third after
        // scaling by two thirds of Game.shotSpeed.
        if (this.velX < 131072) {
            slow = 1;
        } else {
            slow = 0;
        }
        this.velX *= Game.shotSpeed * 2 / 3;
        this.velY *= Game.shotSpeed * 2 / 3;
        this.chooseDirection();
        this.velX -= this.velX * slow / 3;
        this.velY -= slow * this.velY / 3;
        this.bounceCount = 3;
    }

    /**
     * True for a bubble that is not falling, drifting, arcing, escaping or flag 1 and has no pop
     * countdown.
     */
    final boolean isStationary() {
        return (this.flags & 0x2000000) == 0 && (this.flags & 0x100000) == 0
                && ((this.flags & 0x8000000) == 0 & (this.flags & 0x20000000) == 0)
                && (this.flags & 1) == 0 && this.moveTimer < 0;
    }

    final void makeBomb() {
        this.kind = 84;
        this.overlay = AnimationEffect.createSpriteEffect(Game.sprites[28], 0, this.pixelX, this.pixelY, 57, 200, 20, 15);
    }

    /**
     * Resolves a match from this bubble, takes it off its board, refreshes that board, shows pop
     * effect 3 and flags it for recycling.
     */
    final void onHit() {
        this.resolveMatch(0);
        Game.removeFromBoard(this);
        Game.refreshBoard(this.slot, false);
        Bubble.spawnPopEffect(this, 3);
        this.flags |= 0x10000;
    }

    /**
     * Low byte of packedFrame for kind 51, -1 for every other kind.
     */
    final int getFrameLow() {
        return this.kind == 51 ? this.packedFrame & 0xff : -1;
    }

    final int getFrameHigh() {
        return this.kind == 51 ? this.packedFrame >> 16 : -1;
    }

    /**
     * Flags the bubble for recycling; if it was attached at the start of this update it is also
     * taken off that board and the board refreshed.
     */
    final void kill() {
        this.flags |= 0x10000;
        if (this.prevSlot >= 0) {
            Game.removeFromBoard(this);
            Game.refreshBoard(this.prevSlot, false);
        }
    }

    /**
     * True when the cell on the given side of this attached bubble is usable: between
     * Game.topBound and Game.groundY, not above the board origin, within the wall bounds, and on
     * type 25 boards with no bubble within 18 pixels. strict is not read.
     */
    final boolean isWithinBounds(int side, boolean strict) {
        boolean inside = false;
        if (this.slot >= 0) {
            StreamState board = Game.boards[this.slot];
            int col = this.gridX + Bubble.neighborDx[side];
            int row = this.gridY + Bubble.neighborDy[side];
            Bubble.computeSlotPosition(this.slot, col, row, true, true);
            int x = Bubble.scratchX;
            int y = Bubble.scratchY;
            if ((board.type != 25 || !Bubble.hasBubbleNear(x, y, 18)) && y <= Game.groundY << 16 && y >= Game.topBound << 16 && y >= board.originY && x >= Bubble.leftBound
                    && x <= Bubble.rightBound) {
                inside = true;
            }
        }
        return inside;
    }
}
