/*
 * Runs a ten-channel sound mixer, a tile-map layer renderer and per-object sprite animation
 * playback; the mixer and renderer live in static state, the animation in instance fields.
 * startSound, stopSound and resumeSound turn sound requests into small commands in a per-channel
 * ring buffer. A background thread made by initialize calls updateSounds with a 10 ms sleep
 * between passes; each pass dequeues commands, creates or closes players and runs timed volume
 * ramps. A channel takes no new command while a ramp is pending or it is stopping, so a replaced
 * sound fades out before the next one starts, and the thread waits on its own monitor while no
 * channel is active. initTileMap must run first, since loadLayer, resetLayer and drawLayer check
 * the flag it sets; loadLayer, setViewOffset and getViewY act on layer 0 whatever index they get.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayInputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * Plays {@link SpriteSheet} animations. Also hosts the static sound channel
 * mixer (run on a background thread) and the tile map layer renderer.
 */
public final class CooldownTimers implements Runnable {

    /**
     * Number of sound data slots, set to 71 by initialize; stopAllSounds walks every slot up to
     * this count.
     */
    private static int slotCount;
    private static boolean threadIdle;
    /**
     * Guards initialize so the arrays and the sound thread are built once.
     */
    private static boolean initialized;
    /**
     * Time read at each ramp step in updateSounds; it is only used within one pass.
     */
    private static long now;
    /**
     * Sound index a channel has been claimed for but not yet started, or -1; startSound sets it
     * and updateSounds clears it when it handles the start command, so isChannelActive treats a
     * claimed channel as busy before its player exists.
     */
    private static int channelSound[];
    /**
     * True from when a stop or replace ramp begins until its fade-out ends and the player is
     * closed; while true, setChannelCommand accepts only type 4 and updateSounds reads no further
     * commands for the channel.
     */
    private static boolean channelStopping[];
    /**
     * Volume startSound asked for on each channel, kept as the target a resume command ramps back
     * up to.
     */
    private static int channelPosition[];
    /**
     * Per-slot switch for sounds played through an object in players instead of a channel;
     * startSound, stopSound, resumeSound and releaseSound branch on it.
     */
    private static boolean playerLoaded[];
    private static javax.microedition.media.Player players[];
    private static int playerLength[];
    private static int playerLoopCount[];
    /**
     * Loop window for a slot; when playerLoopSet is true, startSound uses playerLoopEnd as the
     * loop length and then clears all of these fields, so a window applies to one play only.
     */
    private static int playerLoopEnd[];
    private static int playerLoopStart[];
    private static long playerLoopTime[];
    private static boolean playerLoopSet[];
    /**
     * Tile-map sizes from initTileMap: [0] and [1] hold the viewport width and height, [2] and [5]
     * the tile width and height, [4] and [7] stay 0.
     */
    private static int tileSize[];
    /**
     * Per-layer settings, 20 ints each: [0] and [1] must both be 1 to draw, [2] and [3] map size
     * in tiles, [5] and [6] map size in pixels, [11] and [12] view offset, [13] flag bits, [14]
     * and [15] an added offset, [16] and [17] viewport size, [18] and [19] the tile step of the
     * render-buffer path.
     */
    static int layerData[][];
    /**
     * Two byte buffers per layer: [0] holds two bytes of tile index per cell, [1] one byte of draw
     * flags per cell.
     */
    private static byte layerTiles[][][];
    private static SpriteSheet layerTilesets[];
    /**
     * Render buffers indexed by column and row, drawn only for a layer with flag 512.
     */
    private static RenderBuffer layerTileObjects[][][];
    /**
     * Shared 16-float quad buffer, made on first use in drawLayer and reused for every tile and
     * call after that.
     */
    private static float vertexBuffer[];
    /**
     * Percent applied on top of each channel volume by scaleVolume; initialize and resetVolume set
     * it to 100.
     */
    private static int masterVolume;
    /**
     * Set by initialize; until then the sound methods return at once or report nothing playing.
     */
    private static boolean enabled;
    /**
     * Encoded sound bytes per slot, stored by loadSound and read when a start command creates a
     * player.
     */
    private static byte soundData[][];
    private static int soundType[];
    /**
     * Player each channel owns, or null; created in updateSounds and released by
     * closeChannelPlayer.
     */
    private static javax.microedition.media.Player channelPlayers[];
    /**
     * When each channel's player started; startSound evicts the oldest of equally ranked channels,
     * and a finished stop writes 0.
     */
    private static long channelStartTime[];
    /**
     * Sound slot of the player a channel holds, or -1; stopSound, resumeSound and findChannel
     * match on it.
     */
    private static int channelSoundId[];
    private static int channelLoops[];
    /**
     * 0 no player, 1 prefetched, 2 started, 3 stopped by a pause ramp and waiting to be restarted.
     */
    private static int channelState[];
    /**
     * Unscaled volume last applied to each channel, reapplied by resetVolume.
     */
    private static int channelVolume[];
    private static int channelFade[];
    private static Thread thread;
    private static CooldownTimers instance;
    /**
     * Ring buffers for all channels: 10 channels of 5 entries of 7 ints, so channel c, entry e
     * starts at c*35 + e*7, and the first int is the command type.
     */
    private static int commandQueue[];
    /**
     * Oldest entry and number of entries per channel; head moves through 0 to 4 via
     * wrapQueueIndex.
     */
    private static int queueHead[];
    private static int queueCount[];
    /**
     * Priority of the sound on each channel; when no channel is free, the one with the largest
     * number above the new sound's is evicted.
     */
    private static byte channelPriority[];
    /**
     * Keeps updateSounds from running twice at once; it stays true while the sound thread waits.
     */
    private static boolean updating;
    /**
     * Scratch entry for dequeueCommand: ints 0 to 6 receive a queued command and int 7 the queue
     * length before removal, 0 when nothing was taken.
     */
    private static int command[];
    /**
     * Active ramp per channel, four ints at channel*4: ramp type, target volume, duration in ms,
     * and the volume when it began; type 0 or 1 means no ramp runs.
     */
    private static int channelStatus[];
    private static int channelEnvelope[];
    /**
     * True while a ramp set by setChannelCommand is unfinished; updateSounds takes no queued
     * command for the channel until it clears.
     */
    private static boolean channelPending[];
    /**
     * Time each ramp began, the zero point for the interpolation in updateSounds.
     */
    private static long channelTimestamp[];
    /**
     * Ticks per unit of a frame's time byte, copied into frameDelay by setSequence.
     */
    private static int defaultDelay = 40;
    private static final int maxChannels = 10;
    private static boolean ready = true;
    /**
     * Whether the sound thread keeps looping: cleared at the start of each pass, set again by any
     * active channel, and set by startSound before it notifies the waiting thread.
     */
    private static boolean threadRunnable = true;
    private static final int defaultFadeTime = 50;
    /**
     * Set by initTileMap; loadLayer, resetLayer and drawLayer do nothing before it.
     */
    private static boolean tileMapReady = false;
    /**
     * Number of layers initTileMap allocates and drawLayer(-1) draws.
     */
    private static int layerCount = 1;
    private static int lastChannel = -1;
    private static int lastSound = -1;
    private static int lastFlags = 0;
    /**
     * Tile-map display scale in percent; drawLayer divides the screen or viewport size by it and,
     * in the per-tile path, draws inside effect 18 when it is not 100.
     */
    static int scalePercent = 100;
    private int lastTick;
    protected SpriteSheet frameSet;
    protected int sequenceIndex;
    protected int frameIndex;
    /**
     * Ticks spent on the current frame; the excess carries into the next frame.
     */
    private int frameTicks;
    private int frameDelay;
    /**
     * Further passes after the current one: 0 ends on the last frame, a negative value loops
     * without end.
     */
    protected int repeatsLeft;
    private boolean sequenceEnded;
    /**
     * Blend value for draw; -1 or 100 draws without the effect.
     */
    private int alpha;
    /**
     * Palette used by draw when not -1; the sheet's previous palette is put back afterwards.
     */
    private int sequenceOverride;
    protected int posX;
    protected int posY;

    private static int floorDiv(
            int dividend,
            int divisor) {
        // Rounds the quotient toward negative infinity for a positive divisor: -7/4 truncates to
        // -1, the remainder -3 is negative, so the result is -2; -8/4 leaves remainder 0 and stays
        // -2.
        return (dividend % divisor >= 0 ? 0 : -1) + dividend / divisor;
    }

    /**
     * Channel sound with a fade-in: the fade time travels through the queue as the command's last
     * int and, when non-zero, starts the player silent and ramps it to volume 100 over that many
     * milliseconds.
     */
    static int playSound(
            int soundIdx,
            int numberOfLoops,
            int volume,
            int priority,
            int fadeTime) {
        return startSound(
                soundIdx,
                numberOfLoops,
                100,
                priority,
                false,
                fadeTime);
    }

    /**
     * Returns the channel claimed, or -1 when sound is off or not ready, the index is negative,
     * the slot uses a preloaded player, or every channel holds a sound with an equal or smaller
     * priority number.
     */
    private static int startSound(
            int soundIdx,
            int numberOfLoops,
            int volume,
            int priority,
            boolean preload,
            int fadeTime) {
        if (enabled && ready) {
            int i = -1;
            if (soundIdx >= 0) {
                if (playerLoaded[soundIdx]) {
                    if (numberOfLoops == 0) {
                        // A loop count of 0 asks for endless play and is passed on as -1.
                        players[soundIdx].setLoopCount(-1);
                    } else {
                        players[soundIdx].setLoopCount(numberOfLoops);
                    }
                    // Loop length used when no window was set; a set window supplies its end and
                    // is cleared so it is used once.
                    int loopLength = 100000;
                    if (playerLoopSet[soundIdx]) {
                        loopLength = playerLoopEnd[soundIdx];
                        playerLoopCount[soundIdx] = 0;
                        playerLoopEnd[soundIdx] = 0;
                        playerLoopStart[soundIdx] = 0;
                        playerLoopTime[soundIdx] = 0L;
                        playerLoopSet[soundIdx] = false;
                    }
                    try {
                        // The priority reaches the player inverted as 15 - priority.
                        players[soundIdx].play(
                                volume,
                                15 - priority,
                                loopLength);
                    } catch (Exception _ex) {
                        GLLib.reportException();
                    }
                } else {
                    // A free channel has an empty queue and no claim or started player, or is
                    // fading out to stop.
                    int channelToUse = findFreeChannel();
                    if (channelToUse == -1) {
                        channelToUse = -1;
                        int lowestPriority = priority;
                        // Eviction example: new priority 2, channel priorities 3, 5, 5: channel 0
                        // is taken first (3), then channel 1 (5), and channel 2 ties at 5, so the
                        // one that started earlier wins.
                        for (int j = 0; j < 10; j++) {
                            if (lowestPriority < channelPriority[j]) {
                                lowestPriority = channelPriority[j];
                                channelToUse = j;
                            } else if (lowestPriority == channelPriority[j] && lowestPriority > priority) {
                                // same priority: take the channel that started first
                                if (channelToUse == -1 || channelStartTime[channelToUse] > channelStartTime[j]) {
                                    channelToUse = j;
                                }
                            }
                        }

                        if (channelToUse == -1) {
                            return -1;
                        }
                    }
                    // Claiming the channel now makes it look busy to later calls before the sound
                    // thread creates its player.
                    channelSound[channelToUse] = soundIdx;
                    GLLib.debugAssert();
                    channelPriority[channelToUse] = (byte) priority;
                    channelPending[channelToUse] = false;
                    javax.microedition.media.Player player = channelPlayers[channelToUse];
                    // If the old player is still in state 400 and not stopping, a replace command
                    // goes in first, so updateSounds fades it out over 50 ms and closes it before
                    // the start command behind it runs.
                    if (
                            player != null
                            && player.getState() == 400
                            && !channelStopping[channelToUse]) {
                        queueChannelCommand(
                                channelToUse,
                                2,
                                -1,
                                50);
                    }
                    // A channel already fading out restarts its fade as a 50 ms stop-and-close;
                    // type 4 is the one ramp setChannelCommand accepts on a stopping channel.
                    if (channelStopping[channelToUse]) {
                        try {
                            setChannelCommand(
                                    4,
                                    channelToUse,
                                    0,
                                    50);
                        } catch (Exception _ex) {
                            GLLib.reportException();
                        }
                    }
                    // The start command carries sound, priority, volume, loop count and fade time;
                    // enqueueSound drops it if a start is already queued on this channel.
                    queueSound(
                            channelToUse,
                            0,
                            soundIdx,
                            priority,
                            volume,
                            numberOfLoops,
                            -1,
                            fadeTime);
                    channelPosition[channelToUse] = volume;
                    // Wake the sound thread if it is waiting in updateSounds because no channel
                    // was active.
                    if (ready && !threadRunnable) {
                        synchronized (thread) {
                            threadRunnable = true;
                            GLLib.log("Resume thread", "GLPlayer", 6);
                            thread.notify();
                        }
                    }
                    i = channelToUse;
                }
            }
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Extended cells are 16 bits at byte offset tileIndex*2, so cell 5 reads bytes 10 and 11;
     * otherwise one byte per cell. Both results are masked to be non-negative.
     */
    private static int readTile(
            int layerIndex,
            int bufferIndex,
            int tileIndex,
            boolean extendedTiles) {
        if (extendedTiles) {
            return GLLib.readShort(layerTiles[layerIndex][bufferIndex], tileIndex << 1) & 0xffff;
        }
        return layerTiles[layerIndex][bufferIndex][tileIndex] & 0xff;
    }

    /**
     * Sets up layer 0 from a header whose first two shorts are the map width and height in tiles,
     * plus the tile-index and per-cell flag buffers; it sets flags 16 and 32 (clamped view, no
     * edge trimming) and clears 1, 2 and 8 (wrapping and flipped Y).
     */
    public static void loadLayer(
            int layerIndex,
            byte layerData[],
            byte tileData[],
            byte mapFlags[],
            SpriteSheet tileset,
            boolean useShader,
            int backColor,
            int clearFirstColor,
            int clearLastColor) {
        GLLib.debugAssert();
        GLLib.debugAssert();
        GLLib.debugAssert();
        GLLib.debugAssert();
        if (tileMapReady) {
            // only layer 0 is supported
            layerIndex = 0;
            // resetLayer replaces the layer's ints with zeros, so every slot below is written
            // after it.
            resetLayer(layerIndex);
            CooldownTimers.layerData[layerIndex][16] = 0;
            CooldownTimers.layerData[layerIndex][17] = 0;
            CooldownTimers.layerData[layerIndex][16] = tileSize[0];
            CooldownTimers.layerData[layerIndex][17] = tileSize[1];
            layerTiles[layerIndex][0] = tileData;
            layerTiles[layerIndex][1] = mapFlags;
            CooldownTimers.layerData[layerIndex][2] = GLLib.readShort(layerData, 0);
            CooldownTimers.layerData[layerIndex][3] = GLLib.readShort(layerData, 2);
            // Map size in pixels, e.g. 40 tiles of 16 pixels gives 640; setViewOffset clamps
            // against these.
            CooldownTimers.layerData[layerIndex][5] = CooldownTimers.layerData[layerIndex][2] * tileSize[2];
            CooldownTimers.layerData[layerIndex][6] = CooldownTimers.layerData[layerIndex][3] * tileSize[5];
            layerTilesets[layerIndex] = tileset;
            CooldownTimers.layerData[layerIndex][7] = -1;
            CooldownTimers.layerData[layerIndex][8] = -1;
            CooldownTimers.layerData[layerIndex][9] = -1;
            CooldownTimers.layerData[layerIndex][10] = -1;
            // Both must be 1 or drawLayer returns without drawing.
            CooldownTimers.layerData[layerIndex][0] = 1;
            CooldownTimers.layerData[layerIndex][1] = 1;
            CooldownTimers.layerData[layerIndex][11] = 0;
            CooldownTimers.layerData[layerIndex][12] = 0;
            CooldownTimers.layerData[layerIndex][14] = 0;
            CooldownTimers.layerData[layerIndex][15] = 0;
            setTileFlag(
                    layerIndex,
                    1,
                    false);
            setTileFlag(
                    layerIndex,
                    16,
                    true);
            setTileFlag(
                    layerIndex,
                    2,
                    false);
            setTileFlag(
                    layerIndex,
                    32,
                    true);
            setTileFlag(
                    layerIndex,
                    8,
                    false);
        }
    }

    /**
     * Copies the oldest entry of a channel's ring buffer into outCommand and removes it; for
     * channel 2 with head 4 the entry starts at 4*7 + 2*35 = 98.
     */
    private static void dequeueCommand(
            int channelIndex,
            int outCommand[]) {
        outCommand[7] = queueCount[channelIndex];
        if (outCommand[7] > 0) {
            int queueIndex = queueHead[channelIndex] * 7 + channelIndex * 5 * 7;
            System.arraycopy(
                    commandQueue,
                    queueIndex,
                    outCommand,
                    0,
                    7);
            // Head advances with wraparound, so head 4 becomes 0.
            queueHead[channelIndex] = wrapQueueIndex(queueHead[channelIndex] + 1);
            queueCount[channelIndex]--;
        }
    }

    /**
     * Draws one layer, or each layer when layerIndex is -1; a layer with flag 512 is drawn as
     * large textured quads from layerTileObjects, any other tile by tile from the map buffers,
     * shifted by offsetX and offsetY.
     */
    public static void drawLayer(
            Canvas canvas,
            int offsetX,
            int offsetY,
            int layerIndex) {
        if (tileMapReady) {
            if (layerIndex == -1) {
                for (int i = 0; i < layerCount; i++) {
                    drawLayer(
                            canvas,
                            offsetX,
                            offsetY,
                            i);
                }
            } else {
                if (canvas != null && hasLayerFlag(layerIndex, 512)) {
                    float srcX = offsetX;
                    float srcY = offsetY;
                    GLLib.prepareGLDraw();
                    GLLib.setGLState(
                            GLLib.currentCanvas,
                            2,
                            3);
                    GLLib.setGLOption(0);
                    int layerDataArray[] = layerData[layerIndex];
                    if (layerDataArray[0] != 1 || layerDataArray[1] != 1) {
                        return;
                    }
                    // Each render buffer is pointed at the frame image of the tileset's active
                    // palette before drawing.
                    int texId = layerTilesets[layerIndex].getActivePalette();
                    SpriteImage tmpImage = layerTilesets[layerIndex].getFrameImage(texId);
                    for (int x = 0; x < layerTileObjects[layerIndex].length; x++) {
                        for (int y = 0; y < layerTileObjects[layerIndex][x].length; y++) {
                            layerTileObjects[layerIndex][x][y].texture = tmpImage;
                        }

                    }

                    boolean repeatX = hasLayerFlag(
                            layerIndex,
                            1);
                    boolean repeatY = hasLayerFlag(
                            layerIndex,
                            2);
                    // View offset plus added offset, taken relative to the draw origin.
                    int offX = layerDataArray[11] + layerDataArray[14];
                    int offY = layerDataArray[12] + layerDataArray[15];
                    float adjOffX = offX - srcX;
                    float adjOffY = offY - srcY;
                    // Visible area in layer pixels: a 480-pixel screen at scalePercent 200 covers
                    // 240.
                    int screenW = GLLib.getScreenWidth() * 100 / scalePercent;
                    int screenH = GLLib.getScreenHeight() * 100 / scalePercent;
                    int tileW = tileSize[2];
                    int tileH = tileSize[5];
                    int pxWidth = layerData[layerIndex][2] * tileW;
                    int pxHeight = layerData[layerIndex][3] * tileH;
                    // Each render buffer spans [18] by [19] tiles, so the visible range is counted
                    // in these steps.
                    int tileStepW = tileW * layerData[layerIndex][18];
                    int tileStepH = tileH * layerData[layerIndex][19];
                    // floorDiv keeps the first index right for negative offsets: an offset of -10
                    // with a step of 64 starts at -1, not 0.
                    int startTileX = floorDiv((int) adjOffX, tileStepW);
                    int startTileY = floorDiv((int) adjOffY, tileStepH);
                    int endTileX = ((int) adjOffX + screenW) / tileStepW;
                    int endTileY = ((int) adjOffY + screenH) / tileStepH;
                    // Without repetition the range stays inside the buffer grid; with it, indexes
                    // beyond the grid are folded back below.
                    if (!repeatX) {
                        startTileX = Math.max(
                                startTileX,
                                0);
                        endTileX = Math.min(
                                layerTileObjects[layerIndex].length - 1,
                                endTileX);
                    }
                    if (!repeatY) {
                        startTileY = Math.max(
                                startTileY,
                                0);
                        endTileY = Math.min(
                                layerTileObjects[layerIndex][0].length - 1,
                                endTileY);
                    }
                    Canvas target = GLLib.currentCanvas;
                    int format = target != null ? target.targetId : -1;
                    // Sentinels no real position equals, so the first quad builds its vertices.
                    float prevOffY = 3.402823E+038F;
                    float prevOffX = 3.402823E+038F;
                    for (int tx = startTileX; tx <= endTileX; tx++) {
                        for (int ty = startTileY; ty <= endTileY; ty++) {
                            // Folds an index into the grid even when negative: tx = -1 with 3
                            // columns gives ((-1 % 3) + 3) % 3 = 2.
                            int texX = ((tx % layerTileObjects[layerIndex].length) + layerTileObjects[layerIndex].length) % layerTileObjects[layerIndex].length;
                            int texY = ((ty % layerTileObjects[layerIndex][0].length) + layerTileObjects[layerIndex][0].length) % layerTileObjects[layerIndex][0].length;
                            // The quad is shifted by one whole map width for each repetition of
                            // the map the index falls in.
                            float u1 = adjOffX - floorDiv(
                                    tx,
                                    layerTileObjects[layerIndex].length) * pxWidth;
                            float v1 = adjOffY - floorDiv(
                                    ty,
                                    layerTileObjects[layerIndex][0].length) * pxHeight;
                            float u2 = u1;
                            float v2 = v1;
                            if (vertexBuffer == null) {
                                vertexBuffer = new float[16];
                            }
                            // vertices are only rebuilt when the quad position changes
                            if (u2 != prevOffX || v2 != prevOffY) {
                                // With no target id on the current canvas, the two vertical
                                // coordinates are passed in the opposite order.
                                if (format == -1) {
                                    GLLib.fillQuadVertices(
                                            vertexBuffer,
                                            u2,
                                            u2 + (float) screenW,
                                            v2 + (float) screenH,
                                            v2,
                                            GLLib.vertexScaleX,
                                            GLLib.vertexScaleY);
                                } else {
                                    GLLib.fillQuadVertices(
                                            vertexBuffer,
                                            u2,
                                            u2 + (float) screenW,
                                            v2,
                                            (float) screenH + v2,
                                            GLLib.vertexScaleX,
                                            GLLib.vertexScaleY);
                                }
                            }
                            GLLib.drawRenderBuffer(
                                    layerTileObjects[layerIndex][texX][texY],
                                    vertexBuffer);
                            // Remembered so the next quad at the same position reuses the
                            // vertices.
                            prevOffX = u1;
                            prevOffY = v1;
                        }

                    }

                    return;
                }
                // Per-tile path: viewport in layer pixels at the current scale; a zero size falls
                // back to the tileSize viewport and is stored back into the layer.
                int viewportWidth = layerData[layerIndex][16] * 100 / scalePercent;
                int viewportHeight = layerData[layerIndex][17] * 100 / scalePercent;
                if (viewportWidth == 0) {
                    layerData[layerIndex][16] = tileSize[0];
                    viewportWidth = layerData[layerIndex][16];
                }
                if (viewportHeight == 0) {
                    layerData[layerIndex][17] = tileSize[1];
                    viewportHeight = layerData[layerIndex][17];
                }
                int layerDataArray[] = layerData[layerIndex];
                if (layerDataArray[0] != 1 || layerDataArray[1] != 1) {
                    return;
                }
                int absViewX = layerDataArray[11] + layerDataArray[14];
                int absViewY = layerDataArray[12] + layerDataArray[15];
                // negative view offsets are shifted one tile so the division lands on the tile to the left/top
                int colViewX = absViewX < 0 ? absViewX - tileSize[2] : absViewX;
                int rowViewY = absViewY < 0 ? absViewY - tileSize[5] : absViewY;
                // Example with 16-pixel tiles: absViewX = -5 becomes -21, and -21/16 gives column
                // -1 where -5/16 would give 0.
                int startCol = colViewX / tileSize[2];
                int startRow = rowViewY / tileSize[5];
                // Rounded up so a partial tile at the edge is covered: a 250-pixel viewport over
                // 16-pixel tiles needs 16; the loops below draw one column more than this count.
                int tilesWide = viewportWidth / tileSize[2];
                if (tileSize[2] * tilesWide < viewportWidth) {
                    tilesWide++;
                }
                int tilesHigh = viewportHeight / tileSize[5];
                if (tileSize[5] * tilesHigh < viewportHeight) {
                    tilesHigh++;
                }
                // Screen position of the first tile: with a view offset of 37 and 16-pixel tiles,
                // column 2 starts 5 pixels left of offsetX.
                int drawX = tileSize[2] * startCol - absViewX + offsetX;
                int drawY = tileSize[5] * startRow - absViewY + offsetY;
                boolean wrapX = hasLayerFlag(
                        layerIndex,
                        1);
                boolean wrapY = hasLayerFlag(
                        layerIndex,
                        2);
                int mapW = layerData[layerIndex][2];
                int mapH = layerData[layerIndex][3];
                int dstWidth = tileSize[2];
                int dstHeight = tileSize[5];
                int max = mapW * mapH;
                // Wrapping folds the start column into 0 to mapW-1, so -3 on a 20-wide map becomes
                // 17.
                if (wrapX) {
                    for (; startCol < 0; startCol += mapW) {
                        ;
                    }
                    for (; startCol >= mapW; startCol -= mapW) {
                        ;
                    }
                } else
                    if (!hasLayerFlag(
                            layerIndex,
                            16)) {
                        // Without wrapping or flag 16, columns left of the map are dropped: a
                        // start of -2 moves drawX right by two tiles and removes two columns.
                        if (startCol < 0) {
                            int skipPixels = startCol * dstWidth;
                            drawX -= skipPixels;
                            tilesWide += startCol;
                            startCol = 0;
                        }
                        // tilesWide is one less than the columns drawn, so a 20-wide map from
                        // column 10 allows 9, covering columns 10 to 19.
                        if (startCol + tilesWide >= mapW) {
                            tilesWide = mapW - startCol - 1;
                        }
                        // No part of the map lies in view.
                        if (tilesWide < 0) {
                            return;
                        }
                    }
                // Rows follow the same rules as columns, with flag 2 for wrapping and flag 32 to
                // skip trimming.
                if (wrapY) {
                    for (; startRow < 0; startRow += mapH) {
                        ;
                    }
                    for (; startRow >= mapH; startRow -= mapH) {
                        ;
                    }
                } else
                    if (!hasLayerFlag(
                            layerIndex,
                            32)) {
                        if (startRow < 0) {
                            int skipRows = startRow * dstHeight;
                            drawY -= skipRows;
                            tilesHigh += startRow;
                            startRow = 0;
                        }
                        if (startRow + tilesHigh >= mapH) {
                            tilesHigh = mapH - startRow - 1;
                        }
                        if (tilesHigh < 0) {
                            return;
                        }
                    }
                // At a scale other than 100 percent the tiles are drawn inside effect 18 with the
                // scale as its parameter 1; parameter 5 is set back to 0 after the loops.
                if (scalePercent != 100) {
                    GLLib.beginEffect(
                            18,
                            false);
                    GLLib.setEffectParam(
                            18,
                            1,
                            scalePercent);
                    GLLib.setEffectParam(
                            18,
                            5,
                            1);
                }
                // Both loops count down from inclusive totals, drawing tilesHigh+1 rows of
                // tilesWide+1 columns from the top left.
                for (int tileRow = tilesHigh; tileRow >= 0; tileRow--) {
                    int curTileCol = startCol;
                    int tileX = drawX;
                    for (int remainCol = tilesWide; remainCol >= 0; remainCol--) {
                        // Row-major cell index; the check against max skips cells past the end of
                        // the map, which can be reached when edge trimming is off.
                        int curTileRow = curTileCol + startRow * mapW;
                        if (curTileRow < max) {
                            int tileIndex = readTile(
                                    layerIndex,
                                    0,
                                    curTileRow,
                                    true);
                            // 0xFFFF marks an empty cell
                            if (tileIndex != 65535) {
                                int tileFlags = readTile(
                                        layerIndex,
                                        1,
                                        curTileRow,
                                        false);
                                // Draw mode 0 stretches each tile to the tile size; other modes
                                // call drawFrame with the cell's flags at an anchor moved by the
                                // flip and rotate bits.
                                if (layerTilesets[layerIndex].getDrawMode() == 0) {
                                    layerTilesets[layerIndex].drawScaled(
                                            canvas,
                                            tileIndex,
                                            (float) tileX,
                                            (float) drawY,
                                            tileFlags,
                                            tileSize[2],
                                            tileSize[5]);
                                } else {
                                    int rotDstX = tileX;
                                    int rotDstY = drawY;
                                    // flag 4 rotates the tile, flags 1 and 2 flip it
                                    if ((tileFlags & 4) != 0) {
                                        if ((tileFlags & 1) != 0 && (tileFlags & 2) != 0) {
                                            rotDstY += dstWidth;
                                        } else
                                            if ((tileFlags & 1) != 0) {
                                                rotDstX += dstHeight;
                                                rotDstY += dstWidth;
                                            } else
                                                if ((tileFlags & 2) == 0) {
                                                    rotDstX += dstHeight;
                                                }
                                    } else {
                                        if ((tileFlags & 1) != 0) {
                                            rotDstX += dstWidth;
                                        }
                                        if ((tileFlags & 2) != 0) {
                                            rotDstY += dstHeight;
                                        }
                                    }
                                    layerTilesets[layerIndex].drawFrame(
                                            canvas,
                                            tileIndex,
                                            rotDstX,
                                            rotDstY,
                                            tileFlags);
                                }
                            }
                        }
                        tileX += dstWidth;
                        curTileCol++;
                        // At the map's right edge the row either wraps to column 0 or ends.
                        if (curTileCol >= mapW) {
                            if (wrapX) {
                                curTileCol = 0;
                            } else {
                                break;
                            }
                        }
                    }

                    // startRow serves as the current row from here on, wrapping or ending at the
                    // bottom edge.
                    drawY += dstHeight;
                    startRow++;
                    if (startRow >= mapH) {
                        if (wrapY) {
                            startRow = 0;
                        } else {
                            break;
                        }
                    }
                }

                if (scalePercent != 100) {
                    GLLib.setEffectParam(
                            18,
                            5,
                            0);
                    GLLib.endEffect(
                            18,
                            false);
                }
            }
        }
    }

    /**
     * Folds an index into 0 to 4 by repeated steps of 5: 7 gives 2 and -1 gives 4.
     */
    private static final int wrapQueueIndex(int queueIndex) {
        for (; queueIndex >= 5; queueIndex -= 5) {
            ;
        }
        for (; queueIndex < 0; queueIndex += 5) {
            ;
        }
        return queueIndex;
    }

    /**
     * Allocates the sound state once: 10 channels, 71 sound slots and 350 queue ints, then starts
     * the sound thread if none exists and marks sound as enabled.
     */
    static void initialize(int maxChannelsHint) {
        if (!initialized) {
            channelPlayers = new javax.microedition.media.Player[10];
            channelPosition = new int[10];
            channelSoundId = new int[10];
            channelLoops = new int[10];
            channelState = new int[10];
            channelVolume = new int[10];
            channelFade = new int[10];
            // channelFade starts at 1 for every channel, the value a finished stop also writes
            // back.
            GLLib.fillArray(
                    channelFade,
                    1);
            commandQueue = new int[350];
            queueHead = new int[10];
            queueCount = new int[10];
            channelPriority = new byte[10];
            command = new int[8];
            channelStatus = new int[40];
            channelEnvelope = new int[40];
            channelPending = new boolean[10];
            channelTimestamp = new long[10];
            channelStopping = new boolean[10];
            channelSound = new int[10];
            playerLoaded = new boolean[71];
            playerLength = new int[71];
            playerLoopCount = new int[71];
            playerLoopEnd = new int[71];
            playerLoopStart = new int[71];
            playerLoopTime = new long[71];
            playerLoopSet = new boolean[71];
            players = new javax.microedition.media.Player[71];
            javax.microedition.media.Manager.setChannelCount(10);
            // -1 marks a channel with no claimed sound.
            GLLib.fillArray(
                    channelSound,
                    -1);
            for (int i = 0; i < 10; i++) {
                // The first int of each four-int status block is the ramp type; 0 means no ramp.
                channelStatus[i << 2] = 0;
                channelEnvelope[i << 2] = 0;
            }

            for (int j = 0; j < 10; j++) {
                channelSoundId[j] = -1;
                queueHead[j] = 0;
                queueCount[j] = 0;
            }

            slotCount = 71;
            soundData = new byte[slotCount][];
            soundType = new int[slotCount];
            channelStartTime = new long[10];
            masterVolume = 100;
            enabled = true;
            if (thread == null) {
                instance = new CooldownTimers();
                thread = new Thread(
                        instance,
                        "SoundThread");
                thread.start();
            }
            initialized = true;
            // Cleared last, so the sound thread is treated as idle until startSound sets it and
            // notifies.
            threadRunnable = false;
        }
    }

    /**
     * Bounds-checked test for loaded bytes; safe to call before initialize, when soundData is
     * null.
     */
    static boolean hasSoundData(
            int soundIndex) {
        return soundData != null && soundIndex >= 0 && soundIndex < soundData.length && soundData[soundIndex] != null;
    }

    /**
     * Drops a slot's bytes so later start commands create no player for it, and closes a preloaded
     * player; channels already playing it keep their own players.
     */
    static void releaseSound(
            int soundIndex) {
        if (enabled) {
            GLLib.debugAssert();
            if (soundIndex >= 0) {
                soundData[soundIndex] = null;
                if (playerLoaded[soundIndex]) {
                    players[soundIndex].close();
                }
            }
        }
    }

    /**
     * Applies the master percent: volume 60 at master 100 gives 60, at master 50 gives 30.
     */
    private static int scaleVolume(
            int volume) {
        return masterVolume * volume * 100 / 10000;
    }

    /**
     * Puts master volume back to 100 and reapplies each channel's stored volume; an exception on
     * one channel ends the loop early.
     */
    static void resetVolume(
            int maxVolume) {
        if (enabled && enabled) {
            masterVolume = 100;
            try {
                for (int channel = 0; channel < 10; channel++) {
                    setChannelVolume(
                            channel,
                            channelVolume[channel]);
                }

            } catch (Exception _ex) {
                return;
            }
        }
    }

    /**
     * Reads a channel's level back in unscaled volume units, or 0 when sound is off or the read
     * throws.
     */
    private static int getChannelVolume(
            int index) {
        int volume = 0;
        if (enabled) {
            try {
                if (channelPlayers[index] == null) {
                }
                VolumeControl vc = (VolumeControl) channelPlayers[index].getControl("VolumeControl");
                // Divides by the master percent to undo scaleVolume: level 30 at master 50 reads
                // back as 60.
                volume = vc.getLevel() * 100 * 100 / (masterVolume * 100);
            } catch (Exception _ex) {
            }
        }
        return volume;
    }

    /**
     * Appends a command to the channel's ring buffer (5 entries of 7 ints each),
     * unless a command of the same type is already queued.
     */
    private static void enqueueSound(
            int channelIndex,
            int commandType,
            int arg0,
            int arg1,
            int arg2,
            int arg3,
            int arg4,
            int arg5) {
        // Only command types are compared, so a start queued behind a stop is accepted while a
        // second start is not.
        if (enabled) {
            GLLib.debugAssert();
            int head = queueHead[channelIndex];
            int count = queueCount[channelIndex];
            // Tail is the slot after the newest entry: head 3 with 4 queued gives 7, wrapped to 2.
            int tail = wrapQueueIndex(head + count);
            for (int i = 0; i < count; i++) {
                // Walks from the newest entry back to the oldest.
                int idx = wrapQueueIndex(tail - i - 1) * 7 + channelIndex * 5 * 7;
                if (commandQueue[idx] == commandType) {
                    return;
                }
            }

            int slot = channelIndex * 5 * 7 + tail * 7;
            commandQueue[slot] = commandType;
            commandQueue[slot + 1] = arg0;
            commandQueue[slot + 2] = arg1;
            commandQueue[slot + 3] = arg2;
            commandQueue[slot + 4] = arg3;
            commandQueue[slot + 5] = arg4;
            commandQueue[slot + 6] = arg5;
            queueCount[channelIndex]++;
        }
    }

    /**
     * Layer flag bits live in layerData[13]; this code reads 1 and 2 for wrapping, 8 for flipped
     * Y, 16 and 32 for clamping and no trimming, and 512 for the render-buffer path.
     */
    private static void setTileFlag(
            int layerIndex,
            int flagValue,
            boolean enabled) {
        if (enabled) {
            layerData[layerIndex][13] |= flagValue;
        } else {
            layerData[layerIndex][13] &= ~flagValue;
        }
    }

    /**
     * Returns the first channel that has this sound claimed but not started, or holds an active
     * player for it, counting channels that are fading out; -1 when none. An error on one channel
     * is reported and the search goes on.
     */
    private static final int findChannel(
            int soundIdx) {
        for (int j = 0; j < 10; j++) {
            try {
                if (channelSound[j] == soundIdx) {
                    return j;
                }
                if (channelSoundId[j] == soundIdx && isChannelActive(
                        j,
                        true)) {
                    return j;
                }
            } catch (Exception _ex) {
                GLLib.reportException();
            }
        }

        return -1;
    }

    protected static boolean isPlaying(
            int soundIdx) {
        boolean playing = false;
        if (enabled) {
            playing = findChannel(soundIdx) != -1;
        }
        return playing;
    }

    /**
     * Stops and closes the channel's player and forgets its sound id; the claim in channelSound is
     * left as it is.
     */
    private static void closeChannelPlayer(
            int channelIndex) {
        if (enabled) {
            if (channelPlayers[channelIndex] != null) {
                channelPlayers[channelIndex].stop();
                channelPlayers[channelIndex].close();
                channelPlayers[channelIndex] = null;
            }
            channelState[channelIndex] = 0;
            channelSoundId[channelIndex] = -1;
        }
    }

    /**
     * targetVolume is the fade-out time in ms given to each stop command: 500 from fadeOutAll, 0
     * from onPauseNotify, which ends the sound on the next pass.
     */
    private static void stopAllSounds(
            int targetVolume) {
        if (enabled) {
            for (int i = 0; i < slotCount; i++) {
                stopSound(
                        i,
                        targetVolume);
            }

        }
    }

    public static void resetLayer(
            int layerIndex) {
        if (tileMapReady) {
            // Render buffers are released before the grid is dropped, but only for a layer that
            // uses them.
            if (hasLayerFlag(
                    layerIndex,
                    512) && layerTileObjects[layerIndex] != null) {
                for (int x = 0; x < layerTileObjects[layerIndex].length; x++) {
                    for (int y = 0; y < layerTileObjects[layerIndex][x].length; y++) {
                        layerTileObjects[layerIndex][x][y].releaseBuffers();
                    }

                }
                layerTileObjects[layerIndex] = null;
            }
            // A fresh zeroed array clears view offset, flags and sizes; the layer reads as not
            // ready until loadLayer sets [0] and [1] again.
            layerData[layerIndex] = new int[20];
            if (layerTiles != null) {
                layerTiles[layerIndex] = new byte[2][];
                layerTilesets[layerIndex] = null;
            }
        }
    }

    /**
     * Reads layer 0 and undoes the flip setViewOffset applies under flag 8: with a 640-pixel map
     * and 320-pixel viewport, viewY 100 is stored as 220 and read back as 640-320-220 = 100.
     */
    public static final int getViewY(
            int layerIndex) {
        if (hasLayerFlag(
                0,
                8)) {
            return layerData[0][6] - tileSize[1] - layerData[0][12];
        }
        return layerData[0][12];
    }

    private static void queueSound(
            int channelIndex,
            int commandType,
            int arg0,
            int arg1,
            int arg2,
            int arg3,
            int arg4,
            int arg5) {
        enqueueSound(channelIndex, commandType, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Picks the lowest channel with an empty queue that is not active, a channel fading out to
     * stop counting as free; -1 when none.
     */
    private static final int findFreeChannel() {
        for (int j = 0; j < 10; j++) {
            try {
                if (queueCount[j] == 0 && !isChannelActive(
                        j,
                        false)) {
                    return j;
                }
            } catch (Exception _ex) {
                GLLib.log("Snd_GetFreeChannel: Error on channel " + j, "GLLib_snd", 6);
                GLLib.reportException();
            }
        }

        return -1;
    }

    /**
     * One mixer pass, run by the sound thread and by onPauseNotify. For each channel it closes a
     * finished player, takes at most one queued command when no ramp is pending and the channel is
     * not stopping, then advances the channel's volume ramp and acts when it reaches its target.
     */
    private static void updateSounds() {
        if (enabled && !updating) {
            updating = true;
            // Cleared here and set again by any active channel; if it stays false the sound thread
            // waits at the end of the pass.
            threadRunnable = false;
            for (int channel = 0; channel < 10; channel++) {
                try {
                    boolean channelActive = isChannelActive(
                            channel,
                            true);
                    if (channelActive) {
                        threadRunnable = true;
                    } else
                        if (channelPlayers[channel] != null) {
                            closeChannelPlayer(channel);
                        }
                } catch (Exception _ex) {
                    GLLib.reportException();
                }
                if (!channelPending[channel] && !channelStopping[channel]) {
                    dequeueCommand(
                            channel,
                            command);
                    if (command[7] > 0) {
                        try {
                            switch (command[0]) {
                                // Start command: ints 1 to 4 hold sound, priority, volume and loop
                                // count, and int 6 the fade time.
                                case 0:
                                    closeChannelPlayer(channel);
                                    int vol = 0;
                                    // With a fade time the player starts at level 0 and is raised
                                    // by a ramp below.
                                    if (command[6] == 0) {
                                        vol = command[3];
                                    }
                                    int soundToPlay = command[1];
                                    int loop = command[2];
                                    int fadeTime = command[4];
                                    if (GLLib.isPaused) {
                                        channelSound[channel] = -1;
                                    } else {
                                        closeChannelPlayer(channel);
                                        // A slot without bytes creates no player, so the start is
                                        // dropped and the claim cleared.
                                        if (soundData[soundToPlay] != null) {
                                            javax.microedition.media.Manager.ag(false);
                                            channelPlayers[channel] = javax.microedition.media.Manager.createPlayer(
                                                    new ByteArrayInputStream(soundData[soundToPlay]),
                                                    soundToPlay);
                                            if (channelPlayers[channel] != null) {
                                                channelPlayers[channel].prefetch();
                                                channelState[channel] = 1;
                                                channelSoundId[channel] = soundToPlay;
                                            }
                                        }
                                        if (!GLLib.isPaused) {
                                            if (channelState[channel] == 1 && channelPlayers[channel] != null) {
                                                // Loop count 0 means endless and becomes -1 for
                                                // setLoopCount; any other count is passed as given.
                                                if (fadeTime == 0) {
                                                    channelPlayers[channel].setLoopCount(-1);
                                                } else {
                                                    channelPlayers[channel].setLoopCount(fadeTime);
                                                }
                                                VolumeControl vc = (VolumeControl) channelPlayers[channel].getControl("VolumeControl");
                                                vc.setLevel(scaleVolume(vol));
                                                channelPlayers[channel].start();
                                                // The claim is cleared now that the started player
                                                // itself keeps the channel active.
                                                channelSound[channel] = -1;
                                                channelState[channel] = 2;
                                                channelVolume[channel] = vol;
                                                channelFade[channel] = fadeTime;
                                                channelLoops[channel] = loop;
                                                channelSoundId[channel] = soundToPlay;
                                                // Start time orders eviction among equal priorities
                                                // in startSound.
                                                channelStartTime[channel] = System.currentTimeMillis();
                                            } else {
                                                channelSound[channel] = -1;
                                            }
                                        } else {
                                            // paused while the player was made: dropped as well
                                            channelSound[channel] = -1;
                                        }
                                    }
                                    // Fade-in: a type 2 ramp toward the requested volume over
                                    // command[6] ms, e.g. from 0 to 100 over 500 ms reads 50 after
                                    // 250 ms.
                                    if (vol == 0 && command[6] != 0) {
                                        setChannelCommand(
                                                2,
                                                channel,
                                                command[3],
                                                command[6]);
                                    }
                                    break;

                                // Stop command: ramp type 3 fades to 0 over command[6] ms, then
                                // stops and closes the player.
                                case 1:
                                    setChannelCommand(
                                            3,
                                            channel,
                                            0,
                                            command[6]);
                                    channelStopping[channel] = true;
                                    break;

                                // Replace command from startSound: the same fade and close as a
                                // stop, as ramp type 4, which a stopping channel still accepts.
                                case 2:
                                    setChannelCommand(
                                            4,
                                            channel,
                                            0,
                                            command[6]);
                                    channelStopping[channel] = true;
                                    break;

                                // Pause command: fade to 0 and then stop the player but keep it,
                                // leaving state 3 for a later resume.
                                case 3:
                                    if (!channelStopping[channel]) {
                                        setChannelCommand(
                                                5,
                                                channel,
                                                0,
                                                command[6]);
                                    }
                                    break;

                                // Resume command: ramp type 7 back to the volume startSound stored
                                // in channelPosition.
                                case 4:
                                    if (!channelStopping[channel]) {
                                        setChannelCommand(
                                                7,
                                                channel,
                                                channelPosition[channel],
                                                command[6]);
                                    }
                                    break;
                            }
                        } catch (Exception _ex) {
                            GLLib.log("Snd_update.error on channel (" + channel + ")." + _ex, "GLLib_snd", 6);
                            GLLib.reportException();
                        }
                    }
                }
                // Advance a running ramp; types 0 and 1 mean none.
                int statusBase = channel << 2;
                int status = channelStatus[statusBase];
                if (status != 0 && status != 1) {
                    // fading down when the start volume is not below the target
                    boolean fadingDown = channelStatus[statusBase + 3] >= channelStatus[statusBase + 1];
                    int targetValue = channelStatus[statusBase + 1];
                    int startValue = channelStatus[statusBase + 3];
                    int value;
                    try {
                        getChannelVolume(channel);
                        now = System.currentTimeMillis();
                        int elapsed = channelStatus[statusBase + 2];
                        // A duration of 0 jumps straight to the target, so a stop with fade time 0
                        // ends on this pass.
                        if (elapsed == 0) {
                            value = targetValue;
                        } else {
                            // Linear step from start to target: start 80, target 0, duration 400
                            // ms and 100 ms elapsed give 80 + (0-80)*100/400 = 60; a value past
                            // the target is clamped to it.
                            value = (int) (startValue + (targetValue - startValue) * (now - channelTimestamp[channel]) / elapsed);
                            if (fadingDown && value < targetValue || !fadingDown && value > targetValue) {
                                channelVolume[channel] = targetValue;
                                value = targetValue;
                            }
                        }
                    } catch (Exception _ex) {
                        channelVolume[channel] = targetValue;
                        value = targetValue;
                    }
                    setChannelVolume(
                            channel,
                            value);
                    // Resume: restart a player a pause stopped, then turn the ramp into a type 2
                    // fade-in toward the same target over the same duration, starting from the
                    // current volume.
                    if (status == 7) {
                        if (channelState[channel] == 3) {
                            try {
                                if (channelState[channel] == 3) {
                                    GLLib.debugAssert();
                                    if (channelPlayers[channel] != null) {
                                        channelPlayers[channel].start();
                                        channelState[channel] = 2;
                                    }
                                }
                            } catch (Exception _ex) {
                                GLLib.reportException();
                            }
                        }
                        int seekTime = channelStatus[statusBase + 1];
                        int seekLoops = channelStatus[statusBase + 2];
                        if (enabled) {
                            setChannelCommand(
                                    2,
                                    channel,
                                    seekTime,
                                    seekLoops);
                            channelPosition[channel] = seekTime;
                        }
                    }
                    // Target reached: finish the ramp by its type, then clear it.
                    if (fadingDown && value <= targetValue || !fadingDown && value >= targetValue) {
                        switch (status) {
                            case 2:
                                channelState[channel] = 2;
                                break;

                            // Stop and replace both close the player and end the stopping state,
                            // which frees the channel for findFreeChannel.
                            case 3:
                            case 4:
                                try {
                                    if (channelPlayers[channel] != null) {
                                        channelPlayers[channel].stop();
                                        channelFade[channel] = 1;
                                        channelState[channel] = 1;
                                        closeChannelPlayer(channel);
                                        channelStartTime[channel] = 0L;
                                    }
                                    channelStopping[channel] = false;
                                } catch (Exception _ex) {
                                    GLLib.reportException();
                                }
                                break;

                            // Pause keeps the player and marks it state 3 so a resume can start it
                            // again.
                            case 5:
                                try {
                                    GLLib.debugAssert();
                                    if (channelPlayers[channel] != null) {
                                        channelPlayers[channel].getState();
                                        GLLib.debugAssert();
                                        channelPlayers[channel].stop();
                                        channelState[channel] = 3;
                                    }
                                } catch (Exception _ex) {
                                    GLLib.reportException();
                                }
                                break;
                        }
                        // Ramp type 0 clears the status, and clearing channelPending lets the next
                        // pass take a queued command.
                        setChannelCommand(
                                0,
                                channel,
                                0,
                                0);
                        channelPending[channel] = false;
                    }
                }
            }
            // No channel is active, so the sound thread waits until startSound notifies; a pass
            // onPauseNotify runs on the caller's thread never waits. updating stays true during the
            // wait, so a call from another thread returns at once.
            if (!threadRunnable && Thread.currentThread() == thread) {
                threadIdle = false;
                synchronized (thread) {
                    try {
                        if (!threadRunnable) {
                            GLLib.log("Pause thread", "GLPlayer", 6);
                            thread.wait();
                        }
                    } catch (InterruptedException _ex) {
                        GLLib.reportException();
                    }
                }
            }
            updating = false;
        }
    }

    /**
     * Fades every channel sound to silence over 500 ms and closes it.
     */
    static void fadeOutAll() {
        stopAllSounds(500);
    }

    /**
     * Queues an immediate stop for every sound and, when the game is paused, runs a mixer pass on
     * this thread so the stops take effect without waiting for the sound thread.
     */
    static void onPauseNotify() {
        if (enabled) {
            try {
                stopAllSounds(0);
                if (GLLib.isPaused) {
                    updateSounds();
                }
            } catch (Exception _ex) {
                GLLib.log("Snd_PauseNotify: exception!", "GLLib_snd", 6);
                GLLib.reportException();
            }
        }
    }

    /**
     * Stores a slot's bytes and type; a negative slot is ignored, and null or empty data is only
     * logged, leaving the slot's previous bytes in place.
     */
    static void loadSound(
            byte newSoundData[],
            int soundId,
            int slotIndex) {
        if (enabled) {
            if (newSoundData != null && newSoundData.length > 0) {
                if (slotIndex >= 0) {
                    soundData[slotIndex] = newSoundData;
                    soundType[slotIndex] = soundId;
                }
            } else {
                GLLib.log(
                        "Snd_LoadSound: soundData is null. Sound " + slotIndex + " not available.",
                        "GLLib_snd",
                        6);
            }
        }
    }

    /**
     * A channel is busy when it has a claimed sound or a player in state 400. A stopping channel
     * counts only when countPendingStop is true, which lets startSound reuse a channel that is
     * fading out.
     */
    private static boolean isChannelActive(
            int channel,
            boolean countPendingStop) {
        if (enabled
                && channel < 10) {
            if (channelPlayers[channel] == null && channelSound[channel] == -1) {
                return false;
            }
            if (channelPlayers[channel] != null && channelPlayers[channel].getState() != 400 && channelSound[channel] == -1) {
                return false;
            }
            return !channelStopping[channel] || countPendingStop;
        } else {
            return false;
        }
    }

    /**
     * Writes the view offset of layer 0; under flag 8 Y is measured from the bottom, and flags 16
     * and 32 clamp X and Y so the viewport stays inside the map, e.g. a 640-pixel map with a
     * 240-pixel viewport clamps viewX 500 to 399.
     */
    public static final void setViewOffset(
            int layerIndex,
            int viewX,
            int viewY) {
        layerData[0][11] = viewX;
        if (hasLayerFlag(
                0,
                8)) {
            layerData[0][12] = layerData[0][6] - tileSize[1] - viewY;
        } else {
            layerData[0][12] = viewY;
        }
        layerIndex = 0;
        if (hasLayerFlag(
                layerIndex,
                16)) {
            if (layerData[layerIndex][11] < 0) {
                layerData[layerIndex][11] = 0;
            } else if (layerData[layerIndex][11] + tileSize[0] >= layerData[layerIndex][5]) {
                layerData[layerIndex][11] = layerData[layerIndex][5] - tileSize[0] - 1;
            }
        }
        if (hasLayerFlag(
                layerIndex,
                32)) {
            if (layerData[layerIndex][12] < 0) {
                layerData[layerIndex][12] = 0;
            } else if (layerData[layerIndex][12] + tileSize[1] >= layerData[layerIndex][6]) {
                layerData[layerIndex][12] = layerData[layerIndex][6] - tileSize[1] - 1;
            }
        }
    }

    /**
     * Queues a control command whose only payload is the transition time, read by updateSounds as
     * command[6]; the other ints are -1.
     */
    private static final void queueChannelCommand(
            int channelIndex,
            int commandType,
            int unusedArg,
            int transitionTime) {
        queueSound(channelIndex, commandType, -1, -1, -1, -1, -1, transitionTime);
    }

    /**
     * Like playSound without a fade-in: the player starts at volume 100 at once.
     */
    static int playSoundNoPriority(
            int soundIdx,
            int numberOfLoops,
            int volume,
            int priority) {
        return startSound(
                soundIdx,
                numberOfLoops,
                100,
                priority,
                false,
                0);
    }

    /**
     * Starts a volume ramp for a channel: type, target, duration and the current volume as the
     * start, timed from now. A stopping channel ignores every type but 4. Setting channelPending
     * holds back the channel's queue until updateSounds finishes the ramp.
     */
    private static void setChannelCommand(
            int commandType,
            int channelIndex,
            int param1,
            int param2) {
        if (!channelStopping[channelIndex] || commandType == 4) {
            int base = channelIndex << 2;
            channelStatus[base] = commandType;
            channelStatus[base + 1] = param1;
            channelStatus[base + 2] = param2;
            channelStatus[base + 3] = getChannelVolume(channelIndex);
            channelTimestamp[channelIndex] = System.currentTimeMillis();
            channelPending[channelIndex] = true;
        }
    }

    /**
     * Allocates layerCount layers and records the viewport size; the tile buffers and tile size
     * are set only when both tile dimensions are positive.
     */
    public static void initTileMap(
            int tileBufferWidth,
            int tileBufferHeight,
            int layerWidthPixels,
            int layerHeightPixels) {
        layerTileObjects = new RenderBuffer[layerCount][][];
        tileSize = new int[8];
        layerData = new int[layerCount][20];
        if (layerWidthPixels > 0 && layerHeightPixels > 0) {
            layerTiles = new byte[layerCount][2][];
            layerTilesets = new SpriteSheet[layerCount];
            tileSize[2] = layerWidthPixels;
            tileSize[4] = 0;
            tileSize[5] = layerHeightPixels;
            tileSize[7] = 0;
        }
        tileSize[0] = tileBufferWidth;
        tileSize[1] = tileBufferHeight;
        tileMapReady = true;
    }

    /**
     * A preloaded player is stopped directly; each channel playing the sound gets a stop command
     * whose fade time is targetVolume ms.
     */
    static final void stopSound(
            int soundIdx,
            int targetVolume) {
        if (enabled && soundIdx >= 0) {
            if (playerLoaded[soundIdx]) {
                try {
                    players[soundIdx].stop();
                } catch (Exception _ex) {
                    GLLib.reportException();
                }
            } else {
                for (int j = 0; j < 10; j++) {
                    if (channelSoundId[j] == soundIdx) {
                        // Clearing pending lets updateSounds take this stop on its next pass even
                        // mid-ramp, unless the channel is already stopping.
                        channelPending[j] = false;
                        queueChannelCommand(
                                j,
                                1,
                                -1,
                                targetVolume);
                    }
                }

            }
        }
    }

    /**
     * A preloaded player is resumed directly; each channel holding the sound gets a resume command
     * that ramps back to its stored volume over 500 ms. The null checks let this run before
     * initialize.
     */
    static final void resumeSound(
            int soundIdx,
            int fadeDuration) {
        if (enabled && soundIdx >= 0) {
            if (playerLoaded != null && playerLoaded[soundIdx]) {
                try {
                    players[soundIdx].resume();
                } catch (Exception _ex) {
                    GLLib.reportException();
                }
            } else if (channelSoundId != null) {
                for (int j = 0; j < 10; j++) {
                    if (channelSoundId[j] == soundIdx) {
                        channelPending[j] = false;
                        queueChannelCommand(
                                j,
                                4,
                                -1,
                                500);
                    }
                }

            }
        }
    }

    /**
     * Applies the scaled level to the channel's player and records the unscaled value; errors
     * leave the volume unchanged.
     */
    private static void setChannelVolume(
            int channelIndex,
            int volume) {
        if (enabled && channelPlayers[channelIndex] != null) {
            try {
                if (channelPlayers[channelIndex] != null) {
                    VolumeControl vc = (VolumeControl) channelPlayers[channelIndex].getControl("VolumeControl");
                    vc.setLevel(scaleVolume(volume));
                    channelVolume[channelIndex] = volume;
                }
            } catch (Exception _ex) {
            }
        }
    }

    private static boolean hasLayerFlag(int layerIndex, int flagValue) {
        return (layerData[layerIndex][13] & flagValue) != 0;
    }

    /**
     * Resets all animation state to defaults.
     */
    public final void reset() {
        // repeatsLeft 1 with sequenceEnded true means nothing plays until setSequence; alpha -1
        // turns off the blend effect in draw.
        posY = 0;
        posX = 0;
        sequenceIndex = -1;
        frameIndex = 0;
        frameSet = null;
        lastTick = 0;
        frameTicks = 0;
        repeatsLeft = 1;
        sequenceOverride = -1;
        sequenceEnded = true;
        alpha = -1;
    }

    public CooldownTimers()
    {
        // The no-argument form is the instance initialize hands to the sound thread.
        reset();
    }

    /**
     * Creates an animation player bound to a {@link SpriteSheet} at the given origin.
     *
     * @param frameSet animation data source
     * @param x        origin x coordinate
     * @param y        origin y coordinate
     */
    public CooldownTimers(
            SpriteSheet frameSet,
            int x,
            int y) {
        GLLib.debugAssert();
        reset();
        posX = x;
        posY = y;
        setFrameSet(frameSet);
    }

    /**
     * Assigns a new frame set and clears the active sequence.
     *
     * @param frameSet source {@link SpriteSheet}, or {@code null} to disable playback
     */
    public final void setFrameSet(
            SpriteSheet frameSet) {
        this.frameSet = frameSet;
        if (frameSet != null) {
            // setSequence(-1, -1) leaves no sequence selected, so draw and advanceFrame do nothing
            // until a real one is set.
            setSequence(
                    -1,
                    -1);
        } else {
            sequenceIndex = -1;
        }
    }

    /**
     * Jumps playback to a specific frame within the active sequence.
     *
     * @param targetIndex frame index to select
     * @return applied frame index, or {@code -1} when no active sequence
     */
    public final int setFrameIndex(
            int targetIndex) {
        GLLib.debugAssert();
        GLLib.debugAssert();
        int result;
        if (sequenceIndex < 0) {
            result = -1;
        } else {
            // Wraps by the frame count: 7 in a 5-frame sequence selects frame 2; the frame's tick
            // count restarts.
            result = targetIndex % getFrameCount();
            frameIndex = result;
            frameTicks = 0;
        }
        return result;
    }

    /**
     * Advances timing/frame state for the current sequence.
     *
     * @param elapsedTicks elapsed animation ticks since last update
     */
    public final void advanceFrame(
            int elapsedTicks) {
        int totalFrameTime;
        GLLib.debugAssert();
        if (sequenceEnded || sequenceIndex < 0) {
            return;
        }
        GLLib.debugAssert();
        if (sequenceIndex >= 0) {
            SpriteSheet frameSet1 = frameSet;
            // Frame time is the frame's byte in animTimes times frameDelay: a byte of 2 with the
            // default 40 lasts 80 ticks, and a byte of 0 holds the frame forever.
            totalFrameTime = frameSet1.animTimes[frameSet1.animStart[sequenceIndex] + frameIndex];
            totalFrameTime = (totalFrameTime & 0xff) * frameDelay;
        } else {
            totalFrameTime = 0;
        }
        if (totalFrameTime != 0) {
            // Time is checked before it is added, so a frame changes on the call after enough
            // ticks built up, stepping at most one frame per call. With 30 ticks per call on an
            // 80-tick frame, the fourth call steps with 10 left, then adds 30.
            if (frameTicks >= totalFrameTime) {
                frameTicks -= totalFrameTime;
                if (frameIndex < frameSet.getAnimFrameCount(sequenceIndex) - 1) {
                    frameIndex++;
                } else if (repeatsLeft == 0) {
                    sequenceEnded = true;
                } else {
                    if (repeatsLeft > 0) {
                        repeatsLeft--;
                    }
                    frameIndex = 0;
                }
            }
            frameTicks += elapsedTicks;
        }
    }

    /**
     * Frame id from the sheet for the current sequence and frame, or -1 without a sheet or
     * sequence.
     */
    public final int getFrameId() {
        int frameId = -1;
        if (frameSet != null && sequenceIndex != -1) {
            frameId = frameSet.getAnimFrameId(
                    sequenceIndex,
                    frameIndex);
        }
        return frameId;
    }

    /**
     * Frame count of the current sequence, or -1 when none is selected.
     */
    public final int getFrameCount() {
        int numFrames = sequenceIndex;
        GLLib.debugAssert();
        int frameCount = -1;
        if (numFrames >= 0) {
            frameCount = frameSet.getAnimFrameCount(numFrames);
        }
        return frameCount;
    }

    /**
     * Indicates whether the active sequence completed all requested cycles.
     *
     * @return {@code true} when playback has ended or no valid sequence exists
     */
    public final boolean isFinished() {
        GLLib.debugAssert();
        if (sequenceIndex < 0) {
            return true;
        }
        // An endless loop (negative repeatsLeft) never reports finished.
        if (repeatsLeft < 0) {
            return false;
        }
        return sequenceEnded;
    }

    /**
     * Draws the current frame at the stored world position.
     */
    public final void draw() {
        GLLib.debugAssert();
        if (sequenceIndex < 0) {
            return;
        }
        boolean pushedAlpha = false;
        // The blend effect runs only for a set alpha other than 100 while GLLib effect bit 0x40000
        // is clear, and is popped after drawing.
        if (alpha != -1 && alpha != 100 && (GLLib.effectFlags & 0x40000) == 0) {
            GLLib.beginEffect(
                    18,
                    false);
            int alphaValue = alpha;
            GLLib.setEffectParam(
                    18,
                    1,
                    alphaValue);
            GLLib.setEffectParam(
                    18,
                    3,
                    alphaValue);
            GLLib.setEffectParam(
                    18,
                    4,
                    alphaValue);
            pushedAlpha = true;
        }
        // The override palette is set on the sheet just for this draw, and the previous one is
        // restored afterwards.
        if (sequenceOverride != -1) {
            int oldSequence = frameSet.getActivePalette();
            frameSet.setAllPalettes(sequenceOverride);
            frameSet.drawTransformed(
                    GLLib.currentCanvas,
                    sequenceIndex,
                    frameIndex,
                    posX,
                    posY,
                    0);
            frameSet.setAllPalettes(oldSequence);
        } else {
            frameSet.drawTransformed(
                    GLLib.currentCanvas,
                    sequenceIndex,
                    frameIndex,
                    posX,
                    posY,
                    0);
        }
        if (pushedAlpha) {
            GLLib.popEffect();
        }
    }

    /**
     * Runs the sound processing loop used by the background thread.
     */
    @Override
    public final void run() {
        // Loops while thread is non-null: one mixer pass, then a 10 ms sleep; updateSounds itself
        // blocks while no channel is active.
        while (thread != null) {
            updateSounds();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException _ex) {
                _ex.printStackTrace();
            }
        }
    }

    /**
     * Starts a specific animation sequence.
     *
     * @param animId animation index to play, or {@code -1} for none
     * @param loops  number of times to play the sequence (0 or less loops forever)
     */
    public final void setSequence(
            int animId,
            int loops) {
        GLLib.debugAssert();
        GLLib.debugAssert();
        frameSet.getAnimCount();
        GLLib.debugAssert();
        GLLib.debugAssert();
        // Asking again for the sequence already playing does nothing, so calling this every frame
        // does not restart it; a finished sequence can be restarted.
        if (!sequenceEnded && animId == sequenceIndex) {
            return;
        }
        sequenceIndex = animId;
        frameDelay = defaultDelay;
        setFrameIndex(0);
        // loops 1 plays once (repeatsLeft 0), loops 3 three times, loops 0 or less loops forever.
        repeatsLeft = loops - 1;
        sequenceEnded = false;
    }

}
