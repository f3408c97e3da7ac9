// Stand-in for Minecraft 1.16.5 (not the real game): a status effect with its attribute modifiers and periodic action.
package net.minecraft.potion;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Effect extends ForgeRegistryEntry<Effect> {
    private static int nextModId = 100;

    private final EffectType type;
    private final int liquidColor;
    private final Map<Attribute, AttributeModifier> attributeModifierMap = new LinkedHashMap<Attribute, AttributeModifier>();
    int id = -1;

    public Effect(EffectType type, int liquidColor) {
        this.type = type;
        this.liquidColor = liquidColor;
    }

    /** getId */
    public static int func_188409_a(Effect effect) {
        if (effect == null) return 0;
        if (effect.id < 0) effect.id = nextModId++;
        return effect.id;
    }

    /** get(id) */
    public static Effect func_188412_a(int id) { return Effects.byId(id); }

    // ---- properties ----

    public boolean func_188408_i() { return type == EffectType.BENEFICIAL; }

    public boolean func_76403_b() { return false; } // isInstant

    /** getName: the translation key */
    public String func_76393_a() {
        return getRegistryName() == null ? "effect.unknown" : "effect." + getRegistryName().func_110624_b() + "." + getRegistryName().func_110623_a();
    }

    // ---- attributes ----

    /** addAttributesModifier */
    public Effect func_220304_a(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifierMap.put(attribute, new AttributeModifier(UUID.fromString(uuid), func_76393_a(), amount, operation));
        return this;
    }

    /** getAttributeModifierAmount */
    public double func_111183_a(int amplifier, AttributeModifier modifier) {
        return modifier.func_111164_d() * (amplifier + 1);
    }

    /** Stand-in: puts this effect's modifiers (scaled by level) on the entity. */
    public void applyAttributesModifiersToEntity(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifierMap.entrySet()) {
            ModifiableAttributeInstance inst = entity.func_110148_a(e.getKey());
            if (inst == null) continue;
            AttributeModifier m = e.getValue();
            inst.func_111124_b(m);
            inst.func_233769_c_(new AttributeModifier(m.func_111167_a(), func_76393_a() + " " + amplifier,
                    func_111183_a(amplifier, m), m.func_220375_c()));
        }
    }

    /** Stand-in: takes this effect's modifiers off the entity. */
    public void removeAttributesModifiersFromEntity(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifierMap.entrySet()) {
            ModifiableAttributeInstance inst = entity.func_110148_a(e.getKey());
            if (inst != null) inst.func_111124_b(e.getValue());
        }
    }

    // ---- periodic action ----

    /** performEffect */
    public void func_76394_a(LivingEntity entity, int amplifier) {
    }

    /** affectEntity: an instant effect's action */
    public void func_180793_a(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        func_76394_a(entity, amplifier);
    }

    /** isReady: whether performEffect runs this tick */
    public boolean func_76397_a(int duration, int amplifier) {
        return false;
    }

    @Override
    public String toString() { return String.valueOf(getRegistryName()); }

    /** Effects with a periodic or instant action (regeneration, poison, wither, instant health/damage, absorption, health boost). */
    static class Periodic extends Effect {
        private final String kind;

        Periodic(EffectType type, int color, String kind) {
            super(type, color);
            this.kind = kind;
        }

        @Override
        public boolean func_76403_b() { return kind.equals("instant_health") || kind.equals("instant_damage"); }

        @Override
        public void func_76394_a(LivingEntity entity, int amplifier) {
            if (kind.equals("regeneration")) {
                if (entity.func_110143_aJ() < entity.func_110138_aP()) entity.func_70691_i(1.0F);
            } else if (kind.equals("poison")) {
                if (entity.func_110143_aJ() > 1.0F) entity.func_70097_a(DamageSource.field_76376_m, 1.0F);
            } else if (kind.equals("wither")) {
                entity.func_70097_a(DamageSource.field_82727_n, 1.0F);
            } else if (kind.equals("instant_health")) {
                entity.func_70691_i((float) Math.max(4 << amplifier, 0));
            } else if (kind.equals("instant_damage")) {
                entity.func_70097_a(DamageSource.field_76376_m, (float) (6 << amplifier));
            }
        }

        @Override
        public void func_180793_a(Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
            if (kind.equals("instant_health")) {
                entity.func_70691_i((float) (int) (health * (4 << amplifier) + 0.5D));
            } else if (kind.equals("instant_damage")) {
                int amount = (int) (health * (6 << amplifier) + 0.5D);
                if (source == null) entity.func_70097_a(DamageSource.field_76376_m, amount);
                else entity.func_70097_a(DamageSource.func_76354_b(source, indirectSource), amount);
            } else {
                func_76394_a(entity, amplifier);
            }
        }

        @Override
        public boolean func_76397_a(int duration, int amplifier) {
            int k;
            if (kind.equals("regeneration")) k = 50 >> amplifier;
            else if (kind.equals("poison")) k = 25 >> amplifier;
            else if (kind.equals("wither")) k = 40 >> amplifier;
            else return func_76403_b() && duration >= 1;
            return k <= 0 || duration % k == 0;
        }

        @Override
        public void applyAttributesModifiersToEntity(LivingEntity entity, int amplifier) {
            super.applyAttributesModifiersToEntity(entity, amplifier);
            if (kind.equals("absorption")) {
                entity.func_110149_m(entity.func_110139_bj() + 4 * (amplifier + 1));
            }
        }

        @Override
        public void removeAttributesModifiersFromEntity(LivingEntity entity, int amplifier) {
            if (kind.equals("absorption")) {
                entity.func_110149_m(entity.func_110139_bj() - 4 * (amplifier + 1));
            }
            super.removeAttributesModifiersFromEntity(entity, amplifier);
            if (kind.equals("health_boost") && entity.func_110143_aJ() > entity.func_110138_aP()) {
                entity.func_70606_j(entity.func_110138_aP());
            }
        }
    }
}
