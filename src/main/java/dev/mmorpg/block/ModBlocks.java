/*
 * Declares the mod's block registry under the "mmorpg" namespace and queues the chaos egg block on
 * it.
 */
package dev.mmorpg.block;

import net.minecraft.block.Block;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModBlocks {
   public static final DeferredRegister<Block> REGISTER = DeferredRegister.create(ForgeRegistries.BLOCKS, "mmorpg");
   /**
    * Forge creates the block only when the registry event fires, so get() fails before then.
    */
   public static final RegistryObject<Block> CHAOS_EGG = REGISTER.register("chaos_egg", ChaosEggBlock::new);
}
