// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with separate read and write positions.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A byte array that grows by doubling, or to the exact size needed, with separate write and read
 * positions: writes go at writerIndex, reads that would pass it throw IndexOutOfBoundsException,
 * and ints, longs and floats are big-endian.
 */
public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
    }

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    private void checkReadable(int length) {
        if (readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + length
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    /** Stand-in: bytes written but not read yet. */
    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_2540 method_52997(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        checkReadable(1);
        return data[readerIndex++];
    }

    public class_2540 method_52964(boolean value) {
        return method_52997(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_53002(int value) {
        method_52997(value >>> 24);
        method_52997(value >>> 16);
        method_52997(value >>> 8);
        return method_52997(value);
    }

    public int readInt() {
        checkReadable(4);
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | (readByte() & 0xFF);
    }

    /** Stand-in: writes 8 bytes, big-endian. */
    public class_2540 writeLong(long value) {
        method_53002((int) (value >>> 32));
        return method_53002((int) value);
    }

    public long readLong() {
        checkReadable(8);
        long high = readInt() & 0xFFFFFFFFL;
        long low = readInt() & 0xFFFFFFFFL;
        return high << 32 | low;
    }

    public class_2540 method_52941(float value) {
        return method_53002(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            method_52997((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return method_52997(value);
    }

    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("Varint longer than five bytes");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeString: UTF-8 bytes after their length as a varint. */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        checkReadable(length);
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }
}
