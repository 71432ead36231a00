// Stand-in for Minecraft's Vec3i (class_2382): an immutable integer vector, with the squared-distance helpers.
package net.minecraft;

public class class_2382 {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** getSquaredDistance(Vec3i): between the two corners. */
    public double method_10262(class_2382 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getSquaredDistance(Position): from the centre of this block to the point. */
    public double method_19770(class_2374 pos) {
        double dx = x + 0.5 - pos.getX();
        double dy = y + 0.5 - pos.getY();
        double dz = z + 0.5 - pos.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /** isWithinDistance: squared corner distance strictly below distance squared. */
    public boolean method_19771(class_2382 other, double distance) {
        return method_10262(other) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof class_2382 other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "Vec3i{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
