package dev.mmorpg.classsystem;

public class TalentDef {
    public final String id;
    public final String name;
    public final String shortDesc;
    public final String longDesc;

    public TalentDef(String id, String name, String shortDesc, String longDesc) {
        this.id = id;
        this.name = name;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
    }
}
