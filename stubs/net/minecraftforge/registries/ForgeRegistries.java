// Stand-in for Forge 36 (not the real Forge): the game's registries; vanilla entries appear on first lookup.
package net.minecraftforge.registries;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.particles.ParticleType;
import net.minecraft.potion.Effect;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            make("block", Block.class, "net.minecraft.block.Blocks", "air");
    public static final IForgeRegistry<Item> ITEMS =
            make("item", Item.class, "net.minecraft.item.Items", "air");
    public static final IForgeRegistry<Effect> POTIONS =
            make("mob_effect", Effect.class, "net.minecraft.potion.Effects", null);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS =
            make("enchantment", Enchantment.class, "net.minecraft.enchantment.Enchantments", null);
    public static final IForgeRegistry<EntityType<?>> ENTITIES =
            make("entity_type", EntityType.class, "net.minecraft.entity.EntityType", "pig");
    public static final IForgeRegistry<TileEntityType<?>> TILE_ENTITIES =
            make("block_entity_type", TileEntityType.class, "net.minecraft.tileentity.TileEntityType", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS =
            make("sound_event", SoundEvent.class, "net.minecraft.util.SoundEvents", null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES =
            make("particle_type", ParticleType.class, "net.minecraft.particles.ParticleTypes", null);

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> make(String name, Class<?> type, String vanillaHolder, String defaultId) {
        return new ForgeRegistry<V>(new ResourceLocation("minecraft", name), type, vanillaHolder,
                defaultId == null ? null : new ResourceLocation("minecraft", defaultId));
    }

    /** Stand-in only: the registries in the order the loader fires their Register events. */
    public static IForgeRegistry<?>[] loadOrder() {
        return new IForgeRegistry<?>[] {BLOCKS, ITEMS, POTIONS, ENCHANTMENTS, ENTITIES, TILE_ENTITIES, SOUND_EVENTS, PARTICLE_TYPES};
    }
}
