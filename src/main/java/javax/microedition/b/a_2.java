package javax.microedition.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The port's media Manager (J2ME's Manager, class a of this package, renamed beside the
 * subpackage a): makes players from a sound's bytes, as many at once as the mixer has channels.
 */
public final class a_2 {
    private static int channels = 1;
    private static int open;

    /** Sets how many players may be open at once. */
    public static synchronized void eg(int count) {
        channels = count;
    }

    /** A port switch the mixer turns off before each player; MediaPlayer has nothing it stands for. */
    public static void ag(boolean on) {
    }

    /** J2ME's createPlayer with the sound's id for a type; null while every channel is taken. */
    public static b b(InputStream in, int soundId) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        synchronized (a_2.class) {
            if (open >= channels) {
                return null;
            }
            open++;
        }
        return new b(data.toByteArray());
    }

    static synchronized void closed() {
        open--;
    }
}
