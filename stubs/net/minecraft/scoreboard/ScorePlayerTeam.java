// Stand-in for Minecraft 1.16.5 (not the real game): a named scoreboard team with prefix, suffix, color and members.
package net.minecraft.scoreboard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public class ScorePlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> members = new LinkedHashSet<String>();
    private ITextComponent prefix = StringTextComponent.field_240750_d_;
    private ITextComponent suffix = StringTextComponent.field_240750_d_;
    private TextFormatting color = TextFormatting.RESET;

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String func_96661_b() {
        return name;
    }

    public void func_207408_a(ITextComponent prefix) {
        this.prefix = prefix == null ? StringTextComponent.field_240750_d_ : prefix;
    }

    public ITextComponent func_207406_e() {
        return prefix;
    }

    public void func_207409_b(ITextComponent suffix) {
        this.suffix = suffix == null ? StringTextComponent.field_240750_d_ : suffix;
    }

    public ITextComponent func_207407_f() {
        return suffix;
    }

    @Override
    public Collection<String> func_96670_d() {
        return members;
    }
}
