// Stand-in for Minecraft's Text (class_2561): a chat text; here only plain literal text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    @Override
    String getString();

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
