// Stand-in for Minecraft 1.16.5 (not the real game): where a chat message is shown.
package net.minecraft.util.text;

public enum ChatType {
    CHAT((byte) 0),
    SYSTEM((byte) 1),
    GAME_INFO((byte) 2);

    private final byte id;

    ChatType(byte id) { this.id = id; }

}
