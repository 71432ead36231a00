// Stand-in for Minecraft's Widget (class_8021): a GUI widget that can be moved.
package net.minecraft;

public interface class_8021 {
    void method_46421(int x);

    void method_46419(int y);
}
