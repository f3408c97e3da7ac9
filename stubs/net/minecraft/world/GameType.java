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

    /** getName */
    public String func_77149_b() { return name; }

    /** configurePlayerCapabilities */
    public void func_77147_a(PlayerAbilities abilities) {
        if (this == CREATIVE) {
            abilities.field_75101_c = true;
            abilities.field_75098_d = true;
            abilities.field_75102_a = true;
        } else if (this == SPECTATOR) {
            abilities.field_75101_c = true;
            abilities.field_75098_d = false;
            abilities.field_75102_a = true;
            abilities.field_75100_b = true;
        } else {
            abilities.field_75101_c = false;
            abilities.field_75098_d = false;
            abilities.field_75102_a = false;
            abilities.field_75100_b = false;
        }
        abilities.field_75099_e = this != ADVENTURE && this != SPECTATOR;
    }

    /** isCreative */
    public boolean func_77145_d() { return this == CREATIVE; }

    /** isSurvivalOrAdventure */
    public boolean func_77144_e() { return this == SURVIVAL || this == ADVENTURE; }

    /** getByID */
    public static GameType func_77146_a(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

    /** getByName */
    public static GameType func_77142_a(String name) {
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return SURVIVAL;
    }
}
