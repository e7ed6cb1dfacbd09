/*
 * Runs a fixed pool of 700 reusable screen effects (sprite animations, floating text, gradient
 * rectangles and delayed sounds) kept in 16 sorted layer lists. Each factory takes a free pooled
 * object, fills the shared scratch array, lets configure turn it into fields according to a state
 * code, and inserts the object into a layer. updateAll advances every layer, applies each state's
 * countdown or animation rule and releases finished effects, while drawLayer paints one layer from
 * lowest to highest sort key. Released objects stay in the pool and are handed out again, and
 * initPool must run before any factory or timer call. Five delay slots, filled by queueTimer and
 * counted down by updateTimers, spawn sprite effects later.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class AnimationEffect {
    static AnimationEffect scorePopup;
    static AnimationEffect unusedEffect;
    private static AnimationEffect hintFirst;
    private static AnimationEffect hintSecond;
    private static AnimationEffect hintThird;
    // One depth-sorted linked list of effects per layer.
    private static AnimationEffect[] layers = new AnimationEffect[16];
    static boolean markedOnly = false;
    private static int scoreWidth = 1000;
    public static boolean altTriggered = false;
    public static boolean mainTriggered = false;
    private static int spawnCount = 0;
    public static int shadowX = 0;
    /**
     * Remaining delay per slot, where a negative value marks the slot as free. initPool sets all
     * slots to -10000; the Java default of 0 would make every slot look occupied.
     */
    private static int[] timers = new int[5];
    private int lifeTime;
    int posX;
    int posY;
    int layer;
    private int drawX;
    private int drawY;
    private boolean scrolling;
    private int opacity;
    private int width;
    private int height;
    private int color;
    private int colorAlt;
    private int value;
    int textId;
    private int sfxTriggerAlt;
    /**
     * Bit 4 hides the effect, bit 8 stops its frame advance and bit 16 marks it for markedOnly
     * updates; configure clears all bits for sprite states.
     */
    private int flags;
    /**
     * For sprite states, 10 releases the effect when its animation finishes, 20 plays endSound on
     * every update spent on the last frame, and 30 plays endSound once when finished and keeps the
     * effect.
     */
    private int animMode;
    private int targetMode;
    private int targetFrame;
    /**
     * Selects both the update rule and the draw rule: 4, 8 and 9 are text, 5 is a gradient
     * rectangle, 6 a game effect, 7 a delayed sound, 99 and 100 sprites, 101 a sprite awaiting a
     * follow-up animation, and -1 a free pool entry.
     */
    private int state;
    private byte fontId;
    private AnimationEffect next;
    private AnimationEffect prev;
    CooldownTimers sprite;
    int sfxId;
    int sfxTrigger;
    private int sfxIdAlt;
    private int endSound;
    private CooldownTimers savedSprite;
    /**
     * Per slot: sheet index, palette, x, y, animation id, depth, animation mode, layer, end sound,
     * and a flag choosing a frame-time countdown (1) or a per-call one; these become the
     * createAnimEffect arguments.
     */
    private static int[][] timerParams = new int[5][10];

    /**
     * State -1 marks a free entry, so at most 700 effects exist at once.
     */
    private static AnimationEffect[] pool = new AnimationEffect[700];
    /**
     * Filled by each factory and read by configure in the same call; every factory sets at least
     * as many entries as its state reads.
     */
    private static int[] scratch = new int[8];
    private static int poolUsed = 0;
    private int layerIndex = -1;
    private short cooldown;

    /**
     * Values are routed by position, not by name: bk becomes posX, snd posY, ca the depth, x the
     * stored height, y the stored width, w and h the two gradient colours, and opacity is fixed at
     * 32. The rectangle always joins layer 6.
     */
    public static AnimationEffect createTimedEffect(int bk, int snd, int x, int y, int w, int h, int c, int ca, int l) {
        AnimationEffect e = acquireFree();
        scratch[0] = bk; scratch[1] = snd; scratch[2] = ca; scratch[3] = x;
        scratch[4] = y; scratch[5] = w; scratch[6] = h; scratch[7] = 32;
        e.configure(5, scratch);
        e.layerIndex = -1; e.next = null; e.prev = null;
        linkIntoLayer(e, 6);
        return e;
    }

    /**
     * State 9 number popup: d and e give the position, a is drawn as a number, c is the palette, b
     * the font and f the layer. It lives 1000 frame-time units and rises one unit per update.
     */
    public static AnimationEffect createFlaggedEffect(int a, int b, int c, int d, int e, int f, boolean g) {
        AnimationEffect ef = acquireFree();
        scratch[0] = d; scratch[1] = e; scratch[2] = a;
        scratch[3] = c; scratch[4] = b;
        ef.configure(9, scratch);
        ef.scrolling = g;
        ef.layerIndex = -1; ef.next = null; ef.prev = null; ef.endSound = 0;
        linkIntoLayer(ef, f);
        return ef;
    }

    /**
     * State 4 score text: fromX and fromY give the position, offL the string id, lSrc the palette,
     * totalDist the value, lCol the font and toLayer the list. scrolling is set after configure
     * because configure resets it to false.
     */
    public static AnimationEffect createLayeredEffect(int offL, int lCol, int lSrc, int fromX, int fromY, int toLayer, boolean rev, int totalDist) {
        AnimationEffect ref = acquireFree();
        scratch[0] = fromX; scratch[1] = fromY; scratch[2] = offL;
        scratch[3] = lSrc; scratch[4] = totalDist; scratch[5] = lCol;
        ref.configure(4, scratch);
        ref.scrolling = rev;
        ref.layerIndex = -1; ref.next = null; ref.prev = null; ref.endSound = 0;
        linkIntoLayer(ref, toLayer);
        return ref;
    }

    public static AnimationEffect createSpriteEffect(SpriteSheet s, int palette, int x, int y, int animId, int depth, int mode, int lay) {
        return createAnimEffect(s, palette, x, y, animId, depth, mode, lay, 0);
    }

    /**
     * Layer 6 gives state 99, which draw places at the content edge rather than at (x, y) in most
     * game states; any other layer gives state 100. A negative lay leaves the effect in no layer,
     * so updateAll and drawLayer never visit it, yet it stays allocated until released.
     */
    public static AnimationEffect createAnimEffect(SpriteSheet s, int palette, int x, int y, int animId, int depth, int mode, int lay, int endSnd) {
        AnimationEffect ae = acquireFree();
        scratch[0] = x; scratch[1] = y; scratch[2] = depth;
        ae.configure(lay == 6 ? 99 : 100, scratch);
        ae.color = palette;
        ae.animMode = mode;
        ae.sprite.setFrameSet(s);
        ae.sprite.posX = scratch[0];
        ae.sprite.posY = scratch[1];
        if (mode == 20) ae.sprite.setSequence(animId, -1);
        else ae.sprite.setSequence(animId, 1);
        ae.layerIndex = -1; ae.next = null; ae.prev = null;
        if (lay >= 0) linkIntoLayer(ae, lay);
        ae.endSound = endSnd;
        return ae;
    }

    /**
     * Stores a delayed spawn in the first free slot and silently drops the request when all five
     * are busy. Palette, animation mode and end sound are fixed at 0, 10 and 0, so the spawned
     * sprite releases itself when it finishes. For example, queueTimer(s, m, 50, 80, 3, 200, l,
     * 13, r, 2, 0) later spawns animation 3 of sheet s at (50, 80), depth 200, on layer 13.
     */
    public static void queueTimer(int obj, int mode, int wait, int notify, int flag, int complete,
                                  int lives, int mark, int remark, int delay, int useCompletionTime) {
        int slot = 0;
        while (slot < 5 && timers[slot] >= 0) slot++;
        if (slot >= 5) return;
        timers[slot] = delay;
        timerParams[slot][0] = obj;
        timerParams[slot][1] = 0;
        timerParams[slot][2] = wait;
        timerParams[slot][3] = notify;
        timerParams[slot][4] = flag;
        timerParams[slot][5] = complete;
        timerParams[slot][6] = 10;
        timerParams[slot][7] = mark;
        timerParams[slot][8] = 0;
        timerParams[slot][9] = useCompletionTime;
    }

    /**
     * Walks from the head to the first element whose key is not smaller and splices in before it,
     * keeping keys ascending. With equal keys the new element goes first and is drawn beneath the
     * others. The key is read only here, so moving an effect later with setPosition does not
     * resort its layer.
     */
    static void linkIntoLayer(AnimationEffect elem, int layer) {
        elem.layerIndex = layer;
        AnimationEffect cursor = layers[layer];
        AnimationEffect follower = null;
        int key = elem.layerKey();
        while (cursor != null && key > cursor.layerKey()) {
            follower = cursor;
            cursor = cursor.next;
        }
        elem.prev = follower;
        elem.next = cursor;
        if (follower == null) layers[layer] = elem;
        else follower.next = elem;
        if (cursor != null) cursor.prev = elem;
    }

    public static void setAnimation(AnimationEffect elem, int animType, int actionMode) {
        setAnimationChecked(elem, animType, actionMode, true);
    }

    /**
     * Always passes 30 as the action mode, 21 as the follow-up animation and 20 as the follow-up
     * mode, with no end sound; actionMode, row and col are not read.
     */
    public static void setAnimationWithDefaults(AnimationEffect elem, int animType, int actionMode, int row, int col) {
        setAnimationFull(elem, animType, 30, 21, 20, 0);
    }

    /**
     * Restarts animType from frame 0 under actionMode; unless nextAnim is -1, it then enters state
     * 101 so updateAll switches to nextAnim under nextMode at the last frame. It also drops any
     * pending frame sound and clears bit 8, which lets a disabled effect advance again.
     */
    public static void setAnimationFull(AnimationEffect elem, int animType, int actionMode,
                                        int nextAnim, int nextMode, int newSoundId) {
        if (elem == null) return;
        elem.sfxId = 0; elem.endSound = newSoundId;
        setAnimationChecked(elem, animType, actionMode, true);
        if (elem != null) {
            if (elem.animMode == 20) elem.sprite.setSequence(animType, -1);
            else elem.sprite.setSequence(animType, 1);
            elem.sprite.setFrameIndex(0);
        }
        elem.animMode = actionMode;
        elem.targetFrame = nextAnim; elem.targetMode = nextMode;
        if (elem.targetFrame != -1) elem.state = 101;
        if (elem != null) elem.flags &= -9;
    }

    /**
     * With no frame set, or with an id at or past the sheet's animation count, it returns without
     * touching the effect. The validate flag is not read.
     */
    public static void setAnimationChecked(AnimationEffect elem, int animId, int actionMode, boolean validate) {
        if (elem.sprite.frameSet == null) { GLLib.debugAssert(); return; }
        CooldownTimers sm = elem.sprite;
        GLLib.debugAssert();
        if (animId >= sm.frameSet.getAnimCount()) {
            new StringBuffer("Set Anim:").append(animId).append(" Max Anim:").append(elem.sprite.frameSet.getAnimCount()).toString();
            GLLib.debugAssert();
            return;
        }
        elem.state = 100;
        elem.animMode = actionMode;
        if (animId == elem.sprite.sequenceIndex) elem.sprite.setSequence(-1, 1);
        if (actionMode == 20) elem.sprite.setSequence(animId, -1);
        else elem.sprite.setSequence(animId, 1);
    }

    public static void setVisible(AnimationEffect elem, boolean show) {
        if (elem == null) return;
        if (show) elem.flags &= -5;
        else elem.flags |= 4;
    }

    /**
     * Only a is read, as the string id. x is layout value 2 of (69, 51) plus half of value 5, so
     * 100 and 60 give 130; y uses values 3 and 6 the same way. Font and palette are 2, the layer
     * is 1, and the text rises.
     */
    public static AnimationEffect createHudEffect(int a, int b, int c, int d, boolean sfxEnabled, int totalSteps) {
        return createLayeredEffect(a, 2, 2,
                Game.getLayoutValue(69, 51, 2) + (Game.getLayoutValue(69, 51, 5) >> 1),
                Game.getLayoutValue(69, 51, 3) + (Game.getLayoutValue(69, 51, 6) >> 1), 1, true, 70);
    }

    /**
     * Reads only s, b and c: animation b of s at (0, 0) with depth c, palette 0, mode 20, on layer
     * 1.
     */
    public static AnimationEffect createPlainSpriteEffect(SpriteSheet s, int a, int off, int total, int b, int c, int ms, int lay) {
        return createAnimEffect(s, 0, 0, 0, b, c, 20, 1, 0);
    }

    /**
     * Each state reads its own number of leading params entries; an unknown state marks the entry
     * free with -1.
     */
    private void configure(int state, int[] params) {
        this.state = state;
        AnimationEffect elem = this;
        switch (this.state) {
            case 4:
                elem.posX = params[0]; elem.posY = params[1]; elem.layer = 1100;
                elem.textId = params[2]; elem.color = params[3]; elem.value = params[4]; elem.fontId = (byte) params[5];
                elem.scrolling = false; elem.drawX = elem.posX; elem.drawY = elem.posY;
                Game.sprites[elem.fontId].measureText(Game.getString(elem.textId), null);
                // Half of textMaxWidth, read right after measureText, plus the margin plus 4 keeps
                // the centred text on screen. With 100, 10 and a 480-wide screen, h is 64, so
                // drawX 20 becomes 64 and 450 becomes 416.
                final int h = (SpriteSheet.textMaxWidth >> 1) + Game.screenMargin + 4;
                if (elem.drawX < h) elem.drawX = h;
                else if (elem.drawX > GLLib.getScreenWidth() - h) elem.drawX = GLLib.getScreenWidth() - h;
                elem.lifeTime = 2000;
                break;
            case 5:
                elem.posX = params[0]; elem.posY = params[1]; elem.layer = params[2];
                elem.height = params[3]; elem.width = params[4]; elem.color = params[5];
                elem.colorAlt = params[6]; elem.opacity = params[7];
                break;
            case 6:
                elem.posX = params[0]; elem.posY = params[1]; elem.lifeTime = params[2];
                elem.value = params[3]; elem.layer = 0;
                break;
            case 7:
                elem.lifeTime = params[0]; elem.sfxId = params[1]; elem.layer = 0;
                break;
            case 8:
                elem.posX = params[0]; elem.posY = params[1]; elem.layer = 1100;
                elem.textId = params[2]; elem.value = params[3]; elem.fontId = (byte) params[4];
                elem.scrolling = false; elem.drawX = elem.posX; elem.drawY = elem.posY;
                Game.sprites[elem.fontId].measureText(new StringBuffer().append(Game.getString(elem.textId)).append(elem.value).toString(), null);
                final int h2 = (SpriteSheet.textMaxWidth >> 1) + Game.screenMargin + 4;
                if (elem.drawX < h2) elem.drawX = h2;
                else if (elem.drawX > GLLib.getScreenWidth() - h2) elem.drawX = GLLib.getScreenWidth() - h2;
                elem.lifeTime = 0;
                break;
            case 9:
                elem.posX = params[0]; elem.posY = params[1]; elem.layer = 1100;
                elem.textId = params[2]; elem.color = params[3]; elem.fontId = (byte) params[4];
                elem.scrolling = false; elem.drawX = elem.posX; elem.drawY = elem.posY;
                elem.lifeTime = 1000;
                break;
            case 99:
            case 100:
                elem.posX = params[0]; elem.posY = params[1]; elem.layer = params[2];
                elem.flags = 0; elem.sfxTrigger = -1; elem.sfxTriggerAlt = -1;
                break;
            default:
                elem.state = -1;
                break;
        }
    }

    public static void recycle(AnimationEffect elem) { release(elem); }

    public static void setEndSound(AnimationEffect elem, int snd) { elem.endSound = snd; }

    public static void setPosition(AnimationEffect elem, int newX, int newY) {
        elem.posX = newX; elem.posY = newY;
    }

    /**
     * Draws head to tail, so lower sort keys end up underneath. On layer 15 in scroll mode 0, each
     * element is shifted by the scroll offset only while it is drawn, so its stored position stays
     * unscrolled. Layer 1 elements using sheet 40 in game state 13 also paint a timer or target
     * HUD, once per such element.
     */
    static void drawLayer(int gi) {
        AnimationEffect elem = layers[gi];

        while (elem != null) {
            if (Game.scrollMode == 0 && gi == 15) elem.posY += Game.scrollOffsetY;
            elem.draw();
            hud:
            if (gi == 1 && elem.sprite.frameSet == Game.sprites[40] && Game.gameState == 13) {
                // xRenderOffset shifts the HUD numbers vertically and yAdd shifts them
                // horizontally. Modes 7 and 9 end with -10 and 2 (-8 and 2 with the target HUD)
                // because the second assignment overrides the first; mode 17 uses -5 and 3.
                int xRenderOffset = 0;
                int yAdd = 0;
                int flip = ((GLLib.getScreenWidth() - Game.contentWidth) >> 1);
                if (Game.gameMode == 7 || Game.gameMode == 9) xRenderOffset = -15;
                else if (Game.gameMode == 17) { xRenderOffset = -5; yAdd = 3; }
                if (Game.gameMode == 7 || Game.gameMode == 9) { xRenderOffset = -10; yAdd = 2; if (Game.targetHudActive) { yAdd = 2; xRenderOffset = -8; } }

                if (!Game.targetHudActive && Game.timerHudActive) {
                    Game.sprites[107].drawTransformed(GLLib.graphics, 13, 0, flip + 206, 724, 0);
                    int old = Game.fonts[1].getActivePalette();
                    // During the first 10 unpaused seconds the count blinks in palette 2 and shows
                    // only while bit 512 of tickCount is set, unless blinking is forced. After
                    // that, or while paused, it is steady in palette 1.
                    if (Game.getTimeSeconds() - Game.timerStart <= 10 && !Game.timerPaused) {
                        if ((Game.tickCount & 512L) != 0 || Game.timerBlinkForced) {
                            Game.fonts[1].setAllPalettes(2);
                            Game.fonts[1].drawString(GLLib.graphics, new StringBuffer().append(Game.getTimeSeconds() - Game.timerStart).toString(), 240 + yAdd + flip, 739 + xRenderOffset, 1);
                        }
                    } else {
                        Game.fonts[1].setAllPalettes(1);
                        Game.fonts[1].drawString(GLLib.graphics, new StringBuffer().append(Game.getTimeSeconds() - Game.timerStart).toString(), 240 + yAdd + flip, 739 + xRenderOffset, 1);
                    }
                    Game.fonts[1].setAllPalettes(old);
                } else if (Game.targetHudActive && !Game.timerHudActive) {
                    Game.sprites[107].drawTransformed(GLLib.graphics, 19, 0, flip + 195, 724, 0);
                    int xx = Game.sprites[111].getFrameWidth(55) / 2 + 195;
                    int yy = Game.sprites[111].getFrameHeight(55) / 2 + 724;
                    Game.sprites[111].drawTransformed(GLLib.graphics, 54, 0, xx + flip, yy, 0);
                    int old = Game.fonts[2].getActivePalette();
                    Game.fonts[2].setAllPalettes(0);
                    if (Game.getRemaining(Game.targetId) >= 0) Game.fonts[2].drawString(GLLib.graphics, new StringBuffer().append(Game.getRemaining(Game.targetId)).toString(), 255 + yAdd + flip, 739 + xRenderOffset, 1);
                    else Game.fonts[2].drawString(GLLib.graphics, "0", 255 + yAdd + flip, 739 + xRenderOffset, 1);

                        // A complete target releases all hints and leaves the labelled block,
                        // which also skips the bonus flash below on this pass.
                        if (true == Game.targetComplete) {
                            releaseOverlays();
                            Game.targetHit = false;
                            Game.fonts[2].setAllPalettes(old);
                            break hud;
                        }
                        int yyy = 3;
                        // A hit releases the first hint. When no second hint is showing, it drops
                        // any third hint and restarts animation 154; with xx 210, flip 0 and yy
                        // 740 the hint lands at (235, 737).
                        if (Game.targetHit) {
                            Game.targetHit = false;
                            int xOff = xx;
                            int yOff = yy - yyy;
                            release(hintFirst); hintFirst = null;
                            if (hintFirst == null && hintSecond == null) {
                                if (hintThird != null) { release(hintThird); hintThird = null; }
                                hintFirst = createAnimEffect(Game.sprites[28], 0, 25 + xOff + flip, yOff, 154, 200, 10, 13, 0);
                            }
                        }
                        // When the first hint sits on its last frame, the second (animation 155,
                        // mode 30) replaces it at the same spot.
                        if (hintThird == null && hintSecond == null && hintFirst != null && hintFirst.sprite.frameSet != null &&
                                hintFirst.sprite.frameIndex == hintFirst.sprite.getFrameCount() - 1) {
                            int xOff = xx;
                            int yOff = yy - yyy;
                            release(hintFirst); hintFirst = null;
                            hintSecond = createAnimEffect(Game.sprites[28], 0, 25 + xOff + flip, yOff, 155, 200, 30, 13, 0);
                        }
                        // Runs whenever the stage is 2 and no third hint is held, so it starts
                        // again after the third hint is dropped below.
                        if (Game.targetStage == 2 && hintThird == null) {
                            Game.queueSound(59);
                            int xOff = xx;
                            int yOff = yy - yyy;
                            release(hintSecond); hintSecond = null;
                            hintThird = createAnimEffect(Game.sprites[28], 0, 25 + xOff + flip, yOff, 156, 200, 30, 13, 0);
                        }
                        if (hintThird != null && hintThird.sprite.isFinished()) { release(hintThird); hintThird = null; }
                        Game.fonts[2].setAllPalettes(old);
                }

                // The flag is consumed: one animation 164 with end sound 282 is spawned on layer
                // 13 at y 739, x 240 with the timer HUD and 255 without it.
                if (Game.bonusFlash) {
                    Game.bonusFlash = false;
                    int xOffset = 15;
                    int baseX = Game.timerHudActive ? 225 : 240;
                    baseX += xOffset;
                    createAnimEffect(Game.sprites[28], 0, baseX, 739, 164, 200, 10, 13, 282);
                }
            }
            if (Game.scrollMode == 0 && gi == 15) elem.posY -= Game.scrollOffsetY;
            elem = elem.next;
        }
    }

    /**
     * Tests layer 10 whatever the argument.
     */
    static boolean isLayerEmpty(int a) { return layers[10] == null; }

    /**
     * Each release unlinks the current head, so re-reading the head walks the list until the layer
     * is empty.
     */
    static void clearLayer(int layerIdx) {
        AnimationEffect next;
        do {
            next = layers[layerIdx];
            if (next == null) return;
            release(next);
        } while (true);
    }

    /**
     * A null or already free effect is ignored, so a second release does nothing. Otherwise a
     * still-pending frame sound plays now, the effect leaves its layer, scorePopup is cleared if
     * it points here, and the sprite and cooldown are reset.
     */
    public static void release(AnimationEffect elem) {
        if (elem == null) return;
        if (elem.state == -1) return;
        if (elem.sfxId != 0) {
            Game.playSound(elem.sfxId);
            elem.sfxId = 0; elem.sfxTrigger = -1;
        }
        elem.state = -1; elem.unlink();
        if (elem == scorePopup) scorePopup = null;
        if (elem.sprite != null) elem.sprite.reset();
        elem.cooldown = 0;
    }

    public static void setAnimMode(AnimationEffect elem, int newMode) {
        elem.state = 100; elem.animMode = newMode;
    }

    public static void setLoopTarget(AnimationEffect elem, int targetId, int loopCount) {
        elem.targetFrame = targetId; elem.targetMode = 20; elem.state = 101;
    }

    public static void releaseIfNotNull(AnimationEffect elem) {
        if (elem != null) release(elem);
    }

    public static void setColor(AnimationEffect elem, int newColor) {
        if (elem != null) elem.color = newColor;
    }

    public static int getCurrentFrame(AnimationEffect elem) { return elem.sprite.sequenceIndex; }

    public static int getPosX(AnimationEffect elem) { return elem.posX; }

    public static int getPosY(AnimationEffect elem) { return elem.posY; }

    /**
     * Ignores its arguments: 800 frame-time units after it joins layer 12, updateAll plays sound
     * 95 and releases it.
     */
    public static AnimationEffect createDelayedSoundEffect(int a, int b, int c) {
        AnimationEffect e = acquireFree();
        scratch[0] = 800; scratch[1] = 95;
        e.configure(7, scratch);
        e.layerIndex = -1; e.next = null; e.prev = null;
        linkIntoLayer(e, 12);
        return e;
    }

    public static boolean isVisible(AnimationEffect elem) {
        return (elem.flags & 4) == 0;
    }

    /**
     * The next link is read first because release clears the links of the element being processed.
     * Each element advances its sprite or counts down its cooldown, then follows its state's rule.
     */
    static void updateAll() {
        for (int gi = 0; gi < 16; gi++) {
            AnimationEffect elem = layers[gi];
            while (elem != null) {
                AnimationEffect nextElem = elem.next;
                // A sprite advances only with zero cooldown and bit 8 clear; with markedOnly set
                // it also needs bit 16. The cooldown is clamped, so 30 with a frame time of 50
                // becomes 0.
                if (elem.sprite != null && elem.cooldown == 0 && (elem.flags & 8) == 0) {
                    if (!markedOnly || (markedOnly && (elem.flags & 16) != 0))
                        elem.sprite.advanceFrame(GLLib.frameTime);
                }
                else if (elem.cooldown != 0) {
                    elem.cooldown = (short) (elem.cooldown - GLLib.frameTime > 0 ? elem.cooldown - GLLib.frameTime : 0);
                }
                switch (elem.state) {
                    case -1:
                        elem.unlink();
                        break;
                    case 4:
                        elem.lifeTime -= GLLib.frameTime;
                        if (elem.scrolling) {
                            // The text rises by frameTime / 16 per update in its last 1000 units,
                            // for example 3 at a frame time of 50.
                            if (elem.lifeTime < 1000) elem.drawY -= (GLLib.frameTime >> 4);
                            if (Game.comboAnim != null) {
                                Game.comboAnim.advanceFrame(GLLib.frameTime);
                                // On the combo's second-to-last frame with comboCount at least 10,
                                // a popup is spawned 30 above the text and held in scorePopup. The
                                // frame's x offset becomes the spread used by draw.
                                if (Game.comboAnim.frameIndex == Game.comboAnim.getFrameCount() - 2 && Bubble.comboCount * 100 >= 1000) {
                                    scorePopup = createSpriteEffect(Game.sprites[38], 0, elem.drawX, elem.drawY - 30, 69, 0, 10, 1);
                                }
                                int origWidth = Game.sprites[117].getAnimOffsetX(Game.comboAnim.frameIndex + Game.sprites[117].animStart[5]);
                                scoreWidth = origWidth;
                            }
                        }
                        // The text and its popup go together, the combo count resets, and the
                        // spread returns to 1000.
                        if (elem.lifeTime <= 0) {
                            Game.playSound(elem.endSound);
                            release(elem);
                            release(scorePopup);
                            release(null);
                            Bubble.comboCount = 0;
                            scoreWidth = 1000;
                        }
                        break;
                    case 99:
                    case 100:
                        if (elem.sprite != null) {
                            switch (elem.animMode) {
                                case 10:
                                    elem.updateSfx();
                                    if (elem.sprite.isFinished()) { Game.playSound(elem.endSound); release(elem); }
                                    break;
                                case 20:
                                    elem.updateSfx();
                                    // endSound is not cleared here, so it plays on every update
                                    // spent on the last frame; mode 30 clears it after one play.
                                    if (elem.sprite.getFrameCount() - 1 == elem.sprite.frameIndex) Game.playSound(elem.endSound);
                                    break;
                                case 30:
                                    elem.updateSfx();
                                    if (elem.sprite.isFinished()) { Game.playSound(elem.endSound); elem.endSound = 0; }
                                    break;
                            }
                        }
                        break;
                    case 101:
                        if (elem.sprite != null) {
                            elem.updateSfx();
                            elem.sprite.isFinished();
                            // At the last frame the end sound plays once and the effect becomes
                            // state 100, running targetFrame under targetMode.
                            if (elem.sprite.getFrameCount() - 1 == elem.sprite.frameIndex) {
                                Game.playSound(elem.endSound); elem.endSound = 0;
                                elem.state = 100; elem.animMode = elem.targetMode;
                                if (elem.animMode == 20) { elem.sprite.setSequence(elem.targetFrame, -1); }
                                else elem.sprite.setSequence(elem.targetFrame, 1);
                            }
                        }
                        break;
                    case 6:
                        elem.lifeTime -= GLLib.frameTime;
                        if (elem.lifeTime <= 0) { Game.playSound(elem.endSound); releaseIfNotNull(elem); }
                        else Game.tickEffect(elem.value);
                        break;
                    case 7:
                        elem.lifeTime -= GLLib.frameTime;
                        if (elem.lifeTime <= 0) { Game.playSound(elem.sfxId); release(elem); }
                        break;
                    case 8:
                        elem.lifeTime += GLLib.frameTime;
                        if (elem.lifeTime > 1500) { Game.playSound(elem.endSound); release(elem); }
                        break;
                    case 9:
                        elem.lifeTime -= GLLib.frameTime;
                        if (elem.lifeTime <= 0) { Game.playSound(elem.endSound); release(elem); }
                        elem.drawY--;
                        break;
                }
                elem = nextElem;
            }
        }
    }

    static void clearAllLayers() {
        for (int i = 0; i < 16; i++) clearLayer(i);
    }

    // Plays the sounds bound to the current frame once it is reached.
    private void updateSfx() {
        // A trigger fires only on an update where frameIndex equals it exactly, then resets to -1
        // so it fires once. A sfxId not reached before release is played by release. The alternate
        // trigger plays sound 0.
        if (sfxTrigger == sprite.frameIndex) {
            Game.playSound(sfxId);
            sfxId = 0; sfxTrigger = -1;
        }
        if (sfxTriggerAlt == sprite.frameIndex) {
            Game.playSound(0);
            sfxIdAlt = 0; sfxTriggerAlt = -1;
        }
    }

    public static void releaseOverlays() {
        release(hintFirst); hintFirst = null;
        release(hintSecond); hintSecond = null;
        release(hintThird); hintThird = null;
    }

    // Sort key within a layer: depth first, then row, then column.
    private int layerKey() { return (layer << 20) + ((((posY + 128) >> 8) << 10) + ((posX + 128) >> 8)); }

    /**
     * Allocates the entries and their sprites on the first call only, but frees all five timer
     * slots on every call.
     */
    public static void initPool() {
        if (pool[0] == null) {
            int i = 0;
            for (i = 0; i < 700; i++) {
                pool[i] = new AnimationEffect();
                pool[i].sprite = new CooldownTimers();
                pool[i].sfxId = 0; pool[i].sfxIdAlt = 0;
                pool[i].layerIndex = -1; pool[i].next = null; pool[i].prev = null;
                pool[i].state = -1;
            }
        }
        for (int i = 0; i < 5; i++) timers[i] = -10000;
    }

    public static void releasePool() {
        int i = 0;
        for (i = 0; i < 700; i++) release(pool[i]);
    }

    // Returns the first unused pooled effect, or null when all are in use.
    private static AnimationEffect acquireFree() {
        // The count covers only busy entries met before the first free one, so it is a full count
        // only when the search fails.
        poolUsed = 0;
        AnimationEffect found = null;
        int idx = 0;
        while (idx < 700 && found == null) {
            if (pool[idx].state == -1) { found = pool[idx]; pool[idx].cooldown = 0; }
            else poolUsed++;
            idx++;
        }
        return found;
    }

    /**
     * A slot counts down by frame time when its flag is 1, otherwise by 1 per call, and fires on
     * the call that takes it below 0, so a per-call delay of 3 fires on the fourth call. After
     * firing it stays negative and is free again. Sound 0x28 plays only for animation id 0 and
     * only when it is not already playing.
     */
    public static void updateTimers() {
        for (int ti = 0; ti < 5; ti++) {
            if (timers[ti] < 0) continue;
            if (timerParams[ti][9] == 1) timers[ti] -= GLLib.frameTime;
            else timers[ti]--;
            if (timers[ti] >= 0) continue;
            if (timerParams[ti][4] == 0 && !CooldownTimers.isPlaying(0x28))
                Game.playSound(0x28);
            createAnimEffect(Game.sprites[timerParams[ti][0]], timerParams[ti][1],
                    timerParams[ti][2], timerParams[ti][3],
                    timerParams[ti][4], timerParams[ti][5],
                    timerParams[ti][6], timerParams[ti][7],
                    timerParams[ti][8]);
        }
    }

    public static void disable(AnimationEffect elem) {
        if (elem != null) elem.flags |= 8;
    }

    public static void setPriority(AnimationEffect elem) {
        if (elem != null) elem.flags |= 16;
    }

    public static boolean isAnimationDone(AnimationEffect elem) {
        return elem.sprite != null && elem.sprite.frameSet != null && elem.sprite.getFrameCount() - 1 == elem.sprite.frameIndex;
    }

    public final void draw() {
        switch (this.state) {
            case 5:
                GLLib.fillGradientRectAlpha(GLLib.graphics, (float) posX, (float) posY, (float) height, (float) width, color, colorAlt, opacity);
                break;
            case 99:
                // Outside game states 6 and 31, the sprite is drawn at the content area's left
                // edge at y 0, ignoring posX and posY.
                if (Game.gameState != 6 && Game.gameState != 31) {
                    if ((flags & 4) == 0) {
                        this.savedSprite = this.sprite;
                        this.sprite.frameSet.setAllPalettes(color);
                        CooldownTimers spr = this.sprite;
                        int px = 0, py = 0;
                        px = 0 + ((GLLib.getScreenWidth() - Game.contentWidth) >> 1);
                        spr.posX = px; spr.posY = py;
                        this.sprite.draw();
                        // savedSprite is the same object as sprite, so the shadow pass moves that
                        // sprite to (shadowX, 0) and draws it again.
                        if (shadowX != 0) {
                            CooldownTimers savedSpr = this.savedSprite;
                            savedSpr.posX = shadowX; savedSpr.posY = 0;
                            this.savedSprite.draw();
                        }
                    }
                    break;
                }
                // In these game states the effect is drawn at its own position instead.
            case 100:
            case 101:
                if ((this.flags & 4) == 0 && this.sprite.frameSet != null) {
                    this.sprite.frameSet.setAllPalettes(this.color);
                    CooldownTimers spr = this.sprite;
                    int px = this.posX, py = this.posY;
                    spr.posX = px; spr.posY = py;
                    this.sprite.draw();
                    // For class 2, mainTriggered is set when getFrameBoxes with 383 returns boxes.
                    // Other classes set mainTriggered for 147, or else altTriggered for 148. This
                    // code only ever sets these flags to true.
                    if (Bubble.classifySprite(this) != -1) {
                        if (Bubble.classifySprite(this) == 2) {
                            int[] loc = this.sprite.frameSet.getFrameBoxes(this.sprite.getFrameId(), null, 1, 383);
                            if (loc != null) mainTriggered = true;
                        } else {
                            int[] bubbleLoc = this.sprite.frameSet.getFrameBoxes(this.sprite.getFrameId(), null, 1, 147);
                            int[] stampLoc = this.sprite.frameSet.getFrameBoxes(this.sprite.getFrameId(), null, 1, 148);
                            if (bubbleLoc != null) mainTriggered = true;
                            else if (stampLoc != null) altTriggered = true;
                        }
                    }
                }
                break;
            case 4:
                int fcol = Game.sprites[this.fontId].getActivePalette();
                Game.sprites[this.fontId].setAllPalettes(this.color);
                int dy = this.drawY - 15;
                int offset = this.lifeTime / 15;
                if (offset > this.value) offset = this.value;
                String str = "";
                // With a combo the line is comboCount * 100 and a newline, for example "300" for
                // 3; without one an empty string is drawn.
                if (Bubble.comboCount != 0) str = new StringBuffer().append(Bubble.comboCount * 100).append('\n').toString();
                int yOfs = 0;
                if (Game.gameMode == 15) yOfs = -5;
                // The combo line sits scoreWidth left of drawX and 30 higher (35 in game mode 15);
                // the text sits scoreWidth to the right.
                Game.sprites[this.fontId].drawMultilineStringAlpha(GLLib.graphics, str, this.drawX - scoreWidth, yOfs + (dy - 30), 3, 100);
                Game.sprites[this.fontId].drawMultilineStringAlpha(GLLib.graphics, Game.getString(this.textId), this.drawX + scoreWidth, dy, 3, 100);
                Game.sprites[this.fontId].setAllPalettes(fcol);
                break;
            case 6:
                Game.drawEffect(this.value, false, this.posX, this.posY);
                break;
            case 9:
                int cc = Game.sprites[this.fontId].getActivePalette();
                Game.sprites[this.fontId].setAllPalettes(this.color);
                Game.sprites[this.fontId].drawMultilineStringAlpha(GLLib.graphics, new StringBuffer().append(this.textId).toString(), this.drawX, this.drawY, 3, 100);
                Game.sprites[this.fontId].setAllPalettes(cc);
                break;
            case 8:
                int nc = Game.sprites[this.fontId].getActivePalette();
                Game.sprites[this.fontId].setAllPalettes(4);
                Game.sprites[this.fontId].drawMultilineStringAlpha(GLLib.graphics, new StringBuffer().append(Game.getString(this.textId)).append(this.value).toString(), this.drawX, this.drawY, 3, 100);
                Game.sprites[this.fontId].setAllPalettes(nc);
        }
    }

    /**
     * Moves the layer head on when the effect has no predecessor. Links are cleared even if the
     * effect was in no layer, so a second call does nothing.
     */
    final void unlink() {
        if (this.layerIndex >= 0) {
            if (this.prev != null) this.prev.next = this.next;
            else layers[this.layerIndex] = this.next;
            if (this.next != null) this.next.prev = this.prev;
        }
        this.layerIndex = -1;
        this.next = null;
        this.prev = null;
    }
}
