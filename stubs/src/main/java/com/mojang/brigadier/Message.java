// Stand-in for Brigadier's Message: a piece of text shown to the player (Minecraft's Text implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
