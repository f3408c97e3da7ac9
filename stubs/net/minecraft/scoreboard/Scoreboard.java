// Stand-in for Minecraft 1.16.5 (not the real game): teams by name and each player's team.
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, ScorePlayerTeam> teams = new LinkedHashMap<String, ScorePlayerTeam>();
    private final Map<String, ScorePlayerTeam> teamMemberships = new LinkedHashMap<String, ScorePlayerTeam>();

    public ScorePlayerTeam func_96508_e(String name) {
        return teams.get(name);
    }

    public ScorePlayerTeam func_96527_f(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        ScorePlayerTeam team = new ScorePlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void func_96511_d(ScorePlayerTeam team) {
        teams.remove(team.func_96661_b());
        for (String member : team.func_96670_d()) {
            teamMemberships.remove(member);
        }
    }

    public boolean func_197901_a(String player, ScorePlayerTeam team) {
        if (func_96509_i(player) != null) {
            func_96524_g(player);
        }
        teamMemberships.put(player, team);
        return team.func_96670_d().add(player);
    }

    public boolean func_96524_g(String player) {
        ScorePlayerTeam team = func_96509_i(player);
        if (team == null) {
            return false;
        }
        func_96512_b(player, team);
        return true;
    }

    public void func_96512_b(String player, ScorePlayerTeam team) {
        if (func_96509_i(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '"
                    + team.func_96661_b() + "'.");
        }
        teamMemberships.remove(player);
        team.func_96670_d().remove(player);
    }

    public ScorePlayerTeam func_96509_i(String player) {
        return teamMemberships.get(player);
    }

}
