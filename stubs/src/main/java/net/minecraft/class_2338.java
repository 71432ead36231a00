// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position, with its packet codec (a packed long).
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    // Packed as in the game: x in 26 bits, z in 26 bits, y in 12 bits.
    public static final class_9139<class_2540, class_2338> field_48404 = new class_9139<class_2540, class_2338>() {
        @Override
        public class_2338 decode(class_2540 buf) {
            return fromLong(buf.readLong());
        }

        @Override
        public void encode(class_2540 buf, class_2338 pos) {
            buf.writeLong(pos.asLong());
        }
    };

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** Stand-in: the block containing the point (coordinates floored). */
    public static class_2338 ofFloored(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10084() {
        return new class_2338(method_10263(), method_10264() + 1, method_10260());
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) {
            return this;
        }
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    /** Stand-in: the packed long form the codec writes. */
    public long asLong() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38
                | ((long) method_10260() & 0x3FFFFFFL) << 12
                | ((long) method_10264() & 0xFFFL);
    }

    /** Stand-in: unpacks a long written by asLong. */
    public static class_2338 fromLong(long packed) {
        int x = (int) (packed << 0 >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new class_2338(x, y, z);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + method_10263() + ", y=" + method_10264() + ", z=" + method_10260() + "}";
    }
}
