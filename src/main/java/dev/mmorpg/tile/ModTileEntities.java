/*
 * Registers one tile entity type, "chaos_egg", in a deferred registry for the "mmorpg" namespace.
 */
package dev.mmorpg.tile;

import dev.mmorpg.block.ModBlocks;

import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModTileEntities {
    public static final DeferredRegister<TileEntityType<?>> REGISTER =
            DeferredRegister.create(ForgeRegistries.TILE_ENTITIES, "mmorpg");

    /**
     * Building inside the supplier delays ModBlocks.CHAOS_EGG.get() until REGISTER creates the
     * entry, rather than at class load.
     */
    public static final RegistryObject<TileEntityType<ChaosEggTileEntity>> CHAOS_EGG =
            REGISTER.register("chaos_egg",
                    () -> TileEntityType.Builder.func_223042_a(ChaosEggTileEntity::new, ModBlocks.CHAOS_EGG.get()).func_206865_a(null));
}
