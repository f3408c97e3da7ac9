/*
 * Turns per-player stats and world age into vanilla attribute modifiers on the server. Player
 * ticks read effective strength, agility and endurance from PlayerDataCapability and scale them by
 * WorldBalanceConfig factors. Monster updates scale three attributes by elapsed days. Both
 * handlers first call ensureMaxHealthCap, then write fixed-id modifiers through
 * syncPermanentModifier, which only touches an attribute when the wanted amount or operation
 * differs.
 */
package dev.mmorpg.attribute;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.data.WorldBalanceConfig;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AttributeSystem {

    private static final double MAX_HEALTH_CAP = 8191.0;

    // Modifier UUID's (müssen stabil sein!)
    private static final UUID STR_DAMAGE_UUID = UUID.fromString("b3e69e3a-7b8b-4efc-9f77-0e7b5f0a70a1");
    private static final UUID STR_HEALTH_UUID = UUID.fromString("1b2b2f63-6d6f-4e36-8b1a-6d0a81a0e10b");
    private static final UUID AGI_SPEED_UUID  = UUID.fromString("b7b5e2c7-61d1-4f1a-9f3e-823a1c7ce2f2");
    private static final UUID MOB_HP_UUID = UUID.fromString("0d3e57aa-5343-4d3a-af2b-44e2f9fe7c8b");
    private static final UUID MOB_DAMAGE_UUID = UUID.fromString("4a0b8905-4c3f-4df8-9e8a-0a454bc344b5");
    private static final UUID MOB_SPEED_UUID = UUID.fromString("7624d699-b512-40e2-8f6d-0b69fcd9da49");

    /**
     * Jede Spieler-Tick aktualisieren wir:
     * - Strength: + Schadensbonus, + Max.HP
     * - Agility: + Movement Speed
     * - Endurance: HP-Regeneration einmal pro Sekunde
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        PlayerEntity p = e.player;
        // Skips the tick when field_72995_K is set and outside the END phase, so each player is
        // adjusted once per tick.
        if (p.field_70170_p.field_72995_K) return;
        if (e.phase != TickEvent.Phase.END) return;
        ensureMaxHealthCap();

        // If the capability is absent, nothing below runs: no modifier changes and no
        // regeneration.
        PlayerDataCapability.get(p).ifPresent(d -> {
            WorldBalanceConfig cfg = WorldBalanceConfig.get();

            int str = d.getStrengthEffective();
            int agi = d.getAgilityEffective();
            int end = d.getEnduranceEffective();

            // STRENGTH → Attack Damage
            ModifiableAttributeInstance dmgAttr = p.func_110148_a(Attributes.field_233823_f_);
            // Non-positive strength yields 0.0, which makes syncPermanentModifier remove the
            // modifier rather than add a negative one.
            syncPermanentModifier(dmgAttr, STR_DAMAGE_UUID, "mmorpg_str_dmg",
                    str > 0 ? str * cfg.strDmg : 0.0, AttributeModifier.Operation.ADDITION);

            // STRENGTH → Max Health
            ModifiableAttributeInstance hpAttr = p.func_110148_a(Attributes.field_233818_a_);
            // Floored to whole points, e.g. str 7 with strHp 1.5 gives 10.0; when the modifier
            // changed, clampHealth lowers the current value if the maximum shrank.
            if (syncPermanentModifier(hpAttr, STR_HEALTH_UUID, "mmorpg_str_hp",
                    str > 0 ? Math.floor(str * cfg.strHp) : 0.0, AttributeModifier.Operation.ADDITION)) {
                clampHealth(p);
            }

            // AGILITY → Movement Speed
            ModifiableAttributeInstance spdAttr = p.func_110148_a(Attributes.field_233821_d_);
            // MULTIPLY_TOTAL scales the final value by 1 + amount, so agi 10 with agiSpeed 0.01
            // gives 10% more.
            syncPermanentModifier(spdAttr, AGI_SPEED_UUID, "mmorpg_agi_speed",
                    agi > 0 ? agi * cfg.agiSpeed : 0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);

            // Runs when the tick counter is divisible by 20; e.g. end 5 and endRegenPerSec 0.2
            // pass 1.0 to func_70691_i.
            if (p.field_70173_aa % 20 == 0 && end > 0) {
                p.func_70691_i((float) (end * cfg.endRegenPerSec));
            }
        });
    }

    /**
     * Evaluated only every 40 ticks of each monster's own counter.
     */
    @SubscribeEvent
    public void onMobTick(LivingEvent.LivingUpdateEvent e) {
        if (e.getEntityLiving().field_70170_p.field_72995_K) return;
        if (!(e.getEntityLiving() instanceof MonsterEntity)) return;

        MobEntity mob = (MobEntity) e.getEntityLiving();
        if (mob.field_70173_aa % 40 != 0) return;
        ensureMaxHealthCap();

        WorldBalanceConfig cfg = WorldBalanceConfig.get((ServerWorld)mob.field_70170_p);
        long ticks = mob.field_70170_p.func_72820_D();
        // Integer division by 24000 drops the partial day; e.g. 72000 ticks with mobDailyGrowth
        // 0.1 gives mult 0.3, so the two attributes below scale by 1.3 and speed by 1.105.
        long days = Math.max(0, ticks / 24000L);

        double growth = cfg.mobDailyGrowth;
        double mult = growth <= 0 ? 0.0 : days * growth;

        ModifiableAttributeInstance hpAttr = mob.func_110148_a(Attributes.field_233818_a_);
        if (syncPermanentModifier(hpAttr, MOB_HP_UUID, "mmorpg_mob_hp",
                mult, AttributeModifier.Operation.MULTIPLY_TOTAL)) {
            if (mob.func_110143_aJ() > mob.func_110138_aP()) {
                mob.func_70606_j(mob.func_110138_aP());
            }
        }

        ModifiableAttributeInstance dmgAttr = mob.func_110148_a(Attributes.field_233823_f_);
        syncPermanentModifier(dmgAttr, MOB_DAMAGE_UUID, "mmorpg_mob_damage",
                mult, AttributeModifier.Operation.MULTIPLY_TOTAL);

        ModifiableAttributeInstance spdAttr = mob.func_110148_a(Attributes.field_233821_d_);
        syncPermanentModifier(spdAttr, MOB_SPEED_UUID, "mmorpg_mob_speed",
                mult * 0.35, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Makes the modifier with this id match amount and operation, returning true only when it
     * added or removed one; a null attribute yields false. Callers use the result to decide
     * whether to clamp health.
     */
    private boolean syncPermanentModifier(ModifiableAttributeInstance attr,
                                          UUID id,
                                          String name,
                                          double amount,
                                          AttributeModifier.Operation operation) {
        if (attr == null) {
            return false;
        }

        AttributeModifier current = attr.func_111127_a(id);
        // Amounts within 1e-6 of zero count as no bonus: an existing modifier is removed,
        // otherwise nothing changes.
        if (Math.abs(amount) <= 1.0e-6) {
            if (current != null) {
                attr.func_188479_b(id);
                return true;
            }
            return false;
        }

        // Unchanged amount and operation leave the attribute alone instead of removing and
        // re-adding every tick.
        if (current != null
                && Math.abs(current.func_111164_d() - amount) <= 1.0e-6
                && current.func_220375_c() == operation) {
            return false;
        }

        // The old modifier must go first because an attribute instance rejects a second modifier
        // with the same id.
        if (current != null) {
            attr.func_188479_b(id);
        }

        attr.func_233769_c_(new AttributeModifier(id, name, amount, operation));
        return true;
    }

    private void clampHealth(PlayerEntity p) {
        if (p.func_110143_aJ() > p.func_110138_aP()) {
            p.func_70606_j(p.func_110138_aP());
        }
    }

    // Hebt die Vanilla-Obergrenze für Max Health per Reflection an
    private static void ensureMaxHealthCap() {
        if (!(Attributes.field_233818_a_ instanceof RangedAttribute)) {
            return;
        }
        try {
            Field maxValueField = findRangedAttributeMaxField();
            maxValueField.setAccessible(true);
            double current = maxValueField.getDouble(Attributes.field_233818_a_);
            if (current < MAX_HEALTH_CAP) {
                maxValueField.setDouble(Attributes.field_233818_a_, MAX_HEALTH_CAP);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * If neither field name exists, the NoSuchFieldException reaches ensureMaxHealthCap, which
     * swallows it and leaves the cap unchanged.
     */
    private static Field findRangedAttributeMaxField() throws NoSuchFieldException {
        try {
            return RangedAttribute.class.getDeclaredField("maxValue");
        } catch (NoSuchFieldException ignored) {
        }
        return RangedAttribute.class.getDeclaredField("field_111118_b");
    }
}
