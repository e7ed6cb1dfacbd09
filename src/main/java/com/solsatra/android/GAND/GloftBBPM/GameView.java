package com.solsatra.android.GAND.GloftBBPM;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

/**
 * The host's view of the game and its frame loop: each tick sets the frame clock and updates the
 * game, each draw paints it. The loop stops while the host is paused.
 */
public final class GameView extends View {
    /** Milliseconds between two ticks (30 frames a second). */
    static final int FRAME_MS = 33;

    private final Game game = new Game();
    private final FrameTask frameTask = new FrameTask(this);
    private long lastTick;

    public GameView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusableInTouchMode(true);
    }

    public final void resume() {
        GLLib.isPaused = false;
        this.lastTick = SystemClock.uptimeMillis();
        removeCallbacks(this.frameTask);
        post(this.frameTask);
    }

    public final void pause() {
        GLLib.isPaused = true;
        removeCallbacks(this.frameTask);
        // Sounds stop with the game
        CooldownTimers.onPauseNotify();
    }

    final void tick() {
        long now = SystemClock.uptimeMillis();
        GLLib.frameTime = (int) (now - this.lastTick);
        this.lastTick = now;
        GLLib.currentFrame++;
        this.game.update();
        invalidate();
        postDelayed(this.frameTask, FRAME_MS);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        GLLib.screenWidth = w;
        GLLib.screenHeight = h;
    }

    @Override
    protected final void onDraw(android.graphics.Canvas canvas) {
        GLLib.graphics = new Canvas(canvas);
        GLLib.currentCanvas = GLLib.graphics;
        // Each frame starts with the whole screen as the clip, as a J2ME paint does
        GLLib.setClip(0, 0, getWidth(), getHeight());
        this.game.paint();
    }
}
