package javax.microedition.media.control;

import android.media.MediaPlayer;

/**
 * The port's VolumeControl (J2ME's): a player's level from 0 to 100.
 */
public final class VolumeControl {
    private final MediaPlayer player;
    private int level = 100;

    public VolumeControl(MediaPlayer player) {
        this.player = player;
    }

    public int getLevel() {
        return this.level;
    }

    /** J2ME's setLevel, kept within 0..100; gives the level set. */
    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        this.player.setVolume(this.level / 100.0F, this.level / 100.0F);
        return this.level;
    }
}
