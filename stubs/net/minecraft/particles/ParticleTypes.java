// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla particle types the mod uses.
package net.minecraft.particles;

import net.minecraft.util.ResourceLocation;

public class ParticleTypes {
    /** ANGRY_VILLAGER */
    public static final BasicParticleType field_197609_b = register("angry_villager");
    /** CLOUD */
    public static final BasicParticleType field_197613_f = register("cloud");
    /** CRIT */
    public static final BasicParticleType field_197614_g = register("crit");
    /** DAMAGE_INDICATOR */
    public static final BasicParticleType field_197615_h = register("damage_indicator");
    /** DRAGON_BREATH */
    public static final BasicParticleType field_197616_i = register("dragon_breath");
    /** DRIPPING_LAVA */
    public static final BasicParticleType field_197617_j = register("dripping_lava");
    /** ENCHANT */
    public static final BasicParticleType field_197623_p = register("enchant");
    /** ENCHANTED_HIT */
    public static final BasicParticleType field_197622_o = register("enchanted_hit");
    /** END_ROD */
    public static final BasicParticleType field_197624_q = register("end_rod");
    /** ENTITY_EFFECT */
    public static final BasicParticleType field_197625_r = register("entity_effect");
    /** EXPLOSION */
    public static final BasicParticleType field_197627_t = register("explosion");
    /** FLAME */
    public static final BasicParticleType field_197631_x = register("flame");
    /** HAPPY_VILLAGER */
    public static final BasicParticleType field_197632_y = register("happy_villager");
    /** HEART */
    public static final BasicParticleType field_197633_z = register("heart");
    /** LARGE_SMOKE */
    public static final BasicParticleType field_197594_E = register("large_smoke");
    /** LAVA */
    public static final BasicParticleType field_197595_F = register("lava");
    /** PORTAL */
    public static final BasicParticleType field_197599_J = register("portal");
    /** SMOKE */
    public static final BasicParticleType field_197601_L = register("smoke");
    /** SOUL */
    public static final BasicParticleType field_239812_C_ = register("soul");
    /** SOUL_FIRE_FLAME */
    public static final BasicParticleType field_239811_B_ = register("soul_fire_flame");
    /** SWEEP_ATTACK */
    public static final BasicParticleType field_197603_N = register("sweep_attack");
    /** WITCH */
    public static final BasicParticleType field_197607_R = register("witch");

    private ParticleTypes() {}

    private static BasicParticleType register(String id) {
        BasicParticleType type = new BasicParticleType(false);
        type.setRegistryName(new ResourceLocation("minecraft", id));
        return type;
    }
}
