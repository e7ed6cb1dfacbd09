/*
 * Gives MediaPlayer a sound held in a byte array, serving reads at whatever position it asks for.
 * The size is the array's length, and close has nothing to release.
 */
package javax.microedition.media;

import android.media.MediaDataSource;

/**
 * A sound's bytes in memory, as MediaPlayer reads its data.
 */
final class ByteSource extends MediaDataSource {
    private final byte[] data;

    ByteSource(byte[] data) {
        this.data = data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // At or past the end, -1 tells MediaPlayer the data has ended.
        if (position >= this.data.length) {
            return -1;
        }
        // Copies only what remains: with 10 bytes, position 8 and size 4 give a count of 2.
        int count = (int) Math.min(size, this.data.length - position);
        System.arraycopy(this.data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return this.data.length;
    }

    @Override
    public void close() {
    }
}
