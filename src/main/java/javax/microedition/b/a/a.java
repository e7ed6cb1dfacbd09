package javax.microedition.b.a;

import android.media.MediaPlayer;

/**
 * The port's VolumeControl (J2ME's): a player's level from 0 to 100.
 */
public final class a {
    private final MediaPlayer player;
    private int level = 100;

    public a(MediaPlayer player) {
        this.player = player;
    }

    public int getLevel() {
        return this.level;
    }

    /** J2ME's setLevel, kept within 0..100; gives the level set. */
    public int ei(int level) {
        this.level = Math.max(0, Math.min(100, level));
        this.player.setVolume(this.level / 100.0F, this.level / 100.0F);
        return this.level;
    }
}
