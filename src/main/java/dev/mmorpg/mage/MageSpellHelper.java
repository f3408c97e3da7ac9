/*
 * Maps each mage spell to a display-name key string built from the ability.mmorpg. prefix and the
 * spell's id. Any spell without its own case falls back to the generic ability key.
 */
package dev.mmorpg.mage;

public final class MageSpellHelper {
    private MageSpellHelper() {
    }

    /**
     * spell must not be null, because switching on a null enum throws NullPointerException.
     */
    public static String displayNameKey(MageSpell spell) {
        switch (spell) {
            case FIREBALL: return "ability.mmorpg.fireball";
            case SMOKE_SCREEN: return "ability.mmorpg.smoke_screen";
            case BLIZZARD: return "ability.mmorpg.blizzard";
            case BLACK_HOLE: return "ability.mmorpg.black_hole";
            case ENLIGHTENMENT: return "ability.mmorpg.enlightenment";
            case BLINK: return "ability.mmorpg.blink";
            case MASS_TELEPORT: return "ability.mmorpg.mass_teleport";
            // NONE lands here, as would any constant added to MageSpell without a case of its own.
            default: return "ability.mmorpg.ability";
        }
    }
}
