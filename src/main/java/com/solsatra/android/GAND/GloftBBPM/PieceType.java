/*
 * A plain data holder for playback, tile, segment and track settings, made up of ints, shorts,
 * flags, Bubble and AnimationEffect references and arrays, with no behavior of its own. Whatever
 * code fills these fields decides what they mean.
 */
package com.solsatra.android.GAND.GloftBBPM;

final class PieceType {
    int frameCount;
    int frameIndex;
    int channelCount;
    int sampleRate;
    int bitRate;
    int durationMs;
    int startTime;
    int seed;
    boolean keyFrame;
    Bubble[] segments;
    short originX;
    short originY;
    Bubble currentSegment;
    int blockOffset;
    int blockSize;
    int[] blockIndexes;
    boolean eof;
    int cursor;
    int readPos;
    int writePos;
    int windowStart;
    int windowEnd;
    boolean looping;
    int retryCount;
    int maxRetries;
    int lastTime;
    int timeoutMs;
    int width;
    int height;
    int gain;
    int fade;
    short scaleX;
    short scaleY;
    short clipX;
    short clipY;
    int tileWidth;
    int tileHeight;
    int tileCols;
    int tileRows;
    int tileSpan;
    int tileStride;
    int tileFlags;
    int tileMask;
    int tileCount;
    boolean paused;
    int pauseOffset;
    AnimationEffect primaryTrack;
    AnimationEffect secondaryTrack;
    AnimationEffect[] tracks;
    int[] trackOrder;
    int trackIndex;
    int volume;
    boolean muted;
    int endTime;
    int trackCount;
    int elapsed;
    int total;
    /**
     * Only the fields from here on have explicit initial values, and of these only multiplier (1)
     * and maxLimit (1000) differ from Java's own defaults.
     */
    int baseOffset = 0;
    int multiplier = 1;
    int maxLimit = 1000;
    int minValue = 0;
    int volumeStep = 0;
    boolean ready = false;
}
