package javax.microedition.b;

import java.io.IOException;
import java.io.InputStream;

/**
 * The port's media Manager (J2ME's Manager, class a of this package, renamed beside the
 * subpackage a): makes players from a sound's bytes.
 */
public final class a_2 {
    /** Sets up for the mixer's channels: MediaPlayer needs nothing. */
    public static void eg(int channels) {
    }

    /** A port switch the mixer turns off before each player; MediaPlayer has nothing it stands for. */
    public static void ag(boolean on) {
    }

    /** J2ME's createPlayer with the sound's id for a type. */
    public static b b(InputStream in, int soundId) throws IOException {
        return new b(com.solsatra.android.GAND.GloftBBPM.GLLib.readAll(in));
    }
}
