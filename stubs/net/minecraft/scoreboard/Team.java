// Stand-in for Minecraft 1.16.5 (not the real game): base of scoreboard teams.
package net.minecraft.scoreboard;

import java.util.Collection;

public abstract class Team {
    public boolean func_142054_a(Team other) {
        return other != null && this == other;
    }

    public abstract String func_96661_b();

    public abstract Collection<String> func_96670_d();
}
