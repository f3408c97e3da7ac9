// Stand-in for Minecraft 1.16.5 (not the real game): the vanilla effects with their ids and attribute modifiers.
package net.minecraft.potion;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Effects {
    private static final Map<Integer, Effect> BY_ID = new HashMap<Integer, Effect>();

    public static final Effect field_76424_c = register(1, "speed", new Effect(EffectType.BENEFICIAL, 8171462)
            .func_220304_a(Attributes.field_233821_d_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a01", 0.2D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final Effect field_76421_d = register(2, "slowness", new Effect(EffectType.HARMFUL, 5926017)
            .func_220304_a(Attributes.field_233821_d_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a02", -0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final Effect field_76422_e = register(3, "haste", new Effect(EffectType.BENEFICIAL, 14270531)
            .func_220304_a(Attributes.field_233825_h_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a03", 0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final Effect MINING_FATIGUE = register(4, "mining_fatigue", new Effect(EffectType.HARMFUL, 4866583)
            .func_220304_a(Attributes.field_233825_h_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a04", -0.1D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final Effect field_76420_g = register(5, "strength", new Effect(EffectType.BENEFICIAL, 9643043)
            .func_220304_a(Attributes.field_233823_f_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a05", 3.0D, AttributeModifier.Operation.ADDITION));
    public static final Effect INSTANT_HEALTH = register(6, "instant_health", new Effect.Periodic(EffectType.BENEFICIAL, 16262179, "instant_health"));
    public static final Effect INSTANT_DAMAGE = register(7, "instant_damage", new Effect.Periodic(EffectType.HARMFUL, 4393481, "instant_damage"));
    public static final Effect JUMP_BOOST = register(8, "jump_boost", new Effect(EffectType.BENEFICIAL, 2293580));
    public static final Effect field_76431_k = register(9, "nausea", new Effect(EffectType.HARMFUL, 5578058));
    public static final Effect REGENERATION = register(10, "regeneration", new Effect.Periodic(EffectType.BENEFICIAL, 13458603, "regeneration"));
    public static final Effect field_76429_m = register(11, "resistance", new Effect(EffectType.BENEFICIAL, 10044730));
    public static final Effect field_76426_n = register(12, "fire_resistance", new Effect(EffectType.BENEFICIAL, 14981690));
    public static final Effect field_76427_o = register(13, "water_breathing", new Effect(EffectType.BENEFICIAL, 3035801));
    public static final Effect field_76441_p = register(14, "invisibility", new Effect(EffectType.BENEFICIAL, 8356754));
    public static final Effect field_76440_q = register(15, "blindness", new Effect(EffectType.HARMFUL, 2039587));
    public static final Effect field_76439_r = register(16, "night_vision", new Effect(EffectType.BENEFICIAL, 2039713));
    public static final Effect HUNGER = register(17, "hunger", new Effect(EffectType.HARMFUL, 5797459));
    public static final Effect field_76437_t = register(18, "weakness", new Effect(EffectType.HARMFUL, 4738376)
            .func_220304_a(Attributes.field_233823_f_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a12", -4.0D, AttributeModifier.Operation.ADDITION));
    public static final Effect field_76436_u = register(19, "poison", new Effect.Periodic(EffectType.HARMFUL, 5149489, "poison"));
    public static final Effect field_82731_v = register(20, "wither", new Effect.Periodic(EffectType.HARMFUL, 3484199, "wither"));
    public static final Effect HEALTH_BOOST = register(21, "health_boost", new Effect.Periodic(EffectType.BENEFICIAL, 16284963, "health_boost")
            .func_220304_a(Attributes.field_233818_a_, "3b1a4b52-1f7e-4b8e-9a65-3c1f5d0a7a15", 4.0D, AttributeModifier.Operation.ADDITION));
    public static final Effect ABSORPTION = register(22, "absorption", new Effect.Periodic(EffectType.BENEFICIAL, 2445989, "absorption"));
    public static final Effect GLOWING = register(24, "glowing", new Effect(EffectType.NEUTRAL, 9740385));

    private static Effect register(int id, String name, Effect effect) {
        effect.id = id;
        BY_ID.put(id, effect);
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }

    static Effect byId(int id) {
        Effect e = BY_ID.get(id);
        if (e != null) return e;
        for (Effect other : ForgeRegistries.POTIONS.getValues()) {
            if (Effect.func_188409_a(other) == id) return other;
        }
        return null;
    }

    private Effects() {
    }
}
