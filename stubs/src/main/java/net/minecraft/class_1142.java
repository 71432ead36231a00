// Stand-in for Minecraft's MusicTracker (class_1142): the background music player; the stand-in has no background
// music, so stopping it does nothing.
package net.minecraft;

public class class_1142 {
    public void method_4859() {
    }
}
