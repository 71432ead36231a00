// Stand-in for Minecraft's Position (class_2374): a point in the world with double coordinates.
package net.minecraft;

public interface class_2374 {
    double getX();

    double getY();

    double getZ();
}
