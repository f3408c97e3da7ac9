/*
 * Enumerates the mage spells, each paired with a lowercase string id. NONE carries an empty id and
 * is what fromId returns for a null, empty or unmatched id; matching ignores case, so "Blink"
 * resolves to BLINK.
 */
package dev.mmorpg.mage;

public enum MageSpell {
    NONE(""),
    FIREBALL("fireball"),
    SMOKE_SCREEN("smoke_screen"),
    BLIZZARD("blizzard"),
    BLACK_HOLE("black_hole"),
    ENLIGHTENMENT("enlightenment"),
    BLINK("blink"),
    MASS_TELEPORT("mass_teleport");

    public final String id;

    MageSpell(String id) {
        this.id = id;
    }

    public boolean isInterruptible() {
        return this == FIREBALL || this == BLIZZARD;
    }

    public static MageSpell fromId(String id) {
        if (id == null || id.isEmpty()) return NONE;
        for (MageSpell spell : values()) {
            if (spell.id.equalsIgnoreCase(id)) return spell;
        }
        return NONE;
    }
}
