// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font of 6 pixels per character.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        // Every character is 6 wide here; Minecraft measures each glyph.
        return text.length() * CHAR_WIDTH;
    }
}
