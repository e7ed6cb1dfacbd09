/*
 * Reads multi-byte numbers from an InputStream in one of two orders. Big-endian reads delegate to
 * a wrapping DataInputStream. Little-endian reads fill an 8-byte scratch buffer and assemble the
 * value with shifts. The order starts big-endian, and setLittleEndian switches it for all later
 * reads; nothing here switches it back. Floats and doubles reuse the int and long paths and
 * reinterpret the bits.
 */
package com.solsatra.android.GAND.GloftBBPM;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OrderedDataInput extends InputStream implements DataInput {
    // 0 reads big-endian through the DataInputStream, anything else little-endian
    private int order;
    /**
     * Both fields wrap the same stream; read() uses source directly and the rest use dataSource,
     * which adds no buffering, so the two stay in step.
     */
    InputStream source;
    DataInputStream dataSource;
    /**
     * Shared by the little-endian readers, so one instance must not be read from two threads at
     * once.
     */
    private byte[] scratch;

    public OrderedDataInput(InputStream stream) {
        this.source = stream;
        this.dataSource = new DataInputStream(this.source);
        this.scratch = new byte[8];
    }

    private final int readIntLittleEndian() throws IOException {
        // readFully throws EOFException if fewer than 4 bytes remain, so a partial value is never
        // returned.
        this.dataSource.readFully(this.scratch, 0, 4);
        // Byte 0 is the least significant. Only the top byte keeps its sign, which gives the int
        // its sign, and the others are masked with 255. For example, bytes 01 02 00 00 give
        // 0x00000201 = 513.
        return this.scratch[3] << 24 | (this.scratch[2] & 255) << 16 | (this.scratch[1] & 255) << 8 | this.scratch[0] & 255;
    }

    private final long readLongLittleEndian() throws IOException {
        this.dataSource.readFully(this.scratch, 0, 8);
        // Same assembly as for ints but over 8 bytes; each byte is widened to long before
        // shifting, because an int shift by 32 or more would wrap the shift distance.
        return ((long) this.scratch[7] << 56) | (((long) this.scratch[6]) & 255) << 48 | (((long) this.scratch[5]) & 255) << 40 | (((long) this.scratch[4]) & 255) << 32 | (((long) this.scratch[3]) & 255) << 24 | (((long) this.scratch[2]) & 255) << 16 | (((long) this.scratch[1]) & 255) << 8 | ((long) this.scratch[0]) & 255;
    }

    public final void setLittleEndian(int flag) {
        // Every later multi-byte read uses little-endian order.
        this.order = 1;
    }

    @Override
    public final int available() throws IOException {
        return this.dataSource.available();
    }

    @Override
    public final int read() throws IOException {
        // Returns the next byte as 0 to 255, or -1 at end of stream.
        return this.source.read();
    }

    @Override
    public final double readDouble() throws IOException {
        if (this.order == 0) {
            // Big-endian doubles go through readLong, which checks the order again and calls
            // DataInputStream.readLong.
            return Double.longBitsToDouble(readLong());
        }
        return Double.longBitsToDouble(readLongLittleEndian());
    }

    @Override
    public final float readFloat() throws IOException {
        if (this.order == 0) {
            return Float.intBitsToFloat(readInt());
        }
        return Float.intBitsToFloat(readIntLittleEndian());
    }

    @Override
    public final int readInt() throws IOException {
        if (this.order == 0) {
            return this.dataSource.readInt();
        }
        return readIntLittleEndian();
    }

    @Override
    public final long readLong() throws IOException {
        if (this.order == 0) {
            return this.dataSource.readLong();
        }
        return readLongLittleEndian();
    }

    @Override
    public final short readShort() throws IOException {
        if (this.order == 0) {
            return this.dataSource.readShort();
        }
        this.dataSource.readFully(this.scratch, 0, 2);
        // Two bytes, low byte first. Casting to short restores the sign, so FF FF gives -1,
        // whereas readUnsignedShort returns 65535 for the same bytes.
        return (short) ((this.scratch[1] & 255) << 8 | this.scratch[0] & 255);
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        if (this.order == 0) {
            return this.dataSource.readUnsignedShort();
        }
        this.dataSource.readFully(this.scratch, 0, 2);
        return (this.scratch[1] & 255) << 8 | this.scratch[0] & 255;
    }

    // The rest of DataInput reads single bytes or byte-order-free forms and goes straight to the
    // stream.
    @Override
    public final void readFully(byte[] b) throws IOException {
        this.dataSource.readFully(b);
    }

    @Override
    public final void readFully(byte[] b, int off, int len) throws IOException {
        this.dataSource.readFully(b, off, len);
    }

    @Override
    public final int skipBytes(int n) throws IOException {
        // May skip fewer than n bytes near end of stream; the return value is the count actually
        // skipped.
        return this.dataSource.skipBytes(n);
    }

    @Override
    public final boolean readBoolean() throws IOException {
        return this.dataSource.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        return this.dataSource.readByte();
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        return this.dataSource.readUnsignedByte();
    }

    @Override
    public final char readChar() throws IOException {
        return this.dataSource.readChar();
    }

    @Override
    @SuppressWarnings("deprecation")
    public final String readLine() throws IOException {
        return this.dataSource.readLine();
    }

    @Override
    public final String readUTF() throws IOException {
        return this.dataSource.readUTF();
    }
}
