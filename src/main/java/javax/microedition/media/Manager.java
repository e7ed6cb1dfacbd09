package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * The port's media Manager (J2ME's Manager): makes players from a sound's bytes.
 */
public final class Manager {
    /** Sets up for the mixer's channels: MediaPlayer needs nothing. */
    public static void setChannelCount(int channels) {
    }

    /** A port switch the mixer turns off before each player; MediaPlayer has nothing it stands for. */
    public static void ag(boolean on) {
    }

    /** J2ME's createPlayer with the sound's id for a type. */
    public static Player createPlayer(InputStream in, int soundId) throws IOException {
        return new Player(com.solsatra.android.GAND.GloftBBPM.GLLib.readAll(in));
    }
}
