// Stand-in for Mojang's Brigadier (not the real one): a message carried by a syntax error or a suggestion tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
