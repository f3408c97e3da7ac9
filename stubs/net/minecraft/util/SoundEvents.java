// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla sounds the mod uses, registered by id.
package net.minecraft.util;

import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    /** BLOCK_ANVIL_LAND */
    public static final SoundEvent field_187689_f = register("block.anvil.land");
    /** BLOCK_BEACON_ACTIVATE */
    public static final SoundEvent field_206938_K = register("block.beacon.activate");
    /** BLOCK_BEACON_AMBIENT */
    public static final SoundEvent field_206939_L = register("block.beacon.ambient");
    /** BLOCK_BEACON_DEACTIVATE */
    public static final SoundEvent field_206940_M = register("block.beacon.deactivate");
    /** BLOCK_BEACON_POWER_SELECT */
    public static final SoundEvent field_206941_N = register("block.beacon.power_select");
    /** BLOCK_BREWING_STAND_BREW */
    public static final SoundEvent field_187621_J = register("block.brewing_stand.brew");
    /** BLOCK_ENCHANTMENT_TABLE_USE */
    public static final SoundEvent field_190021_aL = register("block.enchantment_table.use");
    /** BLOCK_END_PORTAL_SPAWN */
    public static final SoundEvent field_193782_bq = register("block.end_portal.spawn");
    /** BLOCK_FIRE_AMBIENT */
    public static final SoundEvent field_187643_bs = register("block.fire.ambient");
    /** BLOCK_FIRE_EXTINGUISH */
    public static final SoundEvent field_187646_bt = register("block.fire.extinguish");
    /** BLOCK_GLASS_BREAK */
    public static final SoundEvent field_187561_bM = register("block.glass.break");
    /** ENTITY_BLAZE_SHOOT */
    public static final SoundEvent field_187606_E = register("entity.blaze.shoot");
    /** ENTITY_ENDERMAN_TELEPORT */
    public static final SoundEvent field_187534_aX = register("entity.enderman.teleport");
    /** ENTITY_EXPERIENCE_BOTTLE_THROW */
    public static final SoundEvent field_187601_be = register("entity.experience_bottle.throw");
    /** ENTITY_EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent field_187604_bf = register("entity.experience_orb.pickup");
    /** ENTITY_GENERIC_DRINK */
    public static final SoundEvent field_187664_bz = register("entity.generic.drink");
    /** ENTITY_GENERIC_EXPLODE */
    public static final SoundEvent field_187539_bB = register("entity.generic.explode");
    /** ENTITY_GENERIC_HURT */
    public static final SoundEvent field_187543_bD = register("entity.generic.hurt");
    /** ENTITY_LIGHTNING_BOLT_THUNDER */
    public static final SoundEvent field_187754_de = register("entity.lightning_bolt.thunder");
    /** ENTITY_PLAYER_ATTACK_CRIT */
    public static final SoundEvent field_187718_dS = register("entity.player.attack.crit");
    /** ENTITY_PLAYER_ATTACK_NODAMAGE */
    public static final SoundEvent field_187724_dU = register("entity.player.attack.nodamage");
    /** ENTITY_PLAYER_ATTACK_STRONG */
    public static final SoundEvent field_187727_dV = register("entity.player.attack.strong");
    /** ENTITY_PLAYER_ATTACK_SWEEP */
    public static final SoundEvent field_187730_dW = register("entity.player.attack.sweep");
    /** ENTITY_PLAYER_HURT */
    public static final SoundEvent field_187800_eb = register("entity.player.hurt");
    /** ENTITY_WITHER_HURT */
    public static final SoundEvent field_187851_gB = register("entity.wither.hurt");
    /** ENTITY_WITHER_SHOOT */
    public static final SoundEvent field_187853_gC = register("entity.wither.shoot");
    /** ENTITY_WITHER_SPAWN */
    public static final SoundEvent field_187855_gD = register("entity.wither.spawn");
    /** ENTITY_WOLF_AMBIENT */
    public static final SoundEvent field_187857_gE = register("entity.wolf.ambient");
    /** ITEM_FIRECHARGE_USE */
    public static final SoundEvent field_187616_bj = register("item.firecharge.use");
    /** ITEM_SHIELD_BLOCK */
    public static final SoundEvent field_187767_eL = register("item.shield.block");
    /** ITEM_TOTEM_USE */
    public static final SoundEvent field_191263_gW = register("item.totem.use");
    /** ITEM_TRIDENT_THUNDER */
    public static final SoundEvent field_203275_iq = register("item.trident.thunder");
    /** PARTICLE_SOUL_ESCAPE */
    public static final SoundEvent field_232831_nS_ = register("particle.soul_escape");

    private SoundEvents() {}

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        SoundEvent sound = new SoundEvent(rl);
        ForgeRegistries.SOUND_EVENTS.register(rl, sound);
        return sound;
    }
}
