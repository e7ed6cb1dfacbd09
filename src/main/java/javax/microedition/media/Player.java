package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.media.control.VolumeControl;

/**
 * The port's media Player (J2ME's Player) over Android's MediaPlayer, playing one sound's bytes
 * from memory. States are J2ME's: 0 closed, 100 unrealized, 300 prefetched, 400 started.
 */
public class Player implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer player = new MediaPlayer();
    private final byte[] data;
    private final VolumeControl volume = new VolumeControl(this.player);
    private volatile int state = 100;
    // Plays still to come, this one included; -1 loops for ever
    private volatile int loopsLeft = 1;

    Player(byte[] data) {
        this.data = data;
        this.player.setOnCompletionListener(this);
    }

    public int getState() {
        return this.state;
    }

    /** J2ME's setLoopCount: plays the sound count times, for ever with -1. */
    public void setLoopCount(int count) {
        this.loopsLeft = count;
        this.player.setLooping(count == -1);
    }

    /** J2ME's getControl: "VolumeControl" is the only one. */
    public Object getControl(String name) {
        return "VolumeControl".equals(name) ? this.volume : null;
    }

    /** J2ME's realize and prefetch: hands the bytes to the media player and prepares it. */
    public void prefetch() throws IOException {
        if (this.state == 100) {
            this.player.setDataSource(new ByteSource(this.data));
            this.player.prepare();
            this.state = 300;
        }
    }

    public void start() {
        if (this.state == 300) {
            this.player.start();
            this.state = 400;
        }
    }

    /** J2ME's stop: pauses where the sound is, start goes on from there. */
    public void stop() {
        if (this.state == 400) {
            this.state = 300;
            this.player.pause();
        }
    }

    public void close() {
        if (this.state != 0) {
            this.state = 0;
            this.player.release();
        }
    }

    /** The port's resume for preloaded players: start again where stop left. */
    public void resume() {
        start();
    }

    /** The port's start for preloaded players at a volume; MediaPlayer has no priority or length. */
    public void play(int level, int priority, int length) {
        this.volume.setLevel(level);
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.state == 400 && this.loopsLeft > 1) {
            this.loopsLeft--;
            mp.start();
        } else if (this.state == 400) {
            // J2ME's end of media: back to prefetched, ready to start again
            this.state = 300;
        }
    }
}
