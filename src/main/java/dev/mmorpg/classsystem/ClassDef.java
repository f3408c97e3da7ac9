/*
 * Holds a character class's fixed base stats and description, and looks up its talents by id
 * case-insensitively, first finding the tier that holds the talent and then the talent within it.
 */
package dev.mmorpg.classsystem;

import java.util.Collections;
import java.util.List;

public class ClassDef {
    public final String id;
    public final String name;
    public final int str;
    public final int agi;
    public final int intl;
    public final int end;
    public final String baseDesc;
    public final List<TalentTier> talentTiers;

    public ClassDef(String id, String name, int str, int agi, int intl, int end, String baseDesc, List<TalentTier> talentTiers) {
        this.id = id;
        this.name = name;
        this.str = str;
        this.agi = agi;
        this.intl = intl;
        this.end = end;
        this.baseDesc = baseDesc;
        // A null list becomes empty so the lookups can loop without null checks, and callers get a
        // read-only view of the list.
        this.talentTiers = talentTiers == null ? Collections.emptyList() : Collections.unmodifiableList(talentTiers);
    }

    public TalentTier findTier(String talentId) {
        if (talentId == null || talentId.isEmpty()) return null;
        for (TalentTier tier : talentTiers) {
            // A null or empty id returns null; otherwise the first tier in list order containing a
            // match wins.
            for (TalentDef talent : tier.talents()) if (talent.id.equalsIgnoreCase(talentId)) return tier;
        }
        return null;
    }

    public TalentDef findTalent(String talentId) {
        TalentTier tier = findTier(talentId);
        if (tier == null) return null;
        // Rescans only the tier that findTier returned.
        for (TalentDef talent : tier.talents()) if (talent.id.equalsIgnoreCase(talentId)) return talent;
        return null;
    }
}
