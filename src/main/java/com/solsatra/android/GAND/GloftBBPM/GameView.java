package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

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
    // No campaign state saved yet: the game's first launch
    private boolean firstLaunch;
    private boolean resumed;

    public GameView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusableInTouchMode(true);
        // The campaigns start with the game
        GLLib.actionListener = new CrmActionListener((Activity) context);
        this.firstLaunch = GLLib.loadRecord("CRMActionData") == null;
        try {
            PopupManager.getInstance().initialize(new String(GLLib.readAll(context.getAssets().open("crm_config.json"))), true);
        } catch (IOException ex) {
            GLLib.reportException();
        }
    }

    public final void resume() {
        GLLib.isPaused = false;
        this.lastTick = SystemClock.uptimeMillis();
        removeCallbacks(this.frameTask);
        post(this.frameTask);
        JsonObject launch = new JsonObject();
        launch.put("first_time", Boolean.valueOf(this.firstLaunch));
        launch.put("resumed", Boolean.valueOf(this.resumed));
        PopupManager.getInstance().triggerEvent("launch", launch);
        this.firstLaunch = false;
        this.resumed = true;
    }

    public final void pause() {
        GLLib.isPaused = true;
        removeCallbacks(this.frameTask);
        PopupManager.getInstance().triggerEvent("pause", new JsonObject());
        // Sounds stop with the game
        CooldownTimers.onPauseNotify();
    }

    final void tick() {
        long now = SystemClock.uptimeMillis();
        GLLib.frameTime = (int) (now - this.lastTick);
        this.lastTick = now;
        GLLib.currentFrame++;
        this.game.update();
        PopupManager.getInstance().processPending(now);
        invalidate();
        postDelayed(this.frameTask, FRAME_MS);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches reach the game between two frames, on the loop's thread
        Game.touch(event.getActionMasked(), (int) event.getX(), (int) event.getY());
        return true;
    }

    @Override
    protected final void onDetachedFromWindow() {
        // A level left in play is aborted; the campaigns save their state as the game closes
        Game.abortLevel();
        PopupManager.getInstance().shutdown();
        super.onDetachedFromWindow();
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
