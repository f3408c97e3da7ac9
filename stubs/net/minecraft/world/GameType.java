// Stand-in for Minecraft 1.16.5 (not the real game): game modes and the abilities each gives.
package net.minecraft.world;

import net.minecraft.entity.player.PlayerAbilities;

public enum GameType {
    NOT_SET(-1, ""), SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getID */
    public int func_77148_a() { return id; }

    /** getByID */
    public static GameType func_77146_a(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

}
